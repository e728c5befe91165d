/*
 * Collects guest details for a booking. The "data" extra holds the booking as JSON, and its
 * adultnum goes to PersonInfoAdapter, whose rows are read on submit. Every field of every row must
 * be non-blank. Each row becomes one record in a "userinfo" array added to the booking. The
 * booking is then serialised back to JSON, handed to YudingOnlineActivity, and this screen
 * finishes.
 */
package com.callavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.exception.InstanceDataException;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.activity.ydyl.YudingOnlineActivity;
import com.callavo.cs.adapter.PersonInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 * 
 * 
 */
public class PersonInfoActivity extends BaseActivity {
	public PersonInfoAdapter adapter;
	public ListView listView;
	/**
	 * One holder is reused for every row during submit; it only points at the current row's
	 * fields.
	 */
	public ViewHolder vh = new ViewHolder();
	public AbstractCommonData data;
	public Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_person_info;
	}

	@Override
	public void initViews() {
		try {
			data = DataConvertFactory.getInstanceByJson(getIntent()
					.getStringExtra("data"));
			adapter = new PersonInfoAdapter(this, data.getIntValue("adultnum"));
		} catch (InstanceDataException e) {
			e.printStackTrace();
		}
		listView = (ListView) getView(R.id.person_info_list);
		submitBtn = (Button) getView(R.id.person_info_btn);
		listView.setAdapter(adapter);
		setBack();
		showTitle("在线预订");
	}

	@Override
	public void getDatas() {
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();
				for (int i = 0; i < adapter.getCount(); i++) {
					AbstractCommonData acd = DataConvertFactory
							.getInstanceEmpty();
					// A position with no stored view stops the submit with a toast before anything
					// is saved.
					View view = adapter.map.get(i);
					if(view==null){
						toast("入住人信息不完整");
						return;
					}
					vh.name = (EditText) view
							.findViewById(R.id.person_info_item_name);
					vh.sex = (EditText) view
							.findViewById(R.id.person_info_item_sex);
					vh.phone = (EditText) view
							.findViewById(R.id.person_info_item_phone);
					vh.shenfen = (EditText) view
							.findViewById(R.id.person_info_item_shenfen);
					// Checks run in the order name, sex, id number, phone. The first field that is
					// blank after trimming stops the submit with its own toast. For example, a
					// name of only spaces fails here.
					if (vh.name.getText().toString().trim().length() == 0) {
						toast("入住人姓名不能为空");
						return;
					} else if (vh.sex.getText().toString().trim().length() == 0) {
						toast("性别不能为空");
						return;
					} else if (vh.shenfen.getText().toString().trim()
							.length() == 0) {
						toast("身份证号码不能为空");
						return;
					} else if (vh.phone.getText().toString().trim().length() == 0) {
						toast("手机号码不能为空");
						return;
					}
					// The stored values are not trimmed, so surrounding spaces are kept.
					acd.putStringValue("username", vh.name.getText().toString());
					acd.putStringValue("gender", vh.sex.getText().toString());
					acd.putStringValue("idcard", vh.shenfen.getText()
							.toString());
					acd.putStringValue("mobile", vh.phone.getText().toString());
					list.add(acd);
				}
				// Every row passed the checks, so list holds one record per row in position order.
				data.putArrayValue("userinfo", list);
				Intent intent = new Intent(PersonInfoActivity.this,
						YudingOnlineActivity.class);
				intent.putExtra("data", DataConvertFactory.praseNormJson(data));
				startActivity(intent);
				// finish removes this screen, so going back from the booking screen does not
				// return here.
				finish();
			}
		});
	}

	/**
	 * Holds the four input fields of one guest row.
	 */
	public static class ViewHolder {
		public EditText name;
		public EditText sex;
		public EditText shenfen;
		public EditText phone;

	}
}
