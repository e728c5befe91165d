/*
 * Shows the user's addresses fetched from the addrUrl endpoint and reloads them whenever the
 * screen returns from another activity. If it was started with "isBack" set, tapping an address
 * returns that address's fields to the caller and closes the screen; otherwise taps do nothing. A
 * title-bar button opens AddEditActivity with no extras, which puts that screen in add mode.
 */
package com.callavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.AddrListAdapter;

import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class AddrListActivity extends BaseActivity {

	public ListView addrList;
	private List<AbstractCommonData> list;
	public AddrListAdapter adapter;
	/**
	 * The initial true is replaced in onCreate by the "isBack" extra, which defaults to false.
	 */
	public boolean tag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		tag = getIntent().getBooleanExtra("isBack", false);
		initViews();
		getDatas();
		// Must come after initViews, because that is where addrList is assigned.
		initLiserner();
	}

	private void initLiserner() {
		addrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (tag) {
					// The size check ignores taps made before any list has loaded.
					if (list != null && list.size() != 0) {
						Intent intent = new Intent();
						intent.putExtra("address_name", list.get(position)
								.getStringValue("address_name"));
						intent.putExtra("address_mobile", list.get(position)
								.getStringValue("address_mobile"));
						intent.putExtra("address_detail", list.get(position)
								.getStringValue("address_detail"));
						intent.putExtra("address_province_name", list.get(
								position).getStringValue(
								"address_province_name"));
						intent.putExtra("address_city_name", list
								.get(position).getStringValue(
										"address_city_name"));
						intent.putExtra("addressid", list.get(position).getStringValue(
								"addressid"));
						// The caller receives result code 1111 and the six address extras.
						setResult(1111, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.activity_addr_list;
	}

	@Override
	public void initViews() {
		showTitle("孝心地址");
		setBack();
		setRightText("添加地址", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddrListActivity.this,
						AddEditActivity.class);
				startActivityByAniamtion(intent);
			}
		});
		addrList = (ListView) getView(R.id.addr_list);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getDatas();
	}

	@Override
	public void getDatas() {
		// The progress indicator is closed in both doSuccess and doError.
		showProcess();
		AbstractCommonData data = DataConvertFactory.getInstanceEmpty();
		data.putStringValue("url", UrlUtils.baseUrl + UrlUtils.addrUrl);
		data.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		data.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		data.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				list = acd.getArrayValue("data");
				System.out.println(list);
				// A new adapter is built on every load instead of refreshing the old one.
				adapter = new AddrListAdapter(AddrListActivity.this, list);
				addrList.setAdapter(adapter);
				cancelProcess();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(data, AddrListActivity.this);
	}

}
