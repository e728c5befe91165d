/*
 * Fetches one trade's logistics data from the getWuliu endpoint using the trade_sn extra and shows
 * its rows in a plain ListView. initViews finds the ListView before getDatas sends the request,
 * because the success callback sets the adapter on it. There is no paging: a new adapter is built
 * from each successful response.
 */
package com.callavo;

import android.os.Bundle;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.WuliuAdapter;

import utils.UrlUtils;
import utils.UserUtils;

public class WuliuActivity extends BaseActivity {

	public ListView wuliu_list;
	public WuliuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());

		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_wuliu;
	}

	@Override
	public void initViews() {
		setBack();
		showTitle("查看物流");

		wuliu_list = (ListView) getView(R.id.wuliu_list);
	}

	@Override
	public void getDatas() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.getWuliu);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("trade_sn", getIntent().getStringExtra("trade_sn"));
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// The rows are nested: the "data" object holds a "list" array, which becomes the
				// adapter's content. If "data" is absent, data is null and the next call on it
				// throws.
				AbstractCommonData data = acd.getDataValue("data");
				System.out.println(data);
				adapter = new WuliuAdapter(WuliuActivity.this, data.getArrayValue("list"));
				wuliu_list.setAdapter(adapter);
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// On error only the progress indicator is cancelled, and the list stays without an
				// adapter.
				cancelProcess();
				return null;
			}
		});

		ServiceController.addService(acd, this);

	}

}
