/*
 * ScrollView that keeps its usual intercept decision but gives it up while the host BaseActivity's
 * isScroll flag is true, so a child that sets that flag (MyWebView does) keeps the touch stream.
 * The constructor casts its context to BaseActivity, so the view must be inflated inside one.
 */
package com.callavo.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.callavo.cs.activity.BaseActivity;

public class MyScrollView1 extends ScrollView {
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	public BaseActivity activity;

	public MyScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
        activity = (BaseActivity) context;
	}

	/**
	 * Reports a scroll only when it is mostly vertical. For example, distanceY 10 and distanceX 3
	 * gives true, and the reverse gives false.
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
			}
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		System.out.println("intercept");
		// If the ScrollView would intercept but isScroll is true, the result is false and the
		// events go on to the child.
		return super.onInterceptTouchEvent(ev) && !activity.isScroll;
	}

}
