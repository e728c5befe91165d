/*
 * Drives a category's goods grid and the goods detail screen. category opens a home-tab category
 * and waits until its grid holds the expected count. detail opens the grid's first good and waits
 * for its name, which the tests use to chain from login to a detail screen. drag synthesises a
 * touch gesture and is shared with the address list's swipe. The detail test covers comments,
 * dialling, adding to the cart, buying, and stopping the carousel on destroy. It ends with a good
 * the backend does not know, on which the buttons do nothing.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.YdxxDetileActivity;
import com.callavo.cs.activity.main.YiActivity;
import com.callavo.cs.view.Custom_index_gridview;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.UrlUtils;

/** The goods of a category and the goods detail. */
public class GoodsTest extends JobTest {

	/** Opens the home tab's category at index and waits for its goods. */
	static YiActivity category(MainUi main, int index, int count) {
		// Waits for all four categories, so the click lands on a filled adapter.
		GridView types = ((Custom_index_gridview) main.findViewById(R.id.ui_one_type)).getGridView();
		waitUntil("the categories", () -> types.getCount() == 4);
		// Clicks without a child view; the listener only receives the position and id.
		types.performItemClick(null, index, index);
		YiActivity yi = next(YiActivity.class);
		waitUntil("the goods", () -> grid(yi).getCount() == count);
		return yi;
	}

	static GridView grid(YiActivity yi) {
		return ((PullToRefreshGridView) yi.findViewById(R.id.gv_yi)).getRefreshableView();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Touches view down at the first point, moves through the others and lets go at the last. */
	static void drag(View view, float... xys) {
		// xys holds x, y pairs. For drag(v, 300, 10, 200, 10, 50, 10), n is 3: DOWN at (300, 10),
		// MOVE at (200, 10), MOVE at (50, 10), and UP at p = min(3, 2) × 2 = 4, which repeats (50,
		// 10).
		int n = xys.length / 2;
		for (int i = 0; i <= n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The final UP has no pair of its own, so it reuses the last point.
			int p = Math.min(i, n - 1) * 2;
			// Events are spaced 20 ms apart, measured from a down time of 0.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xys[p], xys[p + 1], 0));
		}
	}

	static YdxxDetileActivity detail(YiActivity yi, String name) {
		// Always opens position 0. name is only what the wait checks, so the good must be first in
		// the grid.
		grid(yi).performItemClick(null, 0, 0);
		YdxxDetileActivity detail = next(YdxxDetileActivity.class);
		waitUntil("the detail", () -> text(detail, R.id.tv_SrdzDetileName).equals(name));
		return detail;
	}

	@Test
	public void goodsListPagesSearchesAndOpensDetail() {
		YiActivity yi = category(login(MOBILE, PASSWORD), 2, 2);
		// 在表格上往上拉再放开: 取下一页, 没有更多
		drag(yi.findViewById(R.id.gv_yi), 50, 250, 50, 200, 50, 100);
		waitUntil("the next page", () -> yi.page == 3);
		assertEquals(2, grid(yi).getCount());

		yi.title.title_search_edittext.setText("血压");
		yi.title.title_search_btn.performClick();
		// The search replaces the grid's contents with the single match.
		waitUntil("the search", () -> grid(yi).getCount() == 1);
		YdxxDetileActivity detail = detail(yi, "智能电子血压计");
		assertEquals("3", detail.getIntent().getStringExtra("good_id"));
		// 只有一条评论也先显示这一条
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_SrdzDetile)).getAdapter().getCount());
	}

	@Test
	public void detailShowsCommentsCallsAndBuys() throws Exception {
		YdxxDetileActivity detail = detail(category(login(MOBILE, PASSWORD), 0, 1), "无糖桃酥礼盒");
		assertEquals("商品特惠价；￥68.0", text(detail, R.id.tv_SrdzDetilePrice));
		// 两张图, 前后各加一张以便循环
		assertEquals(4, ((ViewPager) detail.findViewById(R.id.yydxx_detail_viewpager)).getAdapter().getCount());
		assertEquals(UrlUtils.baseUrl + "/page/goods/1", shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadedUrl());
		ListView comments = (ListView) detail.findViewById(R.id.lv_SrdzDetile);
		assertEquals(1, comments.getAdapter().getCount());
		// Show-more takes the comment list from 1 to 2.
		click(detail, R.id.btn_SrdzDetileShowMore);
		assertEquals(2, comments.getAdapter().getCount());

		click(detail, R.id.btn_SrdzDetileLxkf);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Action and data are compared as one string, so a failure shows both.
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
		click(detail, R.id.btn_SrdzDetileJrgwc);
		waitUntil("the cart", () -> "添加购物车成功".equals(lastToast()));

		click(detail, R.id.btn_SrdzDetileGw);
		BillQuerenActivity bill = next(BillQuerenActivity.class);
		assertEquals("合计：68.0元", text(bill, R.id.queren_total));
		AbstractCommonData good = DataConvertFactory.getInstanceByJson(bill.getIntent().getStringExtra("json")).getArrayValue("data").get(0);
		assertEquals("1 1", good.getStringValue("goodsid") + " " + good.getStringValue("num"));
		// 离开详情, 轮播不再排队
		new Instrumentation().callActivityOnDestroy(detail);
		assertFalse(detail.mHandler.hasMessages(1));

		// 已下架的商品: 加入购物车和购买什么也不做
		YdxxDetileActivity gone = start(YdxxDetileActivity.class, new Intent().putExtra("good_id", "999"));
		waitUntil("the refusal", () -> "商品不存在".equals(lastToast()));
		click(gone, R.id.btn_SrdzDetileJrgwc);
		click(gone, R.id.btn_SrdzDetileGw);
		assertFalse(gone.dialog.isShowing());
		// Neither button opened a screen or left the dialog showing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
