/*
 * Exercises the order list screen reached from the personal centre. A new user gets an address and
 * three orders through the server, and two of them are marked paid by a payment notify call. The
 * test then moves them across the status tabs by cancelling, asking for a refund, confirming
 * receipt, reviewing and deleting, and after each step checks exactly which trade numbers each tab
 * lists. Helpers find an order's row by trade number and bind it through the adapter as the list
 * does, or tap a button and wait for the server's toast. A second test checks how the demo user's
 * seeded rows are drawn by type and status.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.cs.activity.MainUi;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/** My orders by status, and what each row does. */
public class OrdersTest extends JobTest {

	/** Opens 孝心订单 from the personal centre once it shows the count of orders to receive. */
	static BillListActivity orders(MainUi main, String receiving) {
		click(main, R.id.menu_five);
		// The count shows as "(n)"; waiting for it ensures the personal centre has loaded before
		// the order entry is tapped.
		waitUntil("the order count", () -> GoodsTest.text(main, R.id.number).equals("(" + receiving + ")"));
		click(main, R.id.xiaoxindingdan);
		return next(BillListActivity.class);
	}

	static Set<String> listed(BillListActivity bills) {
		// A set of trade numbers, so the order of the list and any repeats do not matter to the
		// comparisons.
		return bills.adapter.list.stream().map(o -> o.getStringValue("trade_sn")).collect(Collectors.toSet());
	}

	/** Shows tab 1-4 (0: the tab shown) and waits until it lists exactly these orders. */
	static void tab(BillListActivity bills, int tab, String... tradeSns) {
		if (tab > 0) {
			// Tabs 1 to 4 map to bill_bin1 to bill_bin4; for example, tab 2 picks index 1.
			bills.findViewById(new int[] { R.id.bill_bin1, R.id.bill_bin2, R.id.bill_bin3, R.id.bill_bin4 }[tab - 1]).performClick();
		}
		// With no trade numbers the wait is for an empty list. The set must match exactly, so a
		// stale order left on a tab keeps the wait going.
		waitUntil("tab " + tab + ": " + String.join(",", tradeSns), () -> listed(bills).equals(Set.of(tradeSns)));
	}

	/** The order's row, bound as the list binds it. */
	static View row(BillListActivity bills, String tradeSn) {
		List<AbstractCommonData> list = bills.adapter.list;
		// There is no bound: the loop runs until a match, and a trade number that is not listed
		// ends in IndexOutOfBoundsException.
		for (int i = 0;; i++) {
			if (list.get(i).getStringValue("trade_sn").equals(tradeSn)) {
				// With a null convertView a new row is bound each time, so it reflects the
				// adapter's current data.
				return bills.adapter.getView(i, null, bills.listView.getRefreshableView());
			}
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void tap(BillListActivity bills, String tradeSn, int button, String toast) {
		row(bills, tradeSn).findViewById(button).performClick();
		waitUntil(toast, () -> toast.equals(lastToast()));
	}

	static String order(String goodsid) {
		// Orders one of goodsid through the server and returns the trade_sn from the reply's
		// "data" object.
		return post("/api/order/payGoodsRecharge", "shoping", "[{\"goodsid\":\"" + goodsid + "\"}]").getDataValue("data").getStringValue("trade_sn");
	}

	@Test
	public void ordersChangeByStatus() {
		MainUi main = login(newUser(), PASSWORD);
		post("/Api/user/addOrUpdateUserObedienceAddressInfo", "address_name", "李明", "address_mobile", "13911112222",
				"address_province_id", "4", "address_city_id", "401", "address_detail", "文一路1号");
		// Goods 2 stays unpaid, goods 1 is paid and then refunded, and goods 4 is paid and later
		// received.
		String unpaid = order("2"), refund = order("1"), received = order("4");
		// 支付平台的到账通知
		post("/Api/pay/notify", "trade_sn", refund);
		post("/Api/pay/notify", "trade_sn", received);
		// The two paid orders make the count of orders waiting to be received 2.
		BillListActivity bills = orders(main, "2");
		assertEquals("2", bills.shouhuoNum.getText().toString());

		tab(bills, 0, unpaid);
		tap(bills, unpaid, R.id.bill_item_btn2, "取消订单成功");
		// Cancelling removes the only unpaid order, leaving the shown tab empty.
		tab(bills, 0);

		tab(bills, 2, received, refund);
		tap(bills, refund, R.id.bill_item_btn1, "您的退款申请已经提交，请耐心等待！");
		tab(bills, 0, received);
		row(bills, received).findViewById(R.id.bill_item_btn2).performClick();
		// The second button of a paid order opens the logistics screen, which must list one trace
		// entry.
		ListView trace = (ListView) next(WuliuActivity.class).findViewById(R.id.wuliu_list);
		waitUntil("the logistics", () -> trace.getAdapter() != null && trace.getAdapter().getCount() == 1);
		tap(bills, received, R.id.bill_item_btn3, "确认收货成功");
		tab(bills, 0);
		// After receipt is confirmed, only the refunded order is still counted.
		assertEquals("1", bills.shouhuoNum.getText().toString());
		tab(bills, 4, refund);
		tab(bills, 3, received);
		row(bills, received).findViewById(R.id.bill_item_btn3).performClick();
		PingjiaActivity pingjia = next(PingjiaActivity.class);
		click(pingjia, R.id.but_ok);
		assertEquals("请输入评价的内容", lastToast());
		type(pingjia, R.id.et_remark, "很好用");
		click(pingjia, R.id.but_ok);
		waitUntil("the review", pingjia::isFinishing);
		// Leaving tab 3 and coming back shows the reviewed order's row after the review.
		tab(bills, 4, refund);
		tab(bills, 3, received);
		assertEquals("已评价", text(row(bills, received), R.id.bill_item_btn3));
		tap(bills, received, R.id.bill_item_btn2, "删除订单成功");
		tab(bills, 0);
	}

	/** The rows of the demo user's seeded orders follow their type and status. */
	@Test
	public void rowsFollowStatus() {
		BillListActivity bills = orders(login(MOBILE, PASSWORD), "2");
		// Polls until the seeded order is listed before its row is bound.
		waitUntil("the unpaid orders", () -> listed(bills).contains("20261205090000008"));
		View stay = row(bills, "20261205090000008");
		// A stay order's row lists its number of days and hides the freight line.
		assertTrue(text(stay, R.id.tv_content).contains("入住天数：7"));
		assertEquals(View.GONE, stay.findViewById(R.id.bill_list_item_yunfei).getVisibility());
		tab(bills, 3, "20261101090000006", "20261015090000007", "20261020090000009");
		assertEquals("评价", text(row(bills, "20261101090000006"), R.id.bill_item_btn3));
		assertEquals("已评价", text(row(bills, "20261015090000007"), R.id.bill_item_btn3));
		tab(bills, 4, "20261120090000004", "20261110090000005");
		// Refund rows carry their refund state in bill_item_tuikuan_sus, one under review and one
		// done.
		assertEquals("退款审核中", text(row(bills, "20261120090000004"), R.id.bill_item_tuikuan_sus));
		assertEquals("退款成功", text(row(bills, "20261110090000005"), R.id.bill_item_tuikuan_sus));
	}
}
