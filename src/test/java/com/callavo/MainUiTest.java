/*
 * Logs a fresh user in on MainUi and switches the five-slot menu, checking each page's title and
 * that only the chosen slot's text takes the selected colour. It then seeds the cart through the
 * server and raises an item's count on the cart tab. Leaving the tab must send the new count back,
 * which cartNum reads from the server. The personal centre is then checked for a new user's
 * balance and order count. tab and tabTitle are reused by other tests.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callavo.cs.activity.MainUi;
import com.callavo.cs.view.CustomTitle;

import org.junit.Test;

import utils.UrlUtils;

/**
 * The main screen's menu, the cart tab and the personal-centre tab.
 */
public class MainUiTest extends JobTest {

	@Test
	public void menuSwitchesTabsAndLeavingCartSendsQuantities() {
		MainUi main = login(newUser(), PASSWORD);
		String[] titles = { "首页", "异地养老", "学习分享", "购物车", "个人中心" };
		int selected = main.getResources().getColor(R.color.selected);
		// Slots 1, 2 and then 0, so the return to the first page is checked after it has been
		// left.
		for (int slot : new int[] { 1, 2, 0 }) {
			tab(main, slot);
			assertEquals(titles[slot], tabTitle(main));
			RadioGroup menu = main.findViewById(R.id.radioGroup02);
			for (int i = 0; i < 5; i++) {
				// Exactly one button carries the selected colour, the one at the slot just
				// clicked.
				assertEquals(i == slot, ((RadioButton) menu.getChildAt(i)).getCurrentTextColor() == selected);
			}
		}

		// Puts two of goods 1 in the user's cart on the server before the cart tab is opened, so
		// the tab's load sees it.
		post(UrlUtils.addShopCar, "shoping", "[{\"goodsid\":\"1\",\"num\":\"2\"}]");
		View cart = tab(main, 3);
		ListView list = cart.findViewById(R.id.gouwuche_list);
		waitUntil("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.gouwuche_item_num)).getText().toString());
		// Plus changes the row's count from 2 to 3 on screen; the server keeps 2 until the tab is
		// left.
		row.findViewById(R.id.gouwuche_item_plus).performClick();

		View centre = tab(main, 4);
		waitUntil("quantities sent", () -> cartNum() != 2);
		assertEquals(3, cartNum());
		// the new user's welcome coupon and no orders
		TextView balance = centre.findViewById(R.id.tv_balance);
		waitUntil("personal centre", () -> "(10)".equals(balance.getText().toString()));
		assertEquals("(0)", ((TextView) centre.findViewById(R.id.number)).getText().toString());
	}

	/** Clicks menu slot i and gives the page shown. */
	static View tab(MainUi main, int i) {
		((RadioGroup) main.findViewById(R.id.radioGroup02)).getChildAt(i).performClick();
		// Runs pending main-looper tasks so the page change has happened before the content is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The page shown is always the first child of main_content.
		return ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0);
	}

	static String tabTitle(MainUi main) {
		View page = ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0);
		return ((CustomTitle) page.findViewById(R.id.ctitle)).textView_title.getText().toString();
	}

	private static int cartNum() {
		// Reads "num" of the first cart entry, which relies on the cart holding only the item
		// seeded above.
		return post(UrlUtils.getShopCar).getArrayValue("data").get(0).getIntValue("num");
	}
}
