/*
 * Builds a 42-cell month grid in the constructor and serves it to a grid view. The constructor
 * works out the shown month from a base date plus offsets, then fills dayNumber with the tail of
 * the previous month, the shown month and the start of the next. getView styles each cell by its
 * position, marks signed days found in the shared set and highlights today; the other getters
 * report cell text, the shown year and month, and the first and last positions of the month.
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavo.R;
import com.callavo.cs.activity.main.CalendarActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 签到日历的月份表格: 6行7列, 周日开头. 本月之前和之后的格子是上月末和下月初的日期(灰色),
 * 今天用橙色粗体, 已签到的日子用 qiandaod 做背景.
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private Resources res;
	/** 已签到的日子, "yyyy-M-d", 取自 CalendarActivity.set */
	private Set<String> set;
	private String[] dayNumber = new String[42];
	private int showYear;
	private int showMonth;
	/** 本月1号是星期几, 0为周日 */
	private int dayOfWeek;
	private int daysOfMonth;
	/** 今天所在的格子, 不在本页为-1 */
	private int currentFlag = -1;

	/**
	 * jumpMonth 和 jumpYear 是相对 year_c 年 month_c 月(从1起)的偏移, 可以为负.
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = rs;
		if (context instanceof CalendarActivity) {
			// 同一个集合, 签到数据回来后 notifyDataSetChanged 即可
			set = ((CalendarActivity) context).set;
		} else {
			set = new HashSet<String>();
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() first drops the time fields, and Calendar months are 0-based, hence month_c - 1.
		// add() then carries the offset across years, so December plus one month shows January of
		// the next year.
		c.set(year_c + jumpYear, month_c - 1, 1);
		c.add(Calendar.MONTH, jumpMonth);
		showYear = c.get(Calendar.YEAR);
		showMonth = c.get(Calendar.MONTH) + 1;
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the number of leading cells taken by
		// the previous month.
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Steps back one month only to read how many days it has, for the leading cells.
		c.add(Calendar.MONTH, -1);
		int lastDaysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayNumber.length; i++) {
			// A 31-day month starting on Wednesday after a 30-day month has dayOfWeek 3: cells 0-2
			// read 28, 29, 30, cells 3-33 read 1-31, and cells 34-41 read 1-8. Six rows always
			// fit, since at most 6 + 31 = 37 cells are needed.
			if (i < dayOfWeek) {
				// 上个月
				dayNumber[i] = (lastDaysOfMonth - dayOfWeek + 1 + i) + "";
			} else if (i < dayOfWeek + daysOfMonth) {
				// 本月
				int day = i - dayOfWeek + 1;
				dayNumber[i] = day + "";
				if (showYear == year_c && showMonth == month_c && day == day_c) {
					currentFlag = i;
				}
			} else {
				// 下个月
				dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + "";
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_calendar_day);
		tv.setText(dayNumber[position]);
		// Cells are recycled, so background and typeface are reset on every call before the cell
		// is styled.
		tv.setBackgroundResource(0);
		tv.setTypeface(Typeface.DEFAULT);
		if (position < dayOfWeek || position >= dayOfWeek + daysOfMonth) {
			tv.setTextColor(res.getColor(R.color.gray));
			return convertView;
		}
		// Months and days in the lookup key are not zero-padded, so the set must hold them in the
		// same form, such as 3 and 5 and not 03 and 05.
		tv.setTextColor(res.getColor(R.color.black));
		// 已签到
		if (set.contains(showYear + "-" + showMonth + "-" + dayNumber[position])) {
			tv.setBackgroundResource(R.drawable.qiandaod);
		}
		// 今天
		if (position == currentFlag) {
			tv.setTextColor(res.getColor(R.color.selected));
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return convertView;
	}

	/** 点击的格子的日期, 如 "5" */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	/** 本月1号的位置, 按表格上方有一行星期(7格)计 */
	public int getStartPositon() {
		// With dayOfWeek 3 the first day is at 10, and for a 31-day month the last is at 3 + 31 +
		// 7 - 1 = 40.
		return dayOfWeek + 7;
	}

	/** 本月最后一天的位置, 按表格上方有一行星期(7格)计 */
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	public String getShowYear() {
		return showYear + "";
	}

	public String getShowMonth() {
		return showMonth + "";
	}
}
