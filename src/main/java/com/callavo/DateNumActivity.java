/*
 * Reuses the list screen to pick a number of days: same request, rows read from "date_list" and
 * labelled with the count plus "天", and only the bare number stored on selection.
 */
package com.callavo;

import com.bravinex.commondata.AbstractCommonData;

import utils.UserUtils;

/**
 * 选择天数: 选中后写入 UserUtils.tianshu (只存数字, 显示时由 YanglaoDetailActivity 加 "天").
 */
public class DateNumActivity extends FanxingActivity {

	public DateNumActivity() {
		titleText = "选择天数";
		listKey = "date_list";
	}

	@Override
	protected String label(AbstractCommonData d) {
		return d.getStringValue("date_num") + "天";
	}

	@Override
	protected void choose(AbstractCommonData d) {
		UserUtils.tianshu = d.getStringValue("date_num");
	}
}
