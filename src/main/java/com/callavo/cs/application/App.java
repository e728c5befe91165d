/*
 * Application subclass whose onCreate stores itself in two static references, starts Bugly crash
 * reporting and JPush, then caches the push registration id in JPUSHID. The other static fields
 * are shared flags and strings for the rest of the app. getInstance returns the onCreate instance,
 * or a new App if called before onCreate has run.
 */
package com.callavo.cs.application;

import android.app.Application;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
	
	public static InputMethodManager manager = null;

	private static final String TAG = "App";
	public static String uname;
	public static String pushid;
	public static boolean islogin;
	public static String NM_STATE="com.nm";
	public static boolean isImgeUpdate = false;
	public static boolean zan_n = false;
	public static boolean pl_n = false;
	public static boolean group_n = false ;
	public static boolean act_n = false ;
	String lat_lng;
	public static String JPUSH = "com.jpush.send";
	public static String JPUSHID = "";
	public static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		app = instance = this;

		CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		/* 调用推送SDK 设置log */
		JPushInterface.setDebugMode(false);
		/* SDK 初始化 */
		JPushInterface.init(this);
		
		JPUSHID = JPushInterface.getRegistrationID(getApplicationContext());
	}

	private static App app;

	public static App getInstance() {
		// Reached only before onCreate; an App built here never runs onCreate, so it sets up
		// neither SDK.
		if (app == null) {
			app = new App();
		}
		return app;
	}

	
}
