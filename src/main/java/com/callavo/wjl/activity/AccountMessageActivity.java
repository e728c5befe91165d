/*
 * Account-info menu screen with two rows, each opening its own screen: one for the user's own
 * details and one for the parents' details.
 */
package com.callavo.wjl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

public class AccountMessageActivity extends BaseActivity {
	private RelativeLayout gerenxinxi;
	private RelativeLayout fumuxinxi;

	@Override
	public int setLayout() {
		return R.layout.activity_accountmessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before initview, so its getView lookups can find the rows;
		// initListener then needs the rows that initview stored.
		setContentView(baseUi.getConvertView());
		showTitle("账户信息");
		setBack();
		initview();
		initListener();
	}
	private void initview() {
		gerenxinxi = (RelativeLayout) getView(R.id.gerenxinxi);
		fumuxinxi = (RelativeLayout) getView(R.id.fumuxinxi);
	}
	private void initListener() {
		gerenxinxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No extras are passed, because both target screens read the shared
				// UserUtils.userDetail record themselves.
				Intent intent=new Intent(getApplicationContext(),PersonalMessageActivity.class);
				startActivity(intent);
			}
		});
		fumuxinxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),ParentsActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}

}
