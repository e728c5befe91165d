/*
 * Payment screen for a booking: it reads the booking from the "data" intent extra as JSON, shows
 * its fields, and on payment sends that same object, extended with endpoint, user and payment
 * fields, to the booking-payment endpoint. The server's reply then drives either zhifubao(...) or
 * weixinZhifu(...), whose outcome comes back through the static UserUtils.zhifuResult installed in
 * onCreate; on success the screen finishes. Contract agreement is held in the shared
 * UserUtils.isAgree, which is toggled by the check image here or set by YdylHetongActivity.
 * onResume repaints the check image from that flag.
 */
package com.callavo.cs.activity.ydyl;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.inerface.ZhifuResult;

import java.text.SimpleDateFormat;

import utils.UrlUtils;
import utils.UserUtils;

public class YudingOnlineActivity extends BaseActivity {

	public TextView title;
	public TextView tianshu;
	public TextView riqi;
	public TextView fangxing;
	public TextView num;
	public TextView money;
	public Button zhifuBtn;
	public RadioButton weixin;
	public RadioButton zhifubao;
	public RadioGroup rg;
	/**
	 * Holds the parsed booking and also serves as the payment request payload, so its keys are
	 * overwritten on every pay tap.
	 */
	public AbstractCommonData data = null;
	/**
	 * Formats the booking's begin and end dates for the date row.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set when the pay button is tapped and read later in the response callback to pick the
	 * payment path.
	 */
	public String zhifuType;
	public TextView hetong;
	public ImageView payCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		// If the extra is missing or is not valid JSON, the exception is swallowed and data stays
		// null, so the fields are left blank.
		try {
			data = DataConvertFactory.getInstanceByJson(getIntent()
					.getStringExtra("data"));
		} catch (Exception e) {
		}
		// The handler is stored in a static field, so the most recently created booking screen
		// receives payment results.
		UserUtils.zhifuResult = new ZhifuResult() {

			@Override
			public void onSuccess() {
				toast("支付成功");
				finish();
			}

			@Override
			public void onError() {
				toast("支付错误");
			}

			@Override
			public void onCancel() {
				toast("支付取消");
			}
		};
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_yuding_online;
	}

	@Override
	public void initViews() {
		setBack();
		showTitle("在线预订");
		title = (TextView) getView(R.id.yuding_online_title);
		tianshu = (TextView) getView(R.id.yuding_online_tianshu);
		riqi = (TextView) getView(R.id.yuding_online_riqi);
		fangxing = (TextView) getView(R.id.yuding_online_fangxing);
		num = (TextView) getView(R.id.yuding_online_num);
		money = (TextView) getView(R.id.yuding_online_price);
		zhifuBtn = (Button) getView(R.id.yuding_online_btn);

		rg = (RadioGroup) getView(R.id.bill_group);
		weixin = (RadioButton) getView(R.id.bill_queren_weixin);
		zhifubao = (RadioButton) getView(R.id.bill_queren_zhifubao);

		zhifuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a payment method must be selected first, then the contract
				// must have been agreed.
				if (rg.getCheckedRadioButtonId() == View.NO_ID) {
					toast("请选择支付方式");
				} else if (!UserUtils.isAgree) {
					toast("您未同意异地养老服务合同，请先同意");
				} else {
					showProcess();
					// "2": WeChat pay, "1": Alipay
					zhifuType = weixin.isChecked() ? "2" : "1";
					// The endpoint and user fields are written into the booking object itself
					// rather than a new request object.
					data.putStringValue("url", UrlUtils.baseUrl
							+ UrlUtils.zhifuYuding);
					data.putStringValue("user_id", UserUtils.userDetail
							.getStringValue("id"));
					data.putStringValue("ticket", UserUtils.userDetail
							.getStringValue("ticket"));
					data.putStringValue("pay_id", zhifuType);
					data.putObjectValue("iservice", new IServiceLogic() {

						@Override
						public AbstractCommonData doSuccess(
								AbstractCommonData acd) {
							cancelProcess();
							// This local data shadows the field and holds the payment parameters
							// returned by the server.
							AbstractCommonData data = acd.getDataValue("data");
							System.out.println(data);
							if (zhifuType.equals("1")) {
								// The amount passed is the displayed price text, which is the
								// booking's "money" value set in initViews.
								zhifubao(data.getStringValue("subject"),
										data.getStringValue("body"), money.getText().toString(),
										data.getStringValue("trade_sn"),
										data.getStringValue("notify_url"));
							} else {
								// The WeChat path needs only the prepay id, nonce, timestamp and
								// signature from the response.
								weixinZhifu(data.getStringValue("prepayid"),
										data.getStringValue("noncestr"),
										data.getStringValue("timestamp"),
										data.getStringValue("sign"));
							}
							return null;
						}

						@Override
						public AbstractCommonData doError(AbstractCommonData acd) {
							cancelProcess();
							return null;
						}
					});
					ServiceController.addService(data, YudingOnlineActivity.this);
				}
			}
		});
		if (data != null) {
			title.setText(data.getStringValue("city_name"));
			tianshu.setText(data.getStringValue("tianshu"));
			// Both dates use yyyy-MM-dd and are joined with "至" into a single range.
			riqi.setText(sf.format(data.getDateValue("begin")) + "至"
					+ sf.format(data.getDateValue("end")));
			fangxing.setText(data.getStringValue("fangxing"));
			// The adult count is shown with the "人" suffix appended.
			num.setText(data.getStringValue("adultnum") + "人");
			money.setText(data.getStringValue("money"));
		}
	}

	@Override
	public void getDatas() {
		// getDatas makes no request on this screen; it only wires the contract link and the
		// agreement check image.
		hetong = (TextView) getView(R.id.ydyl_pay_hetong);
		// Paint.setFlags replaces all existing paint flags, leaving only the underline.
		hetong.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		hetong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YudingOnlineActivity.this,
						YdylHetongActivity.class);
				startActivityByAniamtion(intent);
			}
		});
		payCheck = (ImageView) getView(R.id.ydyl_pay_check);
		payCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the shared flag and repaints the image to match it.
				UserUtils.isAgree = !UserUtils.isAgree;
				payCheck.setBackgroundResource(UserUtils.isAgree ? R.drawable.ydyl_pay_check
						: R.drawable.ydyl_pay_uncheck);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has bound payCheck, and again when returning from the contract
		// screen, so the image reflects whatever that screen set.
		payCheck.setBackgroundResource(UserUtils.isAgree ? R.drawable.ydyl_pay_check
				: R.drawable.ydyl_pay_uncheck);
	}
}
