/*
 * Runs a password-reset screen. It checks the phone field, starts a 60-second countdown on the
 * code button, and checks every field before the submit step. A java.util.Timer ticks once a
 * second on its own thread and posts message 1 to the handler, which updates the label and the
 * shared second counter. Because the Handler is built while the activity is constructed, those
 * updates run on the UI thread. The click listener, the handler and onDestroy all share second and
 * timer; onDestroy cancels the timer so no ticks arrive after the screen is gone.
 */
package com.callavo.cs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.callavo.R;
import com.callavo.cs.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class FindPassWordActivity extends BaseActivity{
	private ClearEditText login_pass, login_mobile;
	private TextView get_identifyingcode;
	private EditText login_identifyingcode;
	private Button bt_register ;
	/**
	 * Seconds left on the countdown. The handler decrements it and resets it to 60 when it reaches
	 * zero, so every new countdown starts from 60.
	 */
	private int second = 60;
	private Timer timer;
	@Override
	public int setLayout() {
		return R.layout.findpass;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("重置密码");
		setBack();
		login_pass = (ClearEditText) getView(R.id.login_pass);
		login_mobile = (ClearEditText) getView(R.id.login_mobile);
		login_identifyingcode=(EditText)findViewById(R.id.login_identifyingcode);
		bt_register = (Button)findViewById(R.id.bt_register);
	    get_identifyingcode=(TextView)findViewById(R.id.get_identifyingcode);
		get_identifyingcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A number passes only if it is not blank, its raw text starts with "1" and its
				// trimmed text is exactly 11 characters, as in 13800000000.
				if (TextUtils.isEmpty(login_mobile.getText().toString().trim()))
				{
					toast("请填写手机号！");
					return;
				} 
				else if ((!(login_mobile.getText().toString().startsWith("1") && login_mobile
						.getText().toString().trim()
						.length() == 11)))
				{
					toast("请填写正确的手机号！");
					return;
				}
				else {
					getCode();	
					// Turning off clicks before the timer starts means a second tap cannot
					// schedule another overlapping timer. The handler turns clicks back on when
					// the count ends.
					get_identifyingcode.setClickable(false);
					  get_identifyingcode.setText("获取验证码("+second+")");
					  get_identifyingcode.setTextColor(getResources().getColor(R.color.button_bg_color));
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								// 需要做的事:发送消息
								handler.sendEmptyMessage(1);
							}
						};
						timer = new Timer();
						// The first tick runs at once and later ticks follow every 1000 ms.
						timer.schedule(task, 0, 1000);
				}
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(login_mobile.getText().toString().trim()))
				{
					toast("请填写手机号！");
					return;
				} 
				else if ((!(login_mobile.getText().toString().startsWith("1") && login_mobile.getText().toString().trim()
						.length() == 11)))
				{
					toast("请填写正确的手机号！");
					return;
				}
				else if (TextUtils.isEmpty(login_pass.getText().toString()))
				{
					toast("请输入密码");
					return;
				}
				else if (TextUtils.isEmpty(login_identifyingcode.getText().toString()))
				{
					toast("请输入验证码");
					return;
				}
				register();
			}
		});
		
	}
	/**
	 * Tick k (1 to 60) shows 61 - k and then decrements. On the 60th tick second drops from 1 to
	 * 0, so the timer is cancelled, the button is re-enabled with the retry label, and second goes
	 * back to 60.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				get_identifyingcode.setText("获取验证码("+second+")");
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
		if (timer != null) {
			timer.cancel();
		}
	}
	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

	public void getCode() {
		showRoundProcessDialog(FindPassWordActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("u_tel", login_mobile.getText().toString());
	}
	public void register() {
		showRoundProcessDialog(FindPassWordActivity.this);
	}
	
	/**
	 * Holds a user name and password. toString joins them into a JSON-shaped string by direct
	 * concatenation, placing each value between quotes exactly as given.
	 */
	class LoginInfo {
		public String uname;

		public String getUname() {
			return uname;
		}

		public void setUname(String uname) {
			this.uname = uname;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String pwd;

		@Override
		public String toString() {
			return "{\"uname\":\"" + uname + "\",\"pwd\":\"" + pwd + "\"}";
		}


	}

}
