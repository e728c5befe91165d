/*
 * Checks the app's start path under Robolectric. The application object must be the App singleton.
 * HelloActivity is set up and then hands on to LoginActivity, or first to WelcomeActivity when the
 * "isFirstEnter" preference is true. The print helper walks a screen's decor view depth first and
 * writes every visible, non-empty text to standard output, so a run shows what each screen
 * displays.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.cs.activity.HelloActivity;
import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.WelcomeActivity;
import com.callavo.cs.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the launcher shows its layout, then opens the login screen (the
 * welcome screen first when the first-enter flag is set); what each shows is printed.
 */
public class LauncherTest extends JobTest {

	@Test
	public void launcherReachesLogin() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
		HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
		print(hello);
		LoginActivity login = next(LoginActivity.class);
		print(login);
		assertEquals("登录", login.title.textView_title.getText().toString());
	}

	@Test
	public void firstEnterShowsWelcomeFirst() {
		// The preference file and key must be the ones the launcher reads, and they are set before
		// the launcher is built so that its setup sees the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstLogin", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstEnter", true).commit();
		Robolectric.buildActivity(HelloActivity.class).setup();
		WelcomeActivity welcome = next(WelcomeActivity.class);
		click(welcome, R.id.welcome_enter);
		next(LoginActivity.class);
		// Tapping enter must both open the login screen and finish the welcome screen.
		assertTrue(welcome.isFinishing());
	}

	static void print(Activity activity) {
		StringBuilder shown = new StringBuilder(activity.getClass().getSimpleName() + " shows:");
		texts(activity.getWindow().getDecorView(), shown);
		System.out.println(shown);
	}

	private static void texts(View view, StringBuilder shown) {
		// A hidden or gone view cuts off its whole subtree, so text inside an invisible container
		// is never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
