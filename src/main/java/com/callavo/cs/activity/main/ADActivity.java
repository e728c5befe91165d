/*
 * Shows a web page under a title bar with a back arrow. The page path comes from the "webUrl"
 * extra and is appended to UrlUtils.baseUrl. setBack is overridden to wire the CustomTitle's left
 * image, so initViews must assign title before calling it.
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

import utils.UrlUtils;

public class ADActivity extends BaseActivity {
	 
	private CustomTitle title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		initViews();
	}
	
	@Override
	public int setLayout() {
		return R.layout.activity_ad;		
	}
	@Override
	public void initViews() {
		Intent intent=getIntent();
		String webUrl=intent.getStringExtra("webUrl");
		title= (CustomTitle)getView(R.id.ctitle);
		WebView wv_ad= (WebView)getView(R.id.wv_ad);
		wv_ad.loadUrl(UrlUtils.baseUrl+webUrl);
		setBack();
		title.setTitle("广告");
	}
	@Override
	public void setBack() {
		// Relies on title already being set by initViews; called any earlier, title would still be
		// null here.
		title.imageView_left.setVisibility(View.VISIBLE);
		title.imageView_left.setImageResource(R.drawable.icon_back_small_white);
		title.imageView_left.setOnClickListener(new Back_Home());
		
	}
		class Back_Home implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				finish();
			}
		}

	@Override
	public void getDatas() {
		
	}
	
	
}
