/*
 * Shows the welcome layout and waits for a tap on welcome_enter, which opens LoginActivity and
 * finishes this screen, so going back from login does not return here.
 */
package com.callavo.cs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callavo.R;

/**
 * 欢迎页 点击进入后到登录页
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initViews() {
		getView(R.id.welcome_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityByAniamtion(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
			}
		});
	}

	@Override
	public void getDatas() {

	}

}
