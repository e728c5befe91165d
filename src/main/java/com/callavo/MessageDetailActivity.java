/*
 * Shows one notice that arrives as a JSON string in the "json" extra and is parsed in onCreate.
 * Its title, time and content go into three text views. If parsing throws, data stays null and
 * getDatas leaves the views untouched.
 */
package com.callavo;

import android.os.Bundle;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.exception.InstanceDataException;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailActivity extends BaseActivity {

	public TextView title;
	public TextView time;
	public TextView content;
	public AbstractCommonData data;
	public SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		setBack();
		showTitle("系统提醒");
		try {
			data = DataConvertFactory.getInstanceByJson(getIntent()
					.getStringExtra("json"));
		} catch (InstanceDataException e) {
			e.printStackTrace();
		}
		// initViews must run before getDatas, which writes into the views that initViews finds.
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_message_detail;
	}

	@Override
	public void initViews() {
		title = (TextView) getView(R.id.message_detail_title);
		time = (TextView) getView(R.id.message_detail_time);
		content = (TextView) getView(R.id.message_detail_content);
	}

	@Override
	public void getDatas() {
		if (data != null) {
			title.setText(data.getStringValue("title"));
			// create_time is in seconds
			time.setText(sf.format(new Date(data.getLongValue("create_time")*1000L)));
			content.setText(data.getStringValue("content"));
		}
	}

}
