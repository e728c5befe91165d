/*
 * Shows the user's coupons in a list and, when opened with a positive "allMoney" extra, lets the
 * user pick one and hands it back to the caller. onCreate parses the amount, sets the title,
 * starts the coupon request in initView, builds the adapter over the shared aList in initList,
 * then attaches the tap handler. The success callback appends the server's "data" array to that
 * shared list, so the tap handler reads coupons at the same positions the adapter shows. A chosen
 * coupon goes back through setResult with its money, couponid and coupon_name, and the activity
 * closes.
 */
package com.callavo.wjl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.wjl.adapter.WoDeXxAdapter;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class WoDeXxActivity extends BaseActivity {

	private ListView list;
	/**
	 * Result code handed to setResult when a coupon is picked; the caller tells this result apart
	 * by it.
	 */
	protected static final int My_XIAOXIN = 2222;
	private WoDeXxAdapter adapter;
	private List<AbstractCommonData> aList;
	private float allMoney;

	@Override
	public int setLayout() {
		return R.layout.activity_wodexx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		try {
			// A missing extra makes parseFloat throw, as does a non-numeric one; either way
			// allMoney ends at 0, which turns taps into no-ops, so the list is view-only when
			// opened without an amount.
			allMoney = Float.parseFloat(getIntent().getStringExtra("allMoney"));
		} catch (Exception e) {
			e.printStackTrace();
			allMoney = 0;
		}
		initTitle();
		initView();
		initList();
		initLiserner();
	}

	private void initLiserner() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println(allMoney);
				// A coupon is returned only when allMoney reaches where_money and status is "1".
				// For example, 100 against a where_money of 100 is taken. A where_money that is not
				// an integer string throws here.
				if (allMoney > 0) {
					if (allMoney >= Integer.parseInt(aList.get(position)
							.getStringValue("where_money"))
							&& aList.get(position).getStringValue("status")
									.equals("1")) {
						// 成功跳转activity
						Intent intent = new Intent();
						intent.putExtra("money",
								aList.get(position).getStringValue("money"));
						intent.putExtra("couponid",
								aList.get(position).getStringValue("couponid"));

						intent.putExtra("coupon_name", aList.get(position)
								.getStringValue("coupon_name"));
						setResult(My_XIAOXIN, intent);
						finish();
					} else {
						toast("优惠券暂时不能使用或者已过期!");
						// 跳转失败,暂时不能用
					}
				}
			}
		});
	}

	// 适配器
	private void initList() {
		if (aList == null) {
			aList = new ArrayList<AbstractCommonData>();
		}
		// The adapter keeps a reference to aList rather than a copy, which is why rows appended
		// through adapter.list are the ones the tap handler reads.
		adapter = new WoDeXxAdapter(aList, this);
		list.setAdapter(adapter);
	}

	private void initView() {
		list = (ListView) getView(R.id.wodexx_list);

		// The dialog stays up until one of the two callbacks cancels it.
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.userXiaoquan);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket",
				UserUtils.userDetail.getStringValue("ticket"));
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// Writes through adapter, which initList assigns only after initView returns, so
				// this callback must not run before onCreate has finished.
				adapter.list.addAll(acd.getArrayValue("data"));
				adapter.notifyDataSetChanged();

				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});

		ServiceController.addService(acd, this);
	}

	private void initTitle() {
		showTitle("我的孝薪");
		setBack();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {
	}

}
