/*
 * Checks CalendarActivity, the sign-in calendar, and CalendarAdapter, its month grid. Day cells
 * are found by scanning the adapter for the first "1" and counting on from there, so the checks
 * hold whatever weekday a month starts on. When a day falls in the previous month, the test steps
 * back a month and then forward again. Other tests sign a new user in across two open screens and
 * use the screen as a day picker that returns "ruzhu". Adapters are also built directly to check
 * the six-week layout, month offsets across years, and which cells are marked or bold.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.CalendarActivity;
import com.callavo.cs.adapter.CalendarAdapter;
import com.callavo.cs.view.CustomTitle;
import com.callavo.wjl.activity.WoDeXxActivity;

import java.time.LocalDate;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Daily sign-in and the rules of the month grid. */
public class SignInTest extends JobTest {

	/** The demo user's signed days (1, 2, 3 and 5 days ago) show in their months; 小信 opens 我的孝薪. */
	@Test
	public void signedDaysAndMonths() {
		CalendarActivity cal = calendar(login(MOBILE, PASSWORD));
		LocalDate today = LocalDate.now();
		for (int d = 1; d <= 5; d++) {
			LocalDate day = today.minusDays(d);
			// A day up to five back may fall in the previous month, which has to be shown first.
			boolean before = day.getMonthValue() != today.getMonthValue();
			if (before) {
				click(cal, R.id.btn_prev_month);
			}
			// Of the five past days, only the one 4 days back is unsigned.
			assertEquals("day " + day, d != 4, signed(cal, day.getDayOfMonth()));
			if (before) {
				click(cal, R.id.btn_next_month);
			}
		}
		click(cal, R.id.btn_prev_month);
		// The month label ends in a tab character, so month() builds the expected text.
		assertEquals(month(today.minusMonths(1)), ((TextView) cal.findViewById(R.id.tv_month)).getText().toString());
		click(cal, R.id.btn_next_month);
		// Two steps forward from the previous month land on the next one.
		click(cal, R.id.btn_next_month);
		assertEquals(month(today.plusMonths(1)), ((TextView) cal.findViewById(R.id.tv_month)).getText().toString());
		click(cal, R.id.calendar_xiaoxin);
		assertEquals("我的孝薪", next(WoDeXxActivity.class).title.textView_title.getText().toString());
	}

	/** A new user signs in for today; a second sign-in the same day is refused by the server. */
	@Test
	public void signInForToday() {
		MainUi main = login(newUser(), PASSWORD);
		// Both screens are opened before signing, so the second keeps the state it loaded before
		// the sign-in.
		CalendarActivity first = calendar(main), second = calendar(main);
		int today = LocalDate.now().getDayOfMonth();
		assertFalse(signed(first, today));
		click(first, R.id.user_qiandao);
		waitUntil("signed", () -> first.isQiandao);
		// The toast counts one signed day this month, the new user's first.
		assertEquals("签到成功，本月已签到1天", lastToast());
		click(first, R.id.user_qiandao);
		// A second tap on the same screen is refused on the screen itself, without waiting for the
		// server.
		assertEquals("今日已签到", lastToast());
		// the other screen still thinks today is open: the server says no
		click(second, R.id.user_qiandao);
		// The server refuses the second screen, and that screen's flag stays false.
		waitUntil("refused", () -> "今天已签到".equals(lastToast()));
		assertFalse(second.isQiandao);
		// A freshly opened screen loads today's sign-in and marks its cell.
		CalendarActivity again = calendar(main);
		assertTrue(again.isQiandao);
		assertTrue(signed(again, today));
	}

	/** Opened to pick a check-in day, the screen hands the tapped day back; the sign-in screen stays. */
	@Test
	public void pickedDayGoesBack() {
		CalendarActivity cal = calendar(login(MOBILE, PASSWORD));
		CalendarActivity pick = start(CalendarActivity.class, new Intent().putExtra("state", "ruzhu"));
		for (CalendarActivity screen : new CalendarActivity[] { cal, pick }) {
			GridView grid = (GridView) screen.findViewById(R.id.gridview);
			int first = 0;
			// Skips the trailing days of the previous month to reach the 1st.
			while (!"1".equals(grid.getAdapter().getItem(first))) {
				first++;
			}
			// first + 9 is the 10th of the shown month, clicked on both screens.
			grid.performItemClick(null, first + 9, first + 9);
		}
		assertFalse(cal.isFinishing());
		assertTrue(pick.isFinishing());
		// In pick mode, the result holds the chosen day as the month number followed by 月10日,
		// under "ruzhu".
		assertEquals(LocalDate.now().getMonthValue() + "月10日", shadowOf(pick).getResultIntent().getStringExtra("ruzhu"));
	}

	/** Rule: 6 weeks from Sunday, the days of the months before and after around the shown one. */
	@Test
	public void monthLayout() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// February 2024 starts on a Thursday and has 29 days
		CalendarAdapter feb = new CalendarAdapter(RuntimeEnvironment.getApplication(), res, 0, 0, 2024, 2, 10);
		assertEquals(42, feb.getCount());
		assertEquals("28", feb.getItem(0));
		assertEquals("31", feb.getItem(3));
		assertEquals("1", feb.getItem(4));
		assertEquals("29", feb.getItem(32));
		assertEquals("1", feb.getItem(33));
		assertEquals(11, feb.getStartPositon());
		assertEquals(39, feb.getEndPosition());
		// offsets cross the year: December 2023 starts on a Friday, January 2025 on a Wednesday
		CalendarAdapter dec = new CalendarAdapter(RuntimeEnvironment.getApplication(), res, -2, 0, 2024, 2, 10);
		assertEquals("2023年12月", dec.getShowYear() + "年" + dec.getShowMonth() + "月");
		// A Friday start leaves five trailing days from the 26th and puts the 1st at 5.
		assertEquals("26", dec.getItem(0));
		assertEquals("1", dec.getItem(5));
		CalendarAdapter jan = new CalendarAdapter(RuntimeEnvironment.getApplication(), res, 11, 0, 2024, 2, 10);
		assertEquals("2025年1月", jan.getShowYear() + "年" + jan.getShowMonth() + "月");
		// A Wednesday start puts the 1st at 3, after the 29th to the 31st.
		assertEquals("29", jan.getItem(0));
		assertEquals("1", jan.getItem(3));
	}

	/** Rule: a day in the screen's set, as its own format writes it, is marked in its month only; today is bold. */
	@Test
	public void signedDaysMarked() {
		// Built without setup: only its set of signed days and its date format are used.
		CalendarActivity host = Robolectric.buildActivity(CalendarActivity.class).get();
		// GregorianCalendar counts months from 0, so 1 is the shown month, 0 the one before and 2
		// the one after.
		host.set.add(host.sf.format(new GregorianCalendar(2024, 1, 5).getTime()));
		host.set.add(host.sf.format(new GregorianCalendar(2024, 0, 30).getTime()));
		host.set.add(host.sf.format(new GregorianCalendar(2024, 2, 2).getTime()));
		CalendarAdapter feb = new CalendarAdapter(host, host.getResources(), 0, 0, 2024, 2, 10);
		GridView grid = new GridView(host);
		// With the 1st at 4, position 8 is the 5th, which is marked, and 9 (the 6th) is not.
		// Position 2 (the 30th before) and 34 (the 2nd after) stay unmarked although those days
		// are in the set.
		assertNotNull(cell(feb, grid, 8).getBackground());
		assertNull(cell(feb, grid, 9).getBackground());
		assertNull(cell(feb, grid, 2).getBackground());
		assertNull(cell(feb, grid, 34).getBackground());
		// Position 13 is the 10th, the day passed as the last argument, which is drawn bold.
		assertEquals(Typeface.DEFAULT_BOLD, cell(feb, grid, 13).getTypeface());
		assertEquals(Typeface.DEFAULT, cell(feb, grid, 12).getTypeface());
		CalendarAdapter mar = new CalendarAdapter(host, host.getResources(), 1, 0, 2024, 2, 10);
		// In the next month's grid the 1st is at 5, so position 6 is the 2nd and is marked.
		// Position 14, the 10th there, is not bold.
		assertNotNull(cell(mar, grid, 6).getBackground());
		assertNotEquals(Typeface.DEFAULT_BOLD, cell(mar, grid, 14).getTypeface());
	}

	/** Opens 签到 from the home tab and waits for the signed days. */
	static CalendarActivity calendar(MainUi main) {
		((CustomTitle) main.findViewById(R.id.ctitle)).textView_left.performClick();
		CalendarActivity cal = next(CalendarActivity.class);
		// Waits for the dialog shown while the signed days load.
		waitUntil("signed days", () -> !cal.dialog.isShowing());
		return cal;
	}

	static boolean signed(CalendarActivity cal, int day) {
		GridView grid = (GridView) cal.findViewById(R.id.gridview);
		ListAdapter a = grid.getAdapter();
		int first = 0;
		// There is no bound: a grid without a "1" runs past the adapter.
		while (!"1".equals(a.getItem(first))) {
			first++;
		}
		// A cell counts as signed when it has a background.
		return cell(a, grid, first + day - 1).getBackground() != null;
	}

	static TextView cell(ListAdapter a, GridView grid, int position) {
		return (TextView) a.getView(position, null, grid);
	}

	static String month(LocalDate day) {
		// The tab character matches the label on the screen.
		return day.getYear() + "年" + day.getMonthValue() + "月\t";
	}
}
