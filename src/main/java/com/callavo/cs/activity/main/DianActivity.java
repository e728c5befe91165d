/*
 * Shows a grid of items in which every cell opens the same detail screen. initViews fills a local
 * list, hands it to DianAdapter for the grid, sets a click listener that starts YdxxDetileActivity
 * with the base class's animated transition, and wires the back arrow on the title bar. No data is
 * loaded, and getDatas is empty.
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
import com.callavo.cs.adapter.DianAdapter;
import com.callavo.cs.view.CustomTitle;

import java.util.ArrayList;

public class DianActivity extends BaseActivity {
	private CustomTitle title;
	/**
	 * The list lives for the whole activity and is filled only once, in initViews.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		initViews();
	}
	
	@Override
	public void initViews() {
		// Six identical placeholder entries ("5600") are added, so the grid always has exactly six
		// cells.
		for(int i=0;i<6;i++)
		{
			list.add("5600");
		}
		gridView=(GridView) getView(R.id.gv_yi);
		// The application context is passed to the adapter instead of the activity.
		gridView.setAdapter(new DianAdapter(getApplicationContext(), list));
		//执行gridview条目点击事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position and id are ignored, so every cell opens the same detail screen with no
				// extras in the Intent.
				Intent intent=new Intent(DianActivity.this,YdxxDetileActivity.class);
				startActivityByAniamtion(intent);
			}
		});
		// The title view here is ctitle_Yi, not ctitle. Only its back arrow is set; no title text
		// is set in code.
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
		return R.layout.activity_shouye_dian;
	}
}
