package payment;

/**
 * Plain stand-in for the Alipay and WeChat pay clients, which hand an order to their makers'
 * payment services that no machine here reaches. It takes no money and answers unpaid
 * (cancelled); only a test's own call to setPaid makes it answer paid.
 */
public class PayClient {

	public static final String ALIPAY = "alipay";
	public static final String WEIXIN = "weixin";

	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** True when the order counts as paid. */
	public static boolean pay(String channel, String tradeSn) {
		// Prints instead of opening the Alipay or WeChat pay screen.
		System.out.println(channel + " pay " + tradeSn + (paid ? ": paid" : ": cancelled"));
		return paid;
	}
}
