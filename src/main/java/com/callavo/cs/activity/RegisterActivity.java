/*
 * One screen handles both sign-up and password recovery, chosen by the isRegist extra, which
 * defaults to false (recovery). Requesting a code calls the SMS endpoint with a type that depends
 * on the mode. Only after the server reports success is the code button disabled and a
 * once-a-second timer started; its ticks reach the handler that runs the 60-second countdown.
 * Submitting validates the fields, sends the number, password, code and device info to the
 * register or find-password endpoint, and closes the screen on success.
 */
package com.callavo.cs.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.YonghuXieyiActivity;
import com.callavo.cs.application.App;
import com.callavo.cs.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import utils.UrlUtils;

public class RegisterActivity extends BaseActivity {

	private ClearEditText login_pass, login_mobile;
	private TextView get_identifyingcode;
	public LinearLayout xieyi;
	private TextView textBottom;
	private EditText login_identifyingcode;
	private Button bt_register;
	private TextView agrement;
	CheckBox checkBox;
	private int second = 60;
	private Timer timer;
	/**
	 * onCreate overwrites this from the intent extra. getCode and register read it to choose the
	 * request type and the endpoint.
	 */
	public boolean isRegist = true;

	@Override
	public int setLayout() {
		return R.layout.register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		
		isRegist = getIntent().getBooleanExtra("isRegist", false);
		
		if (isRegist) {
			showTitle("注册");
		} else {
			showTitle("找回密码");
		}
		setBack();
		login_pass = (ClearEditText) getView(R.id.regist_pwd);
		login_mobile = (ClearEditText) getView(R.id.login_name);
		login_identifyingcode = (EditText) findViewById(R.id.regist_identyfy);
		agrement = (TextView) findViewById(R.id.agrement);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		xieyi = (LinearLayout) getView(R.id.register_layout);
		textBottom = (TextView) getView(R.id.register_bottom_text);

		xieyi = (LinearLayout) getView(R.id.register_layout);
		textBottom = (TextView) getView(R.id.register_bottom_text);

		bt_register = (Button) findViewById(R.id.bt_register);
		// 判断是注册还是找回密码
		if (!isRegist) {
			// Recovery mode hides the agreement block and the bottom text and relabels the button.
			// Sign-up mode leaves them as laid out.
			xieyi.setVisibility(View.GONE);
			textBottom.setVisibility(View.GONE);
			bt_register.setText("提交");
		}
		bt_register = (Button) findViewById(R.id.bt_register);
		get_identifyingcode = (TextView) getView(R.id.get_identifyingcode);
		get_identifyingcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The number must not be blank, its raw text must start with "1", and its trimmed
				// text must be exactly 11 characters. Any other input only shows a toast.
				if (TextUtils.isEmpty(login_mobile.getText().toString().trim())) {
					toast("请填写手机号！");
				} else if ((login_mobile.getText().toString().startsWith("1") && login_mobile.getText().toString()
						.trim().length() == 11)) {
					// The button stays clickable here and is disabled only in the success
					// callback, so a failed request leaves it usable.
					getCode();
				}else{
					toast("请填写正确的手机号！");
				}
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(login_mobile.getText().toString().trim())) {
					toast("请填写手机号！");
				}else if ((login_mobile.getText().toString().startsWith("1") && login_mobile.getText().toString()
						.trim().length() == 11)) {
					if (TextUtils.isEmpty(login_pass.getText().toString())) {
						toast("请输入密码");
					}else if (TextUtils.isEmpty(login_identifyingcode.getText().toString())) {
						toast("请输入验证码");
					}else if (!checkBox.isChecked()) {
						toast("请先阅读并同意用户注册协议");
					}else {
						register();
					}
				}else{
					toast("请填写正确的手机号！");
				}
			}
		});
		agrement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agrement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, YonghuXieyiActivity.class);
				startActivityByAniamtion(intent);
			}
		});

	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Tick k of 60 shows 61 - k. After the 60th tick second reaches 0: the timer is
			// cancelled, the button is re-enabled with the retry label, and second returns to 60
			// for the next request.
			if (msg.what == 1) {
				get_identifyingcode.setText("获取验证码(" + second + ")");
			}
			second--;
			if (second == 0) {
				timer.cancel();
				get_identifyingcode.setClickable(true);
				get_identifyingcode.setText("重新获取");
				get_identifyingcode.setTextColor(getResources().getColor(R.color.button_bg_color));
				second = 60;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no more messages are posted once the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void getCode() {
		
		showProcess();
		
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.messageUrl);
		// The trimmed number is sent here, while register sends the untrimmed text.
		acd.putStringValue("mobile", login_mobile.getText().toString().trim());
		// "1" asks for a sign-up code and "2" for a recovery code.
		acd.putStringValue("type", isRegist ? "1" : "2");
		acd.putObjectValue("iservice", new IServiceLogic() {
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				/* 加载数据操作 */
				cancelProcess();
				System.out.println(acd);
				toast("验证码已发送，请注意接收");
				// The label keeps its old text until the first tick, which the timer fires at once
				// and which shows 60.
				get_identifyingcode.setClickable(false);
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						// 需要做的事:发送消息
						handler.sendEmptyMessage(1);
					}
				};
				timer = new Timer();
				timer.schedule(task, 0, 1000);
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

	public void register() {

		// Both branches send the same four fields. They differ only in the endpoint and the
		// success toast.
		if (isRegist) {
			
			showProcess();
			
			AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
			acd.putStringValue("password", login_pass.getText().toString());
			acd.putStringValue("mobile", login_mobile.getText().toString());
			acd.putStringValue("code", login_identifyingcode.getText().toString());
			acd.putStringValue("deviceinfo", App.JPUSHID);
			System.out.println("JPUSHID is"+App.JPUSHID);
			acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.registUrl);
			acd.putObjectValue("iservice", new IServiceLogic() {

				@Override
				public AbstractCommonData doSuccess(AbstractCommonData acd) {
					cancelProcess();
					toast("注册成功");
					// Finishing on success returns to whichever screen opened this one, such as
					// the login screen.
					finish();
					return null;
				}

				@Override
				public AbstractCommonData doError(AbstractCommonData acd) {
					// An error only dismisses the progress dialog, so the user can correct the
					// input and submit again.
					cancelProcess();
					return null;
				}

			});
			ServiceController.addService(acd, this);
		} else {
			
			showProcess();
			
			AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
			acd.putStringValue("password", login_pass.getText().toString());
			acd.putStringValue("mobile", login_mobile.getText().toString());
			acd.putStringValue("code", login_identifyingcode.getText().toString());
			acd.putStringValue("deviceinfo", App.JPUSHID);
			System.out.println("JPUSHID is"+App.JPUSHID);
			acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.findpwdUrl);
			acd.putObjectValue("iservice", new IServiceLogic() {

				@Override
				public AbstractCommonData doSuccess(AbstractCommonData acd) {
					cancelProcess();
					toast("找回密码成功");
					finish();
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

	}

}
