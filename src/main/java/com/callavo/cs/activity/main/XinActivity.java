/*
 * Shows a grid built from six identical string entries and opens the product detail screen from
 * any cell. initViews fills the list, hands it to XinAdapter, wires the cell clicks, and makes the
 * title's back image close the screen.
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.XinAdapter;
import com.callavo.cs.view.CustomTitle;

import java.util.ArrayList;

/**
 * 首页中的入选新品
 */
public class XinActivity extends BaseActivity {
	private ArrayList<String> list = new ArrayList<String>();
	private GridView gridView;
	private CustomTitle title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		initViews();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_shouye_xin;
	}

	@Override
	public void initViews() {
		// Six identical entries give the grid six cells. XinAdapter receives this same list
		// object.
		for (int i = 0; i < 6; i++) {
			list.add("5600");
		}

		gridView = (GridView) getView(R.id.gv_yi);
		gridView.setAdapter(new XinAdapter(getApplicationContext(), list));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every cell opens the same detail screen. The position and id are not read, and
				// no extras are added to the intent.
				Intent intent=new Intent(XinActivity.this,YdxxDetileActivity.class);
				startActivityByAniamtion(intent);
			}
		});

		title = (CustomTitle) getView(R.id.ctitle_Yi);
		title.setLeftImage(R.drawable.message_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityByAniamtion();
			}
		});
	}

	@Override
	public void getDatas() {

	}
}
