/*
 * Covers the 学习分享 tab's grid of four entries and the screens they open. The first two both open
 * ShenghuoFenxiangActivity on different categories, told apart by which seeded post each lists.
 * The third lists activities and the fourth health tips, with each row opening a web page by
 * article number. The share screen is checked for its rows, its page counter, liking and unliking,
 * commenting through FenxiangPinglunActivity and publishing with a picture through
 * IdentityVerifyActivity. onResume is called by hand so the list reloads after each child screen
 * closes. Helpers bind rows through the adapter with a fresh view, as the list would.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.ydyl.IdentityVerifyActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import utils.UrlUtils;

/** The study & share tab's entries, shared posts, activities and tips. */
public class ShareTest extends JobTest {

	/** The four entries of the 学习分享 tab open their screens, the two share ones each on its category. */
	@Test
	public void tabOpensFourEntries() {
		MainUi main = login(MOBILE, PASSWORD);
		String[] titles = { "生活分享站", "养老帮帮忙", "天天有活动", "养生小贴士" };
		String[] posts = { "今天带孙子去公园放风筝，天气真好！", "请问大家，老人晚上总是失眠怎么办？" };
		for (int i = 0; i < 4; i++) {
			// Entries 0 and 1 open the share screen, 2 the activities and 3 the tips.
			Activity page = entry(main, i, (Class<? extends Activity>) (i < 2 ? ShenghuoFenxiangActivity.class : i == 2 ? HuodongActivity.class : YangshengActivity.class));
			assertEquals(titles[i], ((BaseActivity) page).title.textView_title.getText().toString());
			if (i < 2) {
				ShenghuoFenxiangActivity share = (ShenghuoFenxiangActivity) page;
				waitUntil("posts", () -> !share.adapter.list.isEmpty());
				List<String> shown = new ArrayList<String>();
				for (int j = 0; j < share.adapter.getCount(); j++) {
					shown.add(text(row(share, j), R.id.shenghuo_share_content));
				}
				// Each category must show its own post and not the other's.
				assertTrue(shown.contains(posts[i]));
				assertFalse(shown.contains(posts[1 - i]));
			}
		}
	}

	/** Posts of 生活分享站, paging, like, comment (an empty one refused) and publishing with a picture. */
	@Test
	public void sharePosts() throws Exception {
		ShenghuoFenxiangActivity share = entry(login(MOBILE, PASSWORD), 0, ShenghuoFenxiangActivity.class);
		// Page 1 of the seeded posts holds three.
		waitUntil("posts", () -> share.adapter.list.size() == 3);
		assertEquals("王阿姨", text(row(share, 0), R.id.shenghuo_share_name));
		assertEquals("我，李叔叔", text(row(share, 0), R.id.shenghuo_share_zan_person));
		// A row's comments are read through the row's own nested list, one line each.
		assertEquals("[李叔叔：风筝真漂亮！, 王阿姨回复李叔叔：孙子自己画的。]", lines(row(share, 0), R.id.shenghuo_fenxiang_item_list, R.id.fenxiang_item_list_item_text).toString());
		// a finished pull appends page 2, empty here
		share.listView.setRefreshing();
		// Completing a pull fetches the next page. Page 2 is empty here, so the list stays at
		// three while page moves on to 3, the page the next pull would ask for.
		share.listView.onRefreshComplete();
		waitUntil("page 2", () -> share.page == 3);
		assertEquals(3, share.adapter.list.size());

		// like, then take it back
		for (String likers : new String[] { "王阿姨，我", "王阿姨" }) {
			// The first click adds 我 to the likers, and the second removes it again.
			row(share, 1).findViewById(R.id.shenghuo_fenxiang_item_zan).performClick();
			waitUntil("like", () -> likers.equals(text(row(share, 1), R.id.shenghuo_share_zan_person)));
		}
		// the like reloaded page 1, so the next pull asks for page 2 again
		assertEquals(2, share.page);

		row(share, 1).findViewById(R.id.shenghuo_fenxiang_item_pinglun).performClick();
		FenxiangPinglunActivity pinglun = next(FenxiangPinglunActivity.class);
		click(pinglun, R.id.pinglun_send);
		assertEquals("请输入评论内容", lastToast());
		type(pinglun, R.id.pinglun_content, "看着真好吃");
		click(pinglun, R.id.pinglun_send);
		// The comment screen closes only after the comment is sent.
		waitUntil("comment sent", pinglun::isFinishing);
		// Resuming the share screen reloads it so the new comment shows in the row.
		new Instrumentation().callActivityOnResume(share);
		waitUntil("comment shown", () -> lines(row(share, 1), R.id.shenghuo_fenxiang_item_list, R.id.fenxiang_item_list_item_text)
				.contains("张孝文：看着真好吃"));

		share.title.imageView_right.performClick();
		IdentityVerifyActivity fabu = next(IdentityVerifyActivity.class);
		click(fabu, R.id.fabu_send);
		assertEquals("请输入分享内容", lastToast());
		click(fabu, R.id.fabu_add_img);
		// Adding a picture starts a picker for a result; the picture is then fed back through a
		// registered content stream.
		IntentForResult pick = shadowOf(fabu).getNextStartedActivityForResult();
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(fabu.getContentResolver()).registerInputStream(uri, new FileInputStream("src/main/res/drawable/xxyz_img1.png"));
		shadowOf(fabu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		type(fabu, R.id.fabu_content, "今天学会了包饺子");
		click(fabu, R.id.fabu_send);
		waitUntil("published", fabu::isFinishing);
		new Instrumentation().callActivityOnResume(share);
		// The new post is listed first and carries one picture.
		waitUntil("post shown", () -> share.adapter.list.size() == 4);
		View first = row(share, 0);
		assertEquals("张孝文", text(first, R.id.shenghuo_share_name));
		assertEquals("今天学会了包饺子", text(first, R.id.shenghuo_share_content));
		assertEquals(1, ((GridView) first.findViewById(R.id.shenghuo_fenxiang_item_gridview)).getAdapter().getCount());
	}

	/** Each activity row (below the pull header) and each tip opens its own page. */
	@Test
	public void activitiesAndTips() {
		MainUi main = login(MOBILE, PASSWORD);
		HuodongActivity huodong = entry(main, 2, HuodongActivity.class);
		waitUntil("activities", () -> huodong.adapter.list.size() == 2);
		ListView list = huodong.listView.getRefreshableView();
		String[] titles = { "重阳节社区登高活动", "智能手机使用讲座" };
		for (int i = 0; i < 2; i++) {
			assertEquals(titles[i], text(huodong.adapter.getView(i, null, list), R.id.huodong_list_item_title));
			// The pull-to-refresh list puts its header at position 0, so activity i is clicked at
			// i + 1; the tips list below is clicked at i.
			list.performItemClick(null, i + 1, i);
			HuodongDetailActivity detail = next(HuodongDetailActivity.class);
			// Activity i opens article 6 + i, and tip i opens article 8 + i.
			assertEquals(UrlUtils.baseUrl + "/page/article/" + (6 + i), shadowOf(detail.wb).getLastLoadedUrl());
		}
		YangshengActivity tips = entry(main, 3, YangshengActivity.class);
		waitUntil("tips", () -> tips.adapter.list.size() == 2);
		for (int i = 0; i < 2; i++) {
			tips.listView.performItemClick(null, i, i);
			YangshengDetailActivity detail = next(YangshengDetailActivity.class);
			assertEquals(UrlUtils.baseUrl + "/page/article/" + (8 + i), shadowOf(detail.wb).getLastLoadedUrl());
		}
		// Back closes the share panel and the dimming with it
		tips.listView.performItemClick(null, 0, 0);
		YangshengDetailActivity detail = next(YangshengDetailActivity.class);
		click(detail, R.id.textView_right_image);
		// Opening the share panel dims the window to half alpha.
		assertEquals(0.5f, detail.getWindow().getAttributes().alpha, 0);
		View panel = detail.popWindow.getContentView().getRootView();
		// Both the down and up events of Back go to the panel's root, a full press that dismisses
		// it and restores alpha to 1.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1f, detail.getWindow().getAttributes().alpha, 0);
	}

	/** Taps entry i of the 学习分享 tab and opens the screen it asks for. */
	static <T extends Activity> T entry(MainUi main, int i, Class<T> type) {
		click(main, R.id.menu_three);
		GridView grid = (GridView) main.findViewById(R.id.xxyz_grid);
		// The clicked view passed in is a freshly bound cell of the grid.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return next(type);
	}

	static View row(ShenghuoFenxiangActivity share, int i) {
		return share.adapter.getView(i, null, share.listView.getRefreshableView());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of the rows of the list or grid id inside view. */
	static List<String> lines(View view, int id, int textId) {
		// Any AdapterView works, so a ListView or a GridView nested in a row can be read.
		AdapterView<?> list = (AdapterView<?>) view.findViewById(id);
		Adapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Binds each item without a recycled view and reads textId from it.
			out.add(text(adapter.getView(i, null, list), textId));
		}
		return out;
	}
}
