/*
 * Covers the cart tab and the order confirmation for a new user whose cart is filled directly
 * through the backend. cart logs in, posts the goods, opens the tab and sets main and list, which
 * tap and total then use. Selection, quantity buttons and select-all change the shown total.
 * Deleting fails while the ticket is empty, and checkout hands the amount and the chosen goods to
 * BillQuerenActivity. pick returns a picker screen's result to the bill the way the system would,
 * so the address and coupon appear on it before payment.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.PayActivity;
import com.callavo.wjl.activity.WoDeXxActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.UserUtils;

/** The cart tab and the order confirmation, for a new user. */
public class CartOrderTest extends JobTest {

	/**
	 * Set by cart. They are only valid after cart has run.
	 */
	MainUi main;
	ListView list;

	/** A new user with these goods in the cart, on the cart tab. */
	void cart(String shoping, int rows) {
		main = login(newUser(), PASSWORD);
		// post sends the just-logged-in user's id and ticket, so the goods land in this new user's
		// cart.
		post("/api/order/addShoppingCartInfo", "shoping", shoping);
		click(main, R.id.menu_four);
		list = (ListView) main.findViewById(R.id.gouwuche_list);
		// Requires at least one laid-out row as well, because tap reaches rows through getChildAt.
		waitUntil("the cart", () -> list.getCount() == rows && list.getChildCount() > 0);
	}

	void tap(int row, int id) {
		list.getChildAt(row).findViewById(id).performClick();
		// Idling runs work the click posted to the main thread before the test reads the total.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String total() {
		return GoodsTest.text(main, R.id.gouwuche_num);
	}

	@Test
	public void cartSelectsTotalsDeletesAndChecksOut() throws Exception {
		cart("[{\"goodsid\":\"1\",\"num\":1},{\"goodsid\":\"5\",\"num\":3},{\"goodsid\":\"2\",\"num\":1}]", 3);
		click(main, R.id.gouwuche_btn);
		assertEquals("请选择至少一个商品", lastToast());
		// 三行里屏幕只放得下前两行
		assertEquals(2, list.getChildCount());
		// Selects row 0 and raises it from 1 to 2. Goods 1 costs 68.0, so the total is 2 × 68.0 =
		// 136.0.
		tap(0, R.id.gouwuche_item_check);
		tap(0, R.id.gouwuche_item_plus);
		assertEquals("合计：136.0元", total());
		// Tapping the row layout also selects it. The total grows by 179.7, which is 3 × 59.9,
		// matching the later minus step.
		tap(1, R.id.gouwuche_item_layout);
		assertEquals("合计：315.7元", total());
		assertFalse(((CheckBox) main.findViewById(R.id.gouwuche_selectall)).isChecked());
		click(main, R.id.gouwuche_selectall);
		// Select-all adds the last row: 553.70 − 315.7 = 238.0. The total is then shown with two
		// decimals.
		assertEquals("合计：553.70元", total());
		click(main, R.id.gouwuche_selectall);
		assertEquals("合计：0.00元", total());
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.gouwuche_item_check)).isChecked());
		click(main, R.id.gouwuche_selectall);
		// Lowering row 1 from 3 to 2 removes one 59.9: 553.70 − 59.9 = 493.8.
		tap(1, R.id.gouwuche_item_minus);
		// to the cent, shown and handed on
		assertEquals("合计：493.8元", total());
		click(main, R.id.gouwuche_btn);
		// The amount passed on in allMoney is the same string the total shows.
		assertEquals("493.8", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("allMoney"));

		// 删除选中的第 2, 3 行; 在别处登录过时删不掉, 两行回到列表
		tap(0, R.id.gouwuche_item_layout);
		String ticket = UserUtils.userDetail.getStringValue("ticket");
		// With the ticket emptied the delete is refused and all three rows stay. Once the old
		// ticket is restored, the same click succeeds.
		UserUtils.userDetail.putStringValue("ticket", "");
		click(main, R.id.textView_right_image);
		waitUntil("the refusal", () -> "请先登录".equals(lastToast()));
		assertEquals(3, list.getAdapter().getCount());
		UserUtils.userDetail.putStringValue("ticket", ticket);
		click(main, R.id.textView_right_image);
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		assertEquals(1, list.getCount());
		// 离开购物车时存下数量, 回来时还是 2
		click(main, R.id.menu_one);
		// Polls the backend's stored cart until row 0's quantity is saved as 2. This happens after
		// leaving the cart tab.
		waitUntil("the quantity saved", () -> post("/api/order/getShoppingCartListInfo").getArrayValue("data").get(0).getStringValue("num").equals("2"));
		click(main, R.id.menu_four);
		waitUntil("the cart again", () -> total().equals("合计：0.00元"));
		assertEquals(1, list.getCount());
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.gouwuche_item_num)).getText().toString());

		// Only row 0 is selected now, so the bill gets 136.0 and a single good: goodsid 1 with num
		// 2.
		tap(0, R.id.gouwuche_item_check);
		click(main, R.id.gouwuche_btn);
		BillQuerenActivity bill = next(BillQuerenActivity.class);
		assertEquals("136.0", bill.getIntent().getStringExtra("allMoney"));
		AbstractCommonData good = DataConvertFactory.getInstanceByJson(bill.getIntent().getStringExtra("json")).getArrayValue("data").get(0);
		assertEquals("1 2", good.getStringValue("goodsid") + " " + good.getStringValue("num"));
	}

	/**
	 * Starts the list the bill asked a result of (the address list picks only with isBack), picks
	 * its first row and hands the result back.
	 */
	static void pick(BillQuerenActivity bill, Class<? extends Activity> type, int listId) {
		// The picker is started from the bill's last request; its first row must finish it with a
		// result.
		Activity picker = next(type);
		ListView rows = (ListView) picker.findViewById(listId);
		waitUntil("the list to pick from", () -> rows.getCount() > 0);
		rows.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// Passes the picker's request intent, result code and result data to the bill, as
		// onActivityResult would.
		shadowOf(bill).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void orderPicksAddressAndCouponThenGoesToPay() {
		cart("[{\"goodsid\":\"1\",\"num\":1},{\"goodsid\":\"4\",\"num\":1}]", 2);
		// Created directly through the backend, so the address list has a row to pick.
		post("/Api/user/addOrUpdateUserObedienceAddressInfo", "address_name", "李明", "address_mobile", "13911112222",
				"address_province_id", "4", "address_city_id", "401", "address_detail", "文一路1号");
		click(main, R.id.gouwuche_selectall);
		click(main, R.id.gouwuche_btn);
		BillQuerenActivity bill = next(BillQuerenActivity.class);
		assertEquals(2, ((LinearLayout) bill.findViewById(R.id.queren_goods)).getChildCount());
		// Goods 1 at 68.0 plus goods 4 makes 397.0, so goods 4 costs 329.0.
		assertEquals("合计：397.0元", GoodsTest.text(bill, R.id.queren_total));
		click(bill, R.id.queren_submit);
		// Submitting is refused until an address is chosen.
		assertEquals("请选择收货地址", lastToast());

		click(bill, R.id.queren_addr);
		pick(bill, AddrListActivity.class, R.id.addr_list);
		assertEquals("李明  13911112222\n浙江省杭州市文一路1号", GoodsTest.text(bill, R.id.queren_addr));
		click(bill, R.id.queren_coupon);
		pick(bill, WoDeXxActivity.class, R.id.wodexx_list);
		assertEquals("新人孝薪  -￥10", GoodsTest.text(bill, R.id.queren_coupon));

		click(bill, R.id.queren_submit);
		PayActivity pay = next(PayActivity.class);
		// 397 + 运费 15 - 孝薪 10
		assertEquals("共一件商品      合计：￥402.00", GoodsTest.text(pay, R.id.tv_total));
	}
}
