/*
 * WebView that records, on every touch, whether the host BaseActivity should treat it as
 * scrolling. While activity.tag is true, isScroll is true for every action except ACTION_UP.
 * Otherwise isScroll is always false. MyScrollView1 reads this flag to stop intercepting. The
 * context must be a BaseActivity.
 */
package com.callavo.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.callavo.cs.activity.BaseActivity;

public class MyWebView extends WebView {
	public BaseActivity activity;
	
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(activity.tag){
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				activity.isScroll = false;
	        } else {  
	        	activity.isScroll = true;
	        }
		}else{
			activity.isScroll = false;
		}
	    return super.onTouchEvent(ev);
	}

}
