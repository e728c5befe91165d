/*
 * Shows a grid of items in which every cell opens the same detail screen. initViews fills a local
 * list, hands it to XiaoAdapter for the grid, sets a click listener that starts YdxxDetileActivity
 * with the base class's animated transition, and wires the back arrow. No data is loaded, and
 * getDatas is empty.
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.XiaoAdapter;
import com.callavo.cs.view.CustomTitle;

import java.util.ArrayList;

public class XiaoActivity extends BaseActivity {
	/**
	 * The list is filled only once, in initViews, and backs the adapter for the activity's
	 * lifetime.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	private GridView gridView;
	private CustomTitle title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		initViews();
	}
	
	@Override
	public void initViews() {
		// Six identical placeholder entries ("5600") are added, so the grid always shows six
		// cells.
		for(int i=0;i<6;i++)
		{
			list.add("5600");
		}
		gridView=(GridView) getView(R.id.gv_yi);
		// The adapter gets the application context rather than this activity.
		gridView.setAdapter(new XiaoAdapter(getApplicationContext(), list));
		//执行gridview条目点击事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position and id are not used, so every cell opens the same detail screen with no
				// extras.
				Intent intent=new Intent(XiaoActivity.this,YdxxDetileActivity.class);
				startActivityByAniamtion(intent);
			}
		});
		// Only the back arrow is set on ctitle_Yi; no title text is set in code.
		title=(CustomTitle) getView(R.id.ctitle_Yi);
		title.setLeftImage(R.drawable.message_back,new OnClickListener() {
			
            @Override
            public void onClick(View v) {
                finishActivityByAniamtion();       
            }
        });
		
	}
	
	@Override
	public void getDatas() {
		
	}
	
	@Override
	public int setLayout() {
		// This layout must contain gv_yi and ctitle_Yi, the same ids DianActivity looks up in its
		// own layout.
		return R.layout.activity_shouye_xiao;
	}
}
