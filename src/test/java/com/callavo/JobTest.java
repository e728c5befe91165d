/*
 * Base class of the job tests. It runs the app under Robolectric against the Backend, which is
 * started once per JVM on the port given by the backend.port property. waitUntil is the single way
 * tests wait for replies from other threads: it idles the main looper until a condition holds. On
 * top of it, next opens the screen the app last asked for, login and newUser go through the real
 * login and register screens, and post calls the backend directly as the user who logged in last.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.exception.InstanceDataException;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.RegisterActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import utils.UrlUtils;
import utils.UserUtils;

/**
 * Base of the job tests: the app under Robolectric against the backend stand-in, started once on
 * the port that callavo.baseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/**
	 * Demo account, already present in the backend; newUser registers fresh users with the same
	 * password.
	 */
	static final String MOBILE = "13800000000";
	static final String PASSWORD = "123456";

	/**
	 * Static, so every test class in the JVM shares the one server. The null check makes later
	 * classes reuse it.
	 */
	static Backend backend;

	@BeforeClass
	public static void startBackend() {
		if (backend == null) {
			backend = Backend.start(Integer.getInteger("backend.port"));
		}
	}

	/** Runs the main looper until the condition holds: replies come from another thread. */
	static void waitUntil(String what, BooleanSupplier condition) {
		// Each wait is limited to 20 seconds, after which it fails naming what it waited for.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Idling runs the callbacks that network threads posted to the main thread. The sleep
			// gives those threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs work queued by the same reply that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its first loads are
		// already under way.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the app asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> type) {
		// Peeking leaves the intent queued. getNextStartedActivity below consumes it, so each
		// started screen is matched only once.
		waitUntil(type.getSimpleName() + " to be started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		// The started screen must be exactly this class, or the test fails here instead of later.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static String lastToast() {
		// Null when no toast has been shown since ShadowToast was last reset.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		// Reads the text of the R.id.message view inside the toast's own view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling lets work posted by the click run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen and opens the main screen. */
	static MainUi login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_name, mobile);
		type(login, R.id.login_password, password);
		click(login, R.id.login_btn);
		// The login reply must start MainUi within waitUntil's limit.
		return next(MainUi.class);
	}

	/** A new 139 mobile, picked at random. */
	static String newMobile() {
		// nextInt(90000000) gives 0 to 89999999, and adding 10000000 keeps it at eight digits, so
		// the result is an 11-digit number from 13910000000 to 13999999999.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** Registers a new user through the register screen, with password PASSWORD. */
	static String newUser() {
		String mobile = newMobile();
		RegisterActivity reg = start(RegisterActivity.class,
				new Intent().putExtra("isRegist", true));
		type(reg, R.id.login_name, mobile);
		click(reg, R.id.get_identifyingcode);
		// The code is requested first; the backend then supplies the code it issued for this
		// mobile through Backend.smsCode.
		waitUntil("SMS code", () -> "验证码已发送，请注意接收".equals(lastToast()));
		stopCountdown(reg);
		type(reg, R.id.regist_identyfy, Backend.smsCode(mobile));
		type(reg, R.id.regist_pwd, PASSWORD);
		click(reg, R.id.checkBox1);
		click(reg, R.id.bt_register);
		// The register screen finishing is taken as the sign that registration succeeded.
		waitUntil("registration", reg::isFinishing);
		return mobile;
	}

	/** Stops the register screen's 60 s countdown: its timer outlives the test and lays out views in the next one. */
	static void stopCountdown(RegisterActivity reg) {
		try {
			// timer is private, so it is read by reflection. A missing field or failed access
			// becomes an AssertionError.
			Field timer = reg.getClass().getDeclaredField("timer");
			timer.setAccessible(true);
			((Timer) timer.get(reg)).cancel();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Sends a request to the stand-in outside the app, as the logged-in user: what the payment
	 * platform or earlier use would have done. Fails unless the reply is a success; returns it.
	 */
	static AbstractCommonData post(String path, String... keysAndValues) {
		try {
			// The id and ticket come from UserUtils.userDetail, so this must run after a login.
			// Keys are sent as given; values are URL-encoded.
			StringBuilder body = new StringBuilder("user_id=" + UserUtils.userDetail.getStringValue("id")
					+ "&ticket=" + UserUtils.userDetail.getStringValue("ticket"));
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			URLConnection c = new URL(UrlUtils.baseUrl + path).openConnection();
			// Writing a body makes the connection send a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			AbstractCommonData reply = DataConvertFactory
					.getInstanceByJson(new String(c.getInputStream().readAllBytes(), "UTF-8"));
			// A reply whose code is not 1 fails the test, with msg as the failure message.
			assertEquals(reply.getStringValue("msg"), 1, (int) reply.getIntValue("code"));
			return reply;
		} catch (IOException | InstanceDataException e) {
			throw new AssertionError(e);
		}
	}
}
