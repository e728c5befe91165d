/*
 * Keeps app-wide state in mutable statics shared across screens; UI_two's title button passes
 * phone to the dialer.
 */
package utils;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.cs.inerface.ZhifuResult;

public class UserUtils {

	public static AbstractCommonData userDetail = null;

	public static String fangxing = null;

	public static String fangxingId = null;

	public static String tianshu = null;

	public static String phone = "4000000000";

	public static ZhifuResult zhifuResult = null;

	public static boolean isAgree = false;

}
