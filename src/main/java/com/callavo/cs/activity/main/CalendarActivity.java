/*
 * Daily sign-in calendar that also serves as a day picker. The constructor fixes today's year,
 * month and day. Every month change, and the "today" menu item, builds a new CalendarAdapter from
 * the jumpMonth/jumpYear offsets and those values, re-binds the grid and refreshes the header.
 * initViews loads sign-in history into set and the sign button posts today's sign-in, both through
 * ServiceController callbacks that hide the progress indicator. When launched with state "ruzhu"
 * or "lidian", tapping a day returns it under that key and finishes.
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.CalendarAdapter;
import com.callavo.wjl.activity.WoDeXxActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.UrlUtils;
import utils.UserUtils;

public class CalendarActivity extends BaseActivity {
	
	/**
	 * Replaced rather than changed on every month switch; the header and the grid click listener
	 * read whichever instance is current.
	 */
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	/**
	 * Offsets from the current month and year given to each new adapter; 0 and 0 show the current
	 * month.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	public int year_c = 0;
	public int month_c = 0;
	public int day_c = 0;
	private String currentDate = "";
	private LinearLayout preMouth;
	private LinearLayout aftMouth;
	private Bundle bd=null;
	private String ruzhuTime;
	private String lidianTime;
	private Bundle bun=null;
	private String state="";
	public Button xiaoxin;
	public Button qianDao;
	public Set<String>set=new HashSet<String>();
	/**
	 * Formats sign-in days without zero padding, the same pattern the constructor uses for
	 * currentDate.
	 */
	public SimpleDateFormat sf=new SimpleDateFormat("yyyy-M-d");
	public boolean isQiandao=false;
	/**
	 * Reads today once, at construction, as "yyyy-M-d" and splits it on '-', so month_c is 1-based
	 * and unpadded; the "today" menu item re-parses this same currentDate.
	 */
	public CalendarActivity(){
		Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		
		showTitle("每日签到");
		setBack();
		bd=new Bundle();
		bun=getIntent().getExtras();
		// Only these two states are kept; any other value leaves state empty, so day clicks in
		// addGridView then do nothing.
		if(bun!=null&&bun.getString("state").equals("ruzhu")){
			state=bun.getString("state");
		}else if(bun!=null&&bun.getString("state").equals("lidian")){
			state=bun.getString("state");
		}
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c);
		addGridView();
		gridView.setAdapter(calV);
		initViews();
		preMouth=(LinearLayout)findViewById(R.id.btn_prev_month);
		aftMouth=(LinearLayout)findViewById(R.id.btn_next_month);
		topText = (TextView) findViewById(R.id.tv_month);
		addTextToTopTextView(topText);
		xiaoxin =(Button)getView(R.id.calendar_xiaoxin);
		qianDao=(Button)getView(R.id.user_qiandao);
		// isQiandao, set by initViews or by a successful sign-in, makes a repeat tap only show a
		// toast instead of posting again.
		qianDao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isQiandao){
					toast("今日已签到");
				}else {
					showProcess();
					AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
					acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.qianDao);
					acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
					acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
					acd.putObjectValue("iservice", new IServiceLogic() {
						@Override
						public AbstractCommonData doSuccess(
								AbstractCommonData acd) {
							cancelProcess();
							toast(acd.getStringValue("data"));
							
							qianDao.setBackgroundResource(R.drawable.qiandaod);
							isQiandao=true;
							return null;
						}
						
						@Override
						public AbstractCommonData doError(AbstractCommonData acd) {
							// On failure only the progress indicator is hidden; isQiandao stays
							// false, so the user can tap again.
							cancelProcess();
							
							return null;
						}
					});
					ServiceController.addService(acd, CalendarActivity.this);
				}
				
			}
		});
		xiaoxin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CalendarActivity.this,WoDeXxActivity.class);
				startActivityByAniamtion(intent);
			}
		});
		preMouth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// addGridView runs first to re-fetch the grid and reinstall its click listener;
				// decrementing jumpMonth then shows the previous month.
				addGridView();
				jumpMonth--;
				
				calV = new CalendarAdapter(CalendarActivity.this, getResources(),
						jumpMonth, jumpYear, year_c, month_c, day_c);
				gridView.setAdapter(calV);
				addTextToTopTextView(topText);
				
				
			}
		});


		aftMouth.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addGridView();
						jumpMonth++;
						calV = new CalendarAdapter(CalendarActivity.this, getResources(),
								jumpMonth, jumpYear, year_c, month_c, day_c);
						gridView.setAdapter(calV);
						addTextToTopTextView(topText);
				
					}
				});		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "今天");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Clears both offsets and restores today's values from currentDate before
				// rebuilding the adapter, so the grid returns to the current month.
				jumpMonth = 0;
				jumpYear = 0;
				addGridView();
				year_c = Integer.parseInt(currentDate.split("-")[0]);
				month_c = Integer.parseInt(currentDate.split("-")[1]);
				day_c = Integer.parseInt(currentDate.split("-")[2]);
				calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
						year_c, month_c, day_c);
				gridView.setAdapter(calV);
				addTextToTopTextView(topText);
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public void addTextToTopTextView(TextView view) {
		// The header is the adapter's shown year and month followed by a tab, so it must run after
		// calV is replaced.
		StringBuffer textDate = new StringBuffer();
		
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		
		view.setText(textDate);
		view.setTextColor(Color.BLACK);
	
	}

	

	 private void addGridView() {
		 gridView = (GridView) findViewById(R.id.gridview);
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent,
	                            View view,
	                            int position,
	                            long id) {
	                int startPosition = calV.getStartPositon();
	                int endPosition = calV.getEndPosition();
	                // Accepts positions from startPosition-7 through endPosition-7; with start 3
	                // and end 33, positions 0 through 26 are handled and the rest ignored.
	                if (startPosition <= position + 7 && endPosition - 7 >= position) {
	                    // The day number is the part of the clicked item's text before the first
	                    // dot.
	                    String scheduleDay = calV.getDateByClickItem(position).split(
	                            "\\.")[0];
	                    String scheduleMonth = calV.getShowMonth();
	                    // Both strings read month then day; month "3" and day "7" give 3月7日. Only
	                    // one of them is stored, chosen by state.
	                    ruzhuTime=scheduleMonth +"月"+scheduleDay +"日";
	                    lidianTime=scheduleMonth +"月"+scheduleDay +"日";
						Intent intent=new Intent();
						if(state.equals("ruzhu")){
							bd.putString("ruzhu",ruzhuTime);
							System.out.println("ruzhuuuuuu"+bd.getString("ruzhu"));
						}else if(state.equals("lidian")){
							bd.putString("lidian",lidianTime);
						}
						// A picked day goes back to the screen that asked for it.
						if(!bd.isEmpty()){
							setResult(RESULT_OK, intent.putExtras(bd));
							finish();
						}
	                }
	            }

	        });
	}

	@Override
	public int setLayout() {
		return R.layout.calendar;
	}

	@Override
	public void initViews() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url",
				UrlUtils.baseUrl + UrlUtils.userQian);
		acd.putStringValue("user_id",
				UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket",
				UserUtils.userDetail.getStringValue("ticket"));
	
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
			
				List<AbstractCommonData> list=acd.getDataValue("data").getArrayValue("sign_list");
				// Any is_sign above 0 marks the button as signed and sets isQiandao, so the sign
				// button will not post again.
				if(acd.getDataValue("data").getIntValue("is_sign")>0){
					
					qianDao.setBackgroundResource(R.drawable.qiandaod);
					isQiandao=true;
				}
				// sign_time is in seconds
				for (AbstractCommonData a : list) {
					// sign_time is scaled to milliseconds; 60 becomes 60000. Formatting with sf
					// stores each day once, however many entries share it.
					set.add(sf.format(new Date(a.getLongValue("sign_time")*1000)));
				}
				// set is filled before this call, so the grid redraws only after all sign-in days
				// are in place.
				calV.notifyDataSetChanged();
				return null;
			}
			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

	@Override
	public void getDatas() {
		
	}
}
