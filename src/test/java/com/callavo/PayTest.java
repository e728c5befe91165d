/*
 * Pays the demo user's seeded unpaid order from the order list. Confirming without a payment
 * method is refused. After a method is chosen, the screen waits for payment parameters, and
 * whether it then closes depends on PayClient.setPaid. The After method resets that to false, so
 * every test starts unpaid.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.PayActivity;

import org.junit.After;
import org.junit.Test;

import payment.PayClient;

/** Paying the demo user's unpaid order from 孝心订单. */
public class PayTest extends JobTest {

	static final String UNPAID = "20261201093000001";

	@After
	public void unpaid() {
		PayClient.setPaid(false);
	}

	static PayActivity pay(MainUi main) {
		BillListActivity bills = OrdersTest.orders(main, "2");
		waitUntil("the unpaid order", () -> OrdersTest.listed(bills).contains(UNPAID));
		OrdersTest.row(bills, UNPAID).findViewById(R.id.bill_item_btn3).performClick();
		return next(PayActivity.class);
	}

	@Test
	public void payNeedsAChoiceAndClosesOnlyWhenPaid() {
		MainUi main = login(MOBILE, PASSWORD);
		PayActivity pay = pay(main);
		// The total line for the single seeded item, spacing included.
		assertEquals("共一件商品      合计：￥199.00", GoodsTest.text(pay, R.id.tv_total));
		click(pay, R.id.bill_queren_btn);
		assertEquals("请选择支付方式", lastToast());

		click(pay, R.id.bill_queren_zhifubao);
		click(pay, R.id.bill_queren_btn);
		// The dialog closes once the parameters arrive. With payment left unpaid, the screen stays
		// open.
		waitUntil("the payment parameters", () -> !pay.dialog.isShowing());
		assertFalse(pay.isFinishing());
		// 未付: 订单仍在待付款里, 再从那里付
		PayActivity again = pay(main);
		// Set before this attempt so that it reports success and finishes the screen.
		PayClient.setPaid(true);
		click(again, R.id.bill_queren_weixin);
		click(again, R.id.bill_queren_btn);
		waitUntil("the payment", again::isFinishing);
		assertEquals("支付成功", lastToast());
	}
}
