/*
 * Covers RegisterActivity in both modes the login screen opens it in. Registering goes through the
 * agreement page, the SMS code countdown and the agreement check box. Resetting the password hides
 * the registration part of the layout and refuses a wrong code. Each test ends by logging in with
 * the new password, and Backend.smsCode supplies the code for a mobile.
 */
package com.callavo;

import static com.callavo.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.RegisterActivity;

import org.junit.Test;

import backend.Backend;

/**
 * Registering and resetting the password from the login
 * screen, then logging in.
 */
public class RegisterTest extends JobTest {

	@Test
	public void registerThenLogIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_registry);
		RegisterActivity reg = next(RegisterActivity.class);
		assertEquals("注册", reg.title.textView_title.getText().toString());
		click(reg, R.id.agrement);
		YonghuXieyiActivity agreement = next(YonghuXieyiActivity.class);
		// The agreement text loads asynchronously, so its title is polled for.
		waitUntil("agreement", () -> text(agreement, R.id.yonghu_xieyi_text).startsWith("用户注册协议"));

		String mobile = newMobile();
		type(reg, R.id.login_name, mobile);
		click(reg, R.id.get_identifyingcode);
		TextView getCode = reg.findViewById(R.id.get_identifyingcode);
		// Right after the request, the button reads 59 seconds left and no longer takes clicks.
		waitUntil("countdown", () -> getCode.getText().toString().equals("获取验证码(59)"));
		assertFalse(getCode.isClickable());
		stopCountdown(reg);
		type(reg, R.id.regist_identyfy, Backend.smsCode(mobile));
		type(reg, R.id.regist_pwd, "abc123");
		click(reg, R.id.bt_register);
		// Refused without a request, because the agreement box is still unticked.
		assertEquals("请先阅读并同意用户注册协议", lastToast());
		click(reg, R.id.checkBox1);
		click(reg, R.id.bt_register);
		waitUntil("registration", () -> "注册成功".equals(lastToast()));
		// A successful registration closes the screen.
		assertTrue(reg.isFinishing());
		login(mobile, "abc123");
	}

	@Test
	public void resetPasswordThenLogIn() {
		String mobile = newUser();
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_findpass);
		RegisterActivity reg = next(RegisterActivity.class);
		assertEquals("找回密码", reg.title.textView_title.getText().toString());
		assertEquals(View.GONE, reg.findViewById(R.id.register_layout).getVisibility());
		// In this mode the agreement box stays on screen and is ticked before submitting.
		assertTrue(reg.findViewById(R.id.checkBox1).isShown());

		type(reg, R.id.login_name, mobile);
		click(reg, R.id.get_identifyingcode);
		waitUntil("code", () -> "验证码已发送，请注意接收".equals(lastToast()));
		stopCountdown(reg);
		// "0" is refused with 验证码错误, and the screen stays open for another try.
		type(reg, R.id.regist_identyfy, "0");
		type(reg, R.id.regist_pwd, "newpass1");
		click(reg, R.id.checkBox1);
		click(reg, R.id.bt_register);
		waitUntil("refusal", () -> "验证码错误".equals(lastToast()));
		assertFalse(reg.isFinishing());
		// Only the code is retyped; the other fields keep their input for the retry.
		type(reg, R.id.regist_identyfy, Backend.smsCode(mobile));
		click(reg, R.id.bt_register);
		waitUntil("reset", () -> "找回密码成功".equals(lastToast()));
		assertTrue(reg.isFinishing());
		login(mobile, "newpass1");
	}
}
