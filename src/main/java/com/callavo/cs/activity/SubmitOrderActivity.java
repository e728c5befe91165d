/*
 * Order confirmation screen where two radio buttons pick a payment type and the pay button toasts
 * the chosen label. initView must run before the listeners are attached, because the listeners are
 * set on the fields it fills. Each listener unchecks the other button and copies its own label
 * into paytype, so the two act as one group and paytype follows the last checked one.
 */
package com.callavo.cs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.callavo.R;

public class SubmitOrderActivity extends BaseActivity {
	private RadioButton so_zfb_rb, so_wx_rb;
	private Button so_pay;
	/**
	 * Starts with the same label the so_zfb_rb listener writes, so tapping pay before any change
	 * shows that label.
	 */
	private String paytype = "支付宝支付";

	@Override
	public int setLayout() {
		return R.layout.acitivty_submitorder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("确认订单");
		setBack();
		initView();
		so_wx_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					so_zfb_rb.setChecked(false);
					paytype = "微信支付";
				}

			}
		});
		so_zfb_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					so_wx_rb.setChecked(false);
					paytype = "支付宝支付";
				}

			}
		});
		so_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast(paytype);

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the one that re-launched this
		// instance.
		this.setIntent(intent);
	}

	private void initView() {
		so_zfb_rb = (RadioButton) getView(R.id.so_zfb_rb);
		so_wx_rb = (RadioButton) getView(R.id.so_wx_rb);
		so_pay = (Button) getView(R.id.so_pay);
	}

	@Override
	public void getDatas() {

	}

	@Override
	public void initViews() {

	}
}
