/*
 * Tests the stays tab of MainUi and a stay's detail screen under Robolectric, and holds the static
 * helpers that this class and StayBookingTest drive them with. staysTab and openStay reach a
 * loaded detail, otherStay switches stays through the title's list, choose and checkIn set its
 * options, and nextStarted builds whichever screen was last started. The choosers leave their
 * picks in static UserUtils fields. Each helper ends with a wait or an idle of the main looper, so
 * its caller can assert at once.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.ydyl.YanglaoDetailActivity;
import com.callavo.cs.view.CustomTitle;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.UserUtils;

/**
 * The price rule, the stays tab of MainUi, and a stay's detail with its
 * choices, likes and price.
 */
public class StaysTest extends JobTest {

	/**
	 * Without this, a choice left by one test would let the next test's submit skip the first
	 * refusal that stayDetailShowsLikesAndTakesChoices checks.
	 */
	@After
	public void clearChoices() {
		UserUtils.fangxing = null;
		UserUtils.fangxingId = null;
		UserUtils.tianshu = null;
	}

	@Test
	public void staysListPagesDialsAndOpensStay() {
		MainUi main = login(MOBILE, PASSWORD);
		PullToRefreshGridView grid = staysTab(main);
		GridView cells = grid.getRefreshableView();
		assertEquals("三亚·海棠湾康养之旅", text(cells.getAdapter().getView(0, null, cells), R.id.ydyl_grid_item_name));
		assertEquals("昆明", text(cells.getAdapter().getView(1, null, cells), R.id.ydyl_grid_item_city));
		// a pull asks for page 2, which the 3 seeded stays leave empty: nothing is repeated
		pull(grid);
		assertTrue(main.dialog.isShowing());
		waitUntil("page 2", () -> !main.dialog.isShowing());
		assertEquals(3, cells.getAdapter().getCount());

		((CustomTitle) ((View) grid.getParent()).findViewById(R.id.ctitle)).imageView_right.performClick();
		// The title's right image dials UserUtils.phone. Taking that intent off the queue lets the
		// later nextStarted find the detail's intent.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + UserUtils.phone, dial.getDataString());

		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		YanglaoDetailActivity detail = nextStarted(YanglaoDetailActivity.class).get();
		// The stay is passed by its ntourismid extra. Its name appears only once its record has
		// loaded, hence the wait.
		assertEquals("2", detail.getIntent().getStringExtra("ntourismid"));
		waitUntil("the stay", () -> "昆明·春城温泉颐养".equals(detail.name.getText().toString()));
	}

	@Test
	public void stayDetailShowsLikesAndTakesChoices() {
		ActivityController<YanglaoDetailActivity> c = openStay(login(MOBILE, PASSWORD), 0);
		YanglaoDetailActivity detail = c.get();
		assertEquals("三亚", detail.title.textView_title.getText().toString());
		assertEquals(4, detail.mViewPager.getAdapter().getCount());
		assertEquals("冬季温暖湿润，海滨空气清新，适合怕冷的长辈过冬。", detail.jieshaoDetail.getText().toString());
		// 详情 opens the introduction itself
		int web = detail.liyouDetail.getLayoutParams().height;
		// web holds the other section's height from before the tap. Comparing it afterwards shows
		// that the tap grew only the introduction.
		click(detail, R.id.yanglao_detail_jieshao);
		assertEquals(LayoutParams.WRAP_CONTENT, detail.jieshaoDetail.getLayoutParams().height);
		assertEquals(web, detail.liyouDetail.getLayoutParams().height);

		// another stay of the title's list, then like and unlike it
		otherStay(detail, 2);
		assertEquals("桂林·山水田园慢居", detail.name.getText().toString());
		assertEquals("0", detail.zanNum.getText().toString());
		// The like shows only after the server answers, with its toast and the count going from 0
		// to 1.
		click(detail, R.id.ydyl_detail_zan);
		waitUntil("like", () -> "收藏成功".equals(lastToast()) && "1".equals(detail.zanNum.getText().toString()));
		// loaded again, the stay keeps the like
		otherStay(detail, 2);
		// Reading 1 after a fresh load shows that the count comes from the server, not only from
		// the screen's own increment.
		assertEquals("1", detail.zanNum.getText().toString());
		click(detail, R.id.ydyl_detail_zan);
		waitUntil("unlike", () -> "取消收藏".equals(lastToast()) && "0".equals(detail.zanNum.getText().toString()));

		// Submit checks its fields in order: the FanxingActivity choice, then the DateNumActivity
		// choice, then the date. Each refusal gives a toast and starts no screen.
		click(detail, R.id.ydyl_submit_btn);
		assertEquals("请选择入住房型", lastToast());
		choose(c, FanxingActivity.class, R.id.yanglao_detail_fanxing_layout, R.id.fanxing_list, 0, "田园单人间  ￥120.0");
		assertEquals("31", UserUtils.fangxingId);
		assertEquals("田园单人间", detail.fangxing.getText().toString());
		click(detail, R.id.ydyl_submit_btn);
		assertEquals("请选择入住天数", lastToast());
		choose(c, DateNumActivity.class, R.id.yanglao_detail_datenum_layout, R.id.fanxing_list, 1, "14天");
		assertEquals("14天", detail.datenum.getText().toString());
		waitUntil("the price", () -> "合计：1694.0元".equals(detail.count.getText().toString()));
		click(detail, R.id.ydyl_submit_btn);
		assertEquals("请选择入住日期", lastToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// a stay that can't be loaded or liked leaves no loading box behind
		UserUtils.userDetail.putStringValue("ticket", "");
		otherStay(detail, 0);
		assertEquals("请先登录", lastToast());
		click(detail, R.id.ydyl_detail_zan);
		waitUntil("the like refused", () -> !((BaseActivity) detail).dialog.isShowing());
	}

	/** getPrice is sent the room type, days, adults and child type; the total is the server's. */
	@Test
	public void priceFollowsEveryChoice() {
		ActivityController<YanglaoDetailActivity> c = openStay(login(MOBILE, PASSWORD), 0);
		YanglaoDetailActivity detail = c.get();
		choose(c, FanxingActivity.class, R.id.yanglao_detail_fanxing_layout, R.id.fanxing_list, 1, "海景大床房  ￥260.0");
		choose(c, DateNumActivity.class, R.id.yanglao_detail_datenum_layout, R.id.fanxing_list, 1, "15天");
		// 260 × 15 + insurance 1.5 × 15
		waitUntil("one adult", () -> "合计：3922.5元".equals(detail.count.getText().toString()));
		// A second adult doubles the whole total: 2 × 3922.5 = 7845.
		click(detail, R.id.ydyl_adult_plus);
		waitUntil("two adults", () -> "合计：7845.0元".equals(detail.count.getText().toString()));
		((Spinner) detail.findViewById(R.id.spinner1)).setSelection(2);
		// a child of 1m-1.2m pays half the room and is insured too
		waitUntil("a child", () -> "合计：9817.5元".equals(detail.count.getText().toString()));
		// Insurance for three people over 15 days is 1.5 × 15 × 3 = 67.5. The child adds 130 × 15
		// + 22.5 = 1972.5 to the 7845.
		assertEquals("67.5", detail.baoxianText.getText().toString());
		// detail.money holds the same total as a number. A delta of 0 works because 9817.5 is
		// exact in binary.
		assertEquals(9817.5, detail.money, 0);

		// another stay clears the choices on screen, and one picture timer runs
		otherStay(detail, 1);
		assertEquals("选择房型 选择天数 合计：0元", detail.fangxing.getText() + " " + detail.datenum.getText() + " " + detail.count.getText());
		// Dumps the main looper's queue as text and counts the what=1 messages for the detail's
		// handler. Two would mean that reloading started a second timer beside the first.
		List<String> queued = new ArrayList<String>();
		Looper.getMainLooper().dump(queued::add, "");
		assertEquals(1, queued.stream().filter(m -> m.contains("what=1 target=" + detail.mHandler.getClass().getName())).count());
		// and stops with the screen
		c.pause().stop().destroy();
		// After destroy no what=1 message is left, so nothing queued reaches the destroyed screen.
		assertFalse(detail.mHandler.hasMessages(1));
	}

	// ---- helpers, also used by StayBookingTest ----

	static PullToRefreshGridView staysTab(MainUi main) {
		// The grid fills from a request, so the count of 3 seeded stays is awaited before the grid
		// is handed out.
		main.findViewById(R.id.menu_two).performClick();
		PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.ydyl_grid);
		waitUntil("the stays", () -> grid.getRefreshableView().getAdapter().getCount() == 3);
		return grid;
	}

	/** Opens the stays tab of the main screen and taps the stay at the position. */
	static ActivityController<YanglaoDetailActivity> openStay(MainUi main, int position) {
		GridView cells = staysTab(main).getRefreshableView();
		// The name is read from the cell before the tap. That lets the wait below tell when the
		// detail has loaded this very stay, rather than showing an empty name.
		String name = text(cells.getAdapter().getView(position, null, cells), R.id.ydyl_grid_item_name);
		cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
		ActivityController<YanglaoDetailActivity> c = nextStarted(YanglaoDetailActivity.class);
		waitUntil("the stay", () -> name.equals(c.get().name.getText().toString()));
		return c;
	}

	/** Taps the stay at the position in the title's list of other stays and waits for it. */
	static void otherStay(YanglaoDetailActivity detail, int position) {
		detail.title.textView_title.performClick();
		ListView others = (ListView) detail.popWindow.getContentView().findViewById(R.id.pop_window_list);
		others.performItemClick(others.getAdapter().getView(position, null, others), position, position);
		// The loading box closing marks the end of the load, whether the stay came back or was
		// refused.
		waitUntil("the other stay", () -> !((BaseActivity) detail).dialog.isShowing());
	}

	/** Opens the chooser from the detail, taps the row and comes back to the detail. */
	static void choose(ActivityController<YanglaoDetailActivity> c, Class<? extends Activity> chooser, int layout,
			int list, int row, String shown) {
		click(c.get(), layout);
		// Pausing the detail while the chooser is in front mirrors Android's lifecycle; the
		// matching resume comes after the row tap.
		c.pause();
		Activity screen = next(chooser);
		ListView rows = (ListView) screen.findViewById(list);
		waitUntil("the choices", () -> rows.getAdapter() != null);
		assertEquals(shown, ((TextView) rows.getAdapter().getView(row, null, rows)).getText().toString());
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		// The tap must finish the chooser. The pick is left in UserUtils fields, as the fangxingId
		// check in the detail test shows.
		assertTrue(screen.isFinishing());
		c.resume();
		// Idling runs what resuming posted, so the chosen text is already on the detail when the
		// caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the check-in day in the detail's date picker. */
	static void checkIn(YanglaoDetailActivity detail, int year, int month, int day) {
		click(detail, R.id.yanglao_detail_riqi_layout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 1 given here is January.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> ActivityController<T> nextStarted(Class<T> type) {
		// Waits for any start, then takes it off the queue. The test fails if that start names
		// another activity, such as one a test left unconsumed.
		waitUntil(type.getSimpleName() + " to be started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent the app sent, so its extras reach it. setup
		// creates, starts and resumes it.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Scrolls the grid to its end, then drags up from the bottom and lets go, as a finger does. */
	static void pull(PullToRefreshGridView grid) {
		// The grid is first scrolled to its last cell, so the drag pulls from the end instead of
		// just scrolling the grid.
		grid.getRefreshableView().setSelection(grid.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The drag starts mid-width 10 px above the bottom, moves up 60 and then 200 px with
		// events 20 ms apart, and lets go where it stopped.
		float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y, y - 60, y - 200, y - 200 };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			grid.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
