/*
 * Login screen. It fills in the saved phone number, and the saved password when remembering is on,
 * from the "userinfo" preferences, then sends the credentials through ServiceController. The
 * remember checkbox writes its state to those preferences immediately. A successful login writes
 * the number, the password (or an empty string) and the flag again, opens MainUi and closes this
 * screen. The register and forgot-password links both open RegisterActivity, and the isRegist
 * extra tells it which mode to use.
 */
package com.callavo.cs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.application.App;
import com.callavo.cs.view.ClearEditText;

import utils.UrlUtils;
import utils.UserUtils;

public class LoginActivity extends BaseActivity {

	private Button login_btn;
	private TextView login_findpass;
	private EditText login_password;
	private ClearEditText login_name;
	private CheckBox showPwd,remindPwd;
	private TextView loginRegist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		// The result code 1002 is set at the start, so a caller waiting for a result receives it
		// unless something later replaces it.
		setResult(1002);
		showTitle("登录");
		login_name = (ClearEditText) getView(R.id.login_name);
		login_password = (EditText) getView(R.id.login_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_findpass = (TextView) findViewById(R.id.login_findpass);
		loginRegist = (TextView)getView(R.id.login_registry);
		showPwd = (CheckBox)getView(R.id.login_is_show);
		remindPwd = (CheckBox)getView(R.id.login_is_remind);
		
		final SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		login_name.setText(sharedPreferences.getString("mobile", ""));
		//判断是否记住密码
		boolean isRemind = sharedPreferences.getBoolean("isRemind", true);
		// The flag defaults to true, so when nothing was stored the saved password is filled in
		// and the checkbox keeps its layout state.
		if(isRemind)
		{
			login_password.setText(sharedPreferences.getString("password", ""));
		}else {
			//不记住
			remindPwd.setBackgroundResource(R.drawable.ogin_img_uncheck);
			// This runs before the listener below is registered, so restoring the unchecked state
			// does not write to preferences.
			remindPwd.setChecked(false);
		}
		
		loginRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				intent.putExtra("isRegist", true);
				startActivity(intent);
				
			}
		});
		
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (showPwd.isChecked()) { 
					showPwd.setBackgroundResource(R.drawable.login_img_check);
					login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
				} else {
					showPwd.setBackgroundResource(R.drawable.ogin_img_uncheck);
					login_password.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
				}
			    // Puts the caret back at the end of the password after the transformation swap, so
			    // typing continues after the existing characters.
			    Editable etable = login_password.getText(); 
			    Selection.setSelection(etable, etable.length());
				
			}
		});
		remindPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saves the choice at once with a synchronous commit, so it persists even if no
				// login follows.
				if (remindPwd.isChecked()) { 
					sharedPreferences.edit().putBoolean("isRemind", true).commit();
					remindPwd.setBackgroundResource(R.drawable.login_img_check);
				}else {
					sharedPreferences.edit().putBoolean("isRemind", false).commit();
					remindPwd.setBackgroundResource(R.drawable.ogin_img_uncheck);
				}
			}
		});
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(login_name.getText().toString())) {
					toast("请输入账号");
				} else if (TextUtils.isEmpty(login_password.getText().toString())) {
					toast("请输入密码");
				} else {
					login();
				}

			}
		});
		login_findpass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				// Passing false makes RegisterActivity open in password-recovery mode.
				intent.putExtra("isRegist", false);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishActivityByAniamtion();
	}

	@Override
	public int setLayout() {
		return R.layout.login;
	}

	public void login() {
		showProcess();
		/* 获取数据信息 */
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		// The request map holds the endpoint under "url", the form fields, and the callback under
		// "iservice". All of it goes to ServiceController.addService as one object.
		acd.putStringValue("url",UrlUtils.baseUrl + UrlUtils.loginUrl);
		acd.putStringValue("mobile", login_name.getText().toString());
		acd.putStringValue("password", login_password.getText().toString());
		// The push registration id held in App.JPUSHID is sent as the device info.
		acd.putStringValue("deviceinfo", App.JPUSHID);
		System.out.println("JPUSHID is"+App.JPUSHID);
		acd.putObjectValue("iservice", new IServiceLogic() {
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				/* 加载数据操作 */
				UserUtils.userDetail = acd.getDataValue("data");
				// A relative avatar path gets the base URL in front and its backslashes removed,
				// so "\/upload\/a.jpg" becomes baseUrl + "/upload/a.jpg". A value that already
				// contains "http" is kept as it is.
				if (UserUtils.userDetail.getStringValue("headimg").indexOf("http")==-1) {
					UserUtils.userDetail.putStringValue("headimg", UrlUtils.baseUrl + UserUtils.userDetail.getStringValue("headimg").replace("\\", ""));
				}
				SharedPreferences mySharedPreferences = getSharedPreferences("userinfo",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
				editor.putString("mobile", login_name.getText().toString());
				// When remembering is off, an empty string overwrites any password saved earlier.
				editor.putString("password", remindPwd.isChecked() ? login_password.getText().toString() : "");
				editor.putBoolean("isRemind", remindPwd.isChecked());
				editor.commit();//提交修改
				// MainUi is started and then this screen finishes, so backing out of MainUi does
				// not return to login.
				Intent it = new Intent(LoginActivity.this,MainUi.class);
				startActivity(it);
				cancelProcess();
				finish();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// An error only dismisses the progress dialog. The entered values stay in place so
				// the user can try again.
				cancelProcess();
				return null;
			}

		});
		ServiceController.addService(acd, this);

	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

}
