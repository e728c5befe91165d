package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain stand-in for the JPush client, whose work is talking to its maker's push servers, which
 * no machine here reaches: it registers nothing and gives an empty registration id.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here, while JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
