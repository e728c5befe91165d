/*
 * Shows an order confirmation for the goods passed in the "json" extra, lets the user pick a
 * delivery address and an optional coupon through two child screens, and posts the order. onCreate
 * parses the goods once, initViews renders one row per good, and getDatas wires the three buttons.
 * Picked ids come back through onActivityResult into addressid and couponid, which submit() reads.
 * submit() is only reached once addressid is set. On success the server's "data" object is passed
 * on as JSON to PayActivity and this screen closes.
 */
package com.callavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.activity.main.PayActivity;
import com.callavo.wjl.activity.WoDeXxActivity;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 确认订单: "json" 里 data 为要买的商品 (goodsid, num, goods_name, goods_favorable_price,
 * goods_onepic), "allMoney" 为合计. 选地址和孝薪券后下单, 成功后去 PayActivity 支付.
 */
public class BillQuerenActivity extends BaseActivity {

	// AddrListActivity 和 WoDeXxActivity 的返回码
	private static final int ADDR = 1111;
	private static final int XIAOXIN = 2222;

	/**
	 * Total as received in the extra; it is only displayed and forwarded to the coupon picker,
	 * never recomputed from goods.
	 */
	private String allMoney;
	private List<AbstractCommonData> goods;
	/**
	 * Set only from the address picker's result; while it is null the submit button shows a toast
	 * instead of sending.
	 */
	private String addressid;
	/**
	 * Stays null when no coupon is chosen, and then the couponid field is left out of the request
	 * entirely.
	 */
	private String couponid;

	private TextView addr;
	private TextView coupon;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		allMoney = getIntent().getStringExtra("allMoney");
		// A missing or malformed "json" extra leaves an empty list, so the screen shows no rows
		// instead of failing.
		try {
			goods = DataConvertFactory.getInstanceByJson(getIntent().getStringExtra("json")).getArrayValue("data");
		} catch (Exception e) {
			goods = new ArrayList<AbstractCommonData>();
		}
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_bill_queren;
	}

	@Override
	public void initViews() {
		showTitle("确认订单");
		setBack();
		addr = (TextView) getView(R.id.queren_addr);
		coupon = (TextView) getView(R.id.queren_coupon);
		submit = (Button) getView(R.id.queren_submit);
		((TextView) getView(R.id.queren_total)).setText("合计：" + allMoney + "元");
		// 商品列表
		LinearLayout goodsLayout = (LinearLayout) getView(R.id.queren_goods);
		for (AbstractCommonData good : goods) {
			View item = View.inflate(this, R.layout.bill_queren_goods_item, null);
			loadImg(UrlUtils.baseUrl + good.getStringValue("goods_onepic"), (ImageView) item.findViewById(R.id.queren_item_img));
			((TextView) item.findViewById(R.id.queren_item_name)).setText(good.getStringValue("goods_name"));
			((TextView) item.findViewById(R.id.queren_item_price)).setText("￥" + good.getStringValue("goods_favorable_price"));
			((TextView) item.findViewById(R.id.queren_item_num)).setText("x" + good.getStringValue("num"));
			goodsLayout.addView(item);
		}
	}

	@Override
	public void getDatas() {
		addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillQuerenActivity.this, AddrListActivity.class);
				intent.putExtra("isBack", true);
				startActivityForResult(intent, ADDR);
			}
		});
		coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 带上 allMoney 才能选券
				Intent intent = new Intent(BillQuerenActivity.this, WoDeXxActivity.class);
				intent.putExtra("allMoney", allMoney);
				startActivityForResult(intent, XIAOXIN);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addressid == null) {
					toast("请选择收货地址");
					return;
				}
				submit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Dispatches on resultCode, not requestCode, so the picker screens must finish with ADDR
		// or XIAOXIN as their result code; a result without an Intent was already dropped above.
		if (resultCode == ADDR) {
			addressid = data.getStringExtra("addressid");
			// Name and mobile go on the first line, separated by two spaces; province, city and
			// detail run together on the second.
			addr.setText(data.getStringExtra("address_name") + "  " + data.getStringExtra("address_mobile") + "\n"
					+ data.getStringExtra("address_province_name") + data.getStringExtra("address_city_name")
					+ data.getStringExtra("address_detail"));
		} else if (resultCode == XIAOXIN) {
			couponid = data.getStringExtra("couponid");
			coupon.setText(data.getStringExtra("coupon_name") + "  -￥" + data.getStringExtra("money"));
		}
	}

	// 下单
	private void submit() {
		// Only goodsid and num of each good are sent; names, prices and pictures are for display
		// only.
		List<AbstractCommonData> shoping = new ArrayList<AbstractCommonData>();
		for (AbstractCommonData good : goods) {
			AbstractCommonData item = DataConvertFactory.getInstanceEmpty();
			item.putStringValue("goodsid", good.getStringValue("goodsid"));
			item.putStringValue("num", good.getStringValue("num"));
			shoping.add(item);
		}
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.zhifuGood);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putArrayValue("shoping", shoping);
		acd.putStringValue("addressid", addressid);
		if (couponid != null) {
			acd.putStringValue("couponid", couponid);
		}
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				Intent intent = new Intent(BillQuerenActivity.this, PayActivity.class);
				intent.putExtra("json", DataConvertFactory.praseNormJson(acd.getDataValue("data")));
				startActivityByAniamtion(intent);
				// Closing here means going back from the payment screen skips this page instead of
				// returning to an order already submitted.
				finish();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// On failure only the dialog is hidden; the chosen address and coupon are kept, so
				// the user can tap submit again.
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

}
