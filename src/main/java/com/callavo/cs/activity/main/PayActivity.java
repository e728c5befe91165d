/*
 * Shows one order for payment and starts the payment. onCreate parses the "json" Intent extra into
 * billData, and initViews fills the order views, choosing which rows show by order_type. getDatas
 * registers this screen's result callback in UserUtils.zhifuResult and wires the pay button. A tap
 * sends the chosen payment method and the order's trade_sn to the server, and the response's
 * "data" fields go to zhifubao or weixinZhifu. The outcome comes back through zhifuResult, whose
 * onSuccess toasts and finishes this activity.
 */
package com.callavo.cs.activity.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.inerface.ZhifuResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.UrlUtils;
import utils.UserUtils;

public class PayActivity extends BaseActivity{
	public AbstractCommonData billData;
	private ImageView bill_item_img;
	private TextView tv_content;
	private TextView tv_price;
	private TextView old_price;
	private TextView tv_count;
	private TextView tv_transportation_expenses;
	private TextView tv_total;

	private Button btn1;
	private Button btn2;
	private Button btn3;
	
	private TextView bill_item_tuikuan;
	private TextView bill_item_tuikuan_sus;
	
	public RadioButton weixin;
	public RadioButton zhifubao;
	
	public String zhifuType;
	public RadioGroup rg;
	
	public Button zhifuBtn;
	
	public RelativeLayout youfei;
	public ImageView youfeiLine;
	
	public LinearLayout heji;
	public ImageView hejiLine;
	
	/**
	 * sf formats only the check-in date of order_type 2, as year-month-day.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view comes from baseUi, not from setLayout directly.
		setContentView(baseUi.getConvertView());
		// If the extra is missing or is not valid JSON, the exception is swallowed and billData
		// stays null. initViews then binds no views, and getDatas returns before wiring the
		// button.
		try {
			billData = DataConvertFactory.getInstanceByJson(getIntent().getStringExtra("json"));
		} catch (Exception e) {

		}
		// initViews must run before getDatas, because getDatas tests zhifuBtn, which only
		// initViews assigns.
		initViews();
		getDatas();
	}
	
	@Override
	public int setLayout() {
		return R.layout.activity_pay;
	}

	@Override
	public void initViews() {
		showTitle("支付");
		setBack();
		if(billData!=null){
			bill_item_img = (ImageView)this.findViewById(R.id.bill_item_img);
			tv_content = (TextView)this.findViewById(R.id.tv_content);
			tv_price = (TextView)this.findViewById(R.id.tv_price);
			old_price = (TextView)this.findViewById(R.id.bill_item_old_price);
			tv_count = (TextView)this.findViewById(R.id.tv_count);
			tv_transportation_expenses = (TextView)this.findViewById(R.id.tv_transportation_expenses);
			tv_total = (TextView)this.findViewById(R.id.tv_total);
			rg = (RadioGroup) getView(R.id.bill_group);
			weixin = (RadioButton) getView(R.id.bill_queren_weixin);
			zhifubao = (RadioButton) getView(R.id.bill_queren_zhifubao);
			zhifuBtn = (Button) getView(R.id.bill_queren_btn);
			youfei = (RelativeLayout) getView(R.id.yunfei_layout);
			youfeiLine = (ImageView) getView(R.id.yunfei_line);
			heji = (LinearLayout) getView(R.id.heji_layout);
			hejiLine = (ImageView) getView(R.id.heji_line);
			// order_type 1 shows the full goods layout: original price, count, freight row and
			// total row with their divider lines. An order_type other than 1, 2 or 3 matches no
			// branch, so those views keep their layout visibility, tv_content is not set, and the
			// prices below are still filled.
			if(billData.getIntValue("order_type")==1){
				tv_content.setText(billData.getStringValue("name"));
				old_price.setVisibility(View.VISIBLE);
				tv_count.setVisibility(View.VISIBLE);
				youfei.setVisibility(View.VISIBLE);
				youfeiLine.setVisibility(View.VISIBLE);
				heji.setVisibility(View.VISIBLE);
				hejiLine.setVisibility(View.VISIBLE);
			}else if(billData.getIntValue("order_type")==2){
				// ntourism_starttime is taken as seconds. Multiplying by 1000L gives milliseconds
				// for Date, so 86400 becomes 86,400,000 ms, one day after the epoch, formatted in
				// the device's default time zone.
				tv_content.setText(billData.getStringValue("name") + "\n入住天数：" + billData.getStringValue("ntourism_day") + "\n入住时间：" + sf.format(new Date(billData.getLongValue("ntourism_starttime")*1000L)) + "\n入住人数：" + billData.getStringValue("ntourism_member_num"));
				old_price.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				youfei.setVisibility(View.GONE);
				youfeiLine.setVisibility(View.GONE);
				heji.setVisibility(View.GONE);
				hejiLine.setVisibility(View.GONE);
			}else if(billData.getIntValue("order_type")==3){
				tv_content.setText(billData.getStringValue("name"));
				old_price.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				youfei.setVisibility(View.GONE);
				youfeiLine.setVisibility(View.GONE);
				heji.setVisibility(View.GONE);
				hejiLine.setVisibility(View.GONE);
			}
			// onepic is a path appended to UrlUtils.baseUrl.
			ImageLoader.getInstance().displayImage(UrlUtils.baseUrl+billData.getStringValue("onepic"), bill_item_img);
			// Prices are shown as the server's strings with a ￥ prefix; nothing is parsed or
			// rounded.
			tv_price.setText("￥" + billData.getStringValue("favorable_price"));
			old_price.setText("￥" + billData.getStringValue("original_price"));
			// Strike-through is added to the paint's other flags.
			old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_count.setText("x" + billData.getStringValue("buy_number"));
			tv_transportation_expenses.setText("￥" + billData.getStringValue("freight"));
			System.out.println(billData.getStringValue("payment_amount"));
			// The total label's text is fixed, and the amount is payment_amount as given, not
			// computed from price, count and freight.
			tv_total.setText("共一件商品      合计：￥" + billData.getStringValue("payment_amount"));
		}
	}

	@Override
	public void getDatas() {
		
		// The callback is stored in a static field before the null check, so it is registered even
		// without order data, and a later assignment elsewhere replaces it. onError leaves the
		// screen open so the user can tap pay again, and onCancel does nothing.
		UserUtils.zhifuResult = new ZhifuResult() {
			@Override
			public void onSuccess() {
				toast("支付成功");
				finish();
			}
			
			@Override
			public void onError() {
				toast("支付失败");
			}
			
			@Override
			public void onCancel() {
			}
		};
		
		// without order data the views were never bound
		if(zhifuBtn==null){
			return;
		}
		zhifuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// NO_ID means no button in the group is checked.
				if(rg.getCheckedRadioButtonId()==View.NO_ID){
					toast("请选择支付方式");
				}else{
					// Checked weixin gives "2". Any other checked button, such as zhifubao, gives
					// "1". The value is sent as paymentid and read again in doSuccess.
					zhifuType = weixin.isChecked()?"2":"1";
					showProcess();
					AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
					acd.putStringValue("url", UrlUtils.baseUrl + "/Api/user/editUserOrderOneInfo");
					acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
					acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
					acd.putStringValue("paymentid", zhifuType);
					// trade_sn from the parsed order tells the server which order the chosen
					// method applies to.
					acd.putStringValue("trade_sn", billData.getStringValue("trade_sn"));
					acd.putObjectValue("iservice", new IServiceLogic() {
						@Override
						public AbstractCommonData doSuccess(AbstractCommonData acd) {
							cancelProcess();
							// The "data" object holds the parameters for the chosen method, with
							// different keys for each branch.
							AbstractCommonData data = acd.getDataValue("data");
							if(zhifuType.equals("1")){
								// The amount comes from billData's payment_amount, while trade_sn
								// and the other fields come from the response.
								zhifubao(data.getStringValue("subject"),data.getStringValue("body"),billData.getStringValue("payment_amount"),data.getStringValue("trade_sn"),data.getStringValue("notify_url"));
							}else{
								// prepayid, noncestr, timestamp and sign are passed in this order.
								weixinZhifu(data.getStringValue("prepayid"),data.getStringValue("noncestr"),data.getStringValue("timestamp"),data.getStringValue("sign"));
							}
							return null;
						}
						@Override
						public AbstractCommonData doError(AbstractCommonData acd) {
							// On error the indicator is dismissed and no message is shown, so the
							// button stays usable for another try.
							cancelProcess();
							return null;
						}
					});
					ServiceController.addService(acd, PayActivity.this);
				}
			}
		});
	
	}
}
