/*
 * Loads the "url" extra, built by the list screen from the base URL and the entry's content path,
 * into a WebView. getDatas has nothing to do.
 */
package com.callavo;

import android.os.Bundle;
import android.webkit.WebView;

import com.callavo.cs.activity.BaseActivity;

/**
 * 天天有活动详情
 * 
 * 
 */
public class HuodongDetailActivity extends BaseActivity {

	public WebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_huodong_detail;
	}

	@Override
	public void initViews() {
		showTitle("活动详情");
		setBack();
		wb = (WebView) getView(R.id.huodong_detail_web);
		wb.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void getDatas() {

	}

}
