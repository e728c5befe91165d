/*
 * Makes a ListView measure itself tall enough for all its rows, so the enclosing ScrollView does
 * the scrolling.
 */
package com.callavo.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView: 高度放下所有条目, 可放在ScrollView里
 */
public class NoScrollListview extends ListView {

	public NoScrollListview(Context context) {
		super(context);
	}

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
		// Integer.MAX_VALUE >> 2 = 536870911 is the largest usable AT_MOST height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
