/*
 * Splash screen that waits briefly, opens either the welcome screen or the login screen, and then
 * closes itself.
 */
package com.callavo.cs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callavo.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页 在该屏幕上展示
 * 
 */
public class HelloActivity extends BaseActivity {
	
	Intent it;
	@Override
	public int setLayout() {
		return R.layout.activity_hello;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIntent(500);
	}

	/**
	 * 设置要执行的意图
	 */
	public void setIntent(int time) {
		
		// 判断是不是首次登录
		SharedPreferences sharedPreferences = getSharedPreferences("isFirstLogin", MODE_PRIVATE);
		// A missing key reads as false, so when the flag was never stored the login screen is
		// chosen.
		boolean isFirstEnter = sharedPreferences.getBoolean("isFirstEnter", false);
		if (isFirstEnter) {
			it = new Intent(this, WelcomeActivity.class);
		} else {
			it = new Intent(this,LoginActivity.class);
		}

		// One-shot timer. The task runs once, after time ms (500 from onCreate), on the timer
		// thread, and then cancels the timer so its thread can end.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				startActivityByAniamtion(it);
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, time);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

}
