package com.callavo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.MainUi;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Base of the job tests: the app under Robolectric against the backend stand-in, started once on
 * the port that callavo.baseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	static final String MOBILE = "13800000000";
	static final String PASSWORD = "123456";

	static Backend backend;

	@BeforeClass
	public static void startBackend() {
		if (backend == null) {
			backend = Backend.start(Integer.getInteger("backend.port"));
		}
	}

	/** Runs the main looper until the condition holds: replies come from another thread. */
	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the app asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> type) {
		waitUntil(type.getSimpleName() + " to be started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen and opens the main screen. */
	static MainUi login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_name, mobile);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		return next(MainUi.class);
	}
}
