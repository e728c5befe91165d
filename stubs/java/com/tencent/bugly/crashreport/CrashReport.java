package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Plain stand-in for the Bugly crash reporter, whose work is sending reports to its maker's
 * servers, which no machine here reaches: it sends nothing.
 */
public class CrashReport {

	/**
	 * Empty; Bugly starts crash reporting.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
