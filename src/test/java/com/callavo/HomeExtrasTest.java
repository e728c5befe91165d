/*
 * Checks two screens reached from the home tab: the private custom-made goods grid with its detail
 * and apply button, and the system message list with its detail screen. Each test logs in first,
 * then reaches each screen through next. The custom-made test applies for two goods in turn and
 * then repeats the second application. The message test pulls to refresh and then opens the first
 * and last rows.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.CustomMadeDetailActivity;
import com.callavo.cs.view.CustomTitle;
import com.callavo.cs.view.Custom_index_gridview;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import utils.UrlUtils;

/** Private custom-made goods and system messages from the home tab. */
public class HomeExtrasTest extends JobTest {

	/** Two custom-made goods open their pages and are applied for; a second application is refused. */
	@Test
	public void customMadeGoods() {
		MainUi main = login(newUser(), PASSWORD);
		GridView grid = ((Custom_index_gridview) main.findViewById(R.id.ui_one_dingzhi)).getGridView();
		// The custom-made grid must show four goods; the test opens the first two.
		waitUntil("custom goods", () -> grid.getAdapter().getCount() == 4);
		String[] names = { "蛋糕定制", "鲜花定制" };
		CustomMadeDetailActivity detail = null;
		for (int i = 0; i < 2; i++) {
			// A real row view is built with getView and passed in, alongside position and id i.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			detail = next(CustomMadeDetailActivity.class);
			// Position i carries privategoodsid i + 1, and its page is loaded from /page/private/
			// with that same id.
			assertEquals(String.valueOf(i + 1), detail.getIntent().getStringExtra("privategoodsid"));
			assertTrue(detail.getIntent().getStringExtra("private_goods_small").startsWith(UrlUtils.baseUrl + "/img/"));
			assertEquals(names[i], ((CustomTitle) detail.findViewById(R.id.ctitle)).textView_title.getText().toString());
			assertEquals(UrlUtils.baseUrl + "/page/private/" + (i + 1), shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadedUrl());
			// Both loops expect the same success text, so the toast is cleared first. Otherwise
			// the previous toast would satisfy the wait.
			ShadowToast.reset();
			click(detail, R.id.btn_Dz);
			waitUntil("applied", () -> "提交成功，等待客服与您联系".equals(lastToast()));
		}
		// detail is still the second good's screen, so this applies for it again.
		ShadowToast.reset();
		click(detail, R.id.btn_Dz);
		waitUntil("refused", () -> "您已提交过申请，请等待客服与您联系".equals(lastToast()));
	}

	/** The demo user's messages, newest first; a tapped row (below the pull header) opens its own message. */
	@Test
	public void systemMessages() {
		MainUi main = login(MOBILE, PASSWORD);
		((CustomTitle) main.findViewById(R.id.ctitle)).textView_right.performClick();
		MessageListActivity messages = next(MessageListActivity.class);
		// The demo user has three messages.
		waitUntil("messages", () -> messages.adapter.list.size() == 3);
		// a finished pull loads the list again: each message once
		messages.messageList.setRefreshing();
		messages.messageList.onRefreshComplete();
		waitUntil("the pull", () -> !messages.dialog.isShowing());
		assertEquals(3, messages.adapter.list.size());
		ListView list = messages.messageList.getRefreshableView();
		String[] titles = { "孝薪到账", "订单已发货", "欢迎加入" }, contents = { "签到孝薪10元", "", "感谢您注册" };
		// i is 0 and then 2: the first and last messages.
		for (int i = 0; i < 3; i += 2) {
			assertEquals(titles[i], ((TextView) messages.adapter.getView(i, null, list).findViewById(R.id.tv_lmessageTitle)).getText().toString());
			// The list's position 0 is the pull header, so row i sits at position i + 1 and is
			// clicked with id i.
			list.performItemClick(null, i + 1, i);
			MessageDetailActivity detail = next(MessageDetailActivity.class);
			assertEquals(titles[i], detail.title.getText().toString());
			assertTrue(detail.time.getText().toString().startsWith("2026-"));
			assertTrue(detail.content.getText().toString().startsWith(contents[i]));
		}
	}
}
