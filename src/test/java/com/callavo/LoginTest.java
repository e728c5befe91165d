/*
 * Drives LoginActivity through its refusals in order: no account, then no password, then a wrong
 * password that the server answers with a toast and no new screen. It then checks the
 * show-password box and the remember box, which decides whether the next login screen is filled
 * with the password. Unticked leaves the stored "password" in "userinfo" empty; ticked brings it
 * back. Each successful login lands on MainUi with the first menu slot checked and the home title
 * shown.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.MainUi;

import org.junit.Test;

/**
 * Logging in, with its refusals and its two check boxes.
 */
public class LoginTest extends JobTest {

	@Test
	public void loginRefusesRemembersAndOpensHome() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_btn);
		assertEquals("请输入账号", lastToast());
		type(login, R.id.login_name, MOBILE);
		click(login, R.id.login_btn);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.login_password, "654321");
		click(login, R.id.login_btn);
		// The wrong password is refused asynchronously, so the test polls for the toast; no
		// activity may have been started by then.
		waitUntil("refusal", () -> "密码错误".equals(lastToast()));
		assertNull(shadowOf(login.getApplication()).peekNextStartedActivity());

		EditText password = login.findViewById(R.id.login_password);
		// Ticking show swaps the field to a transformation that leaves the characters readable.
		click(login, R.id.login_is_show);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

		// not remembered: the next login screen shows the mobile only
		click(login, R.id.login_is_remind);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn);
		MainUi main = next(MainUi.class);
		assertTrue(((RadioButton) main.findViewById(R.id.menu_one)).isChecked());
		assertEquals("首页", MainUiTest.tabTitle(main));
		// A fresh LoginActivity fills its fields from what the previous successful login saved.
		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals(MOBILE, text(again, R.id.login_name));
		assertEquals("", text(again, R.id.login_password));
		assertFalse(((CheckBox) again.findViewById(R.id.login_is_remind)).isChecked());
		assertEquals("", again.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("password", null));

		click(again, R.id.login_is_remind);
		type(again, R.id.login_password, PASSWORD);
		click(again, R.id.login_btn);
		next(MainUi.class);
		assertEquals(PASSWORD, text(start(LoginActivity.class, new Intent()), R.id.login_password));
	}

	/**
	 * Reads a TextView's current text by id; a view of any other type fails the cast.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
