package com.bravinex.android.libs.util;

/**
 * Stand-in for the bravinex library's settings: whether a multipart request also carries its
 * text fields as one JSON string, and under which key.
 */
public class SystemUtil {

	public static boolean isData = false;

	public static String dataKey = "data";
}
