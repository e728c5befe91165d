package com.bravinex.android.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bravinex.android.libs.enums.DragEdge;
import com.bravinex.android.libs.enums.ShowMode;

/**
 * Stand-in for the bravinex swipe row: its first child lies under the last one, and dragging the
 * row from its drag edge moves the last child aside to show the first.
 */
public class ZSwipeItem extends FrameLayout {

	private ShowMode showMode = ShowMode.PullOut;
	private DragEdge dragEdge = DragEdge.Right;
	private float downX;

	public ZSwipeItem(Context context) {
		super(context);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (dragEdge == DragEdge.Right ? dx < -20 : dx > 20) {
				open();
			} else if (Math.abs(dx) > 20) {
				close();
			}
		}
		return true;
	}

	public void open() {
		View bottom = getChildAt(0);
		int width = dragEdge == DragEdge.Right ? -bottom.getWidth() : bottom.getWidth();
		getChildAt(getChildCount() - 1).setTranslationX(width);
		if (showMode == ShowMode.PullOut) {
			bottom.setTranslationX(0);
		}
		bottom.setVisibility(View.VISIBLE);
	}

	public void close() {
		getChildAt(getChildCount() - 1).setTranslationX(0);
		getChildAt(0).setVisibility(View.INVISIBLE);
	}
}
