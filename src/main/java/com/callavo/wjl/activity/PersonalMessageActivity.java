/*
 * Shows the user's own name, gender, birth date and mobile from UserUtils.userDetail, and lets the
 * user edit the name, gender and birth date in place. initview binds the views and fills the
 * read-only ones, and init sets the title-bar button. The click listener then toggles between
 * display and edit mode through flag. Saving sends the edited values with the stored id and ticket
 * through ServiceController. On success the returned record replaces the shared one and the screen
 * returns to display mode; the mobile number has no editor here.
 */
package com.callavo.wjl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.UrlUtils;
import utils.UserUtils;

public class PersonalMessageActivity extends BaseActivity {
	private TextView text_name;
	private Spinner sex;
	private TextView text_riqi;
	private TextView text_mobile;
	/**
	 * False in display mode and true in edit mode.
	 */
	private boolean flag;
	private TextView sex1;
	private TextView text_name_bian;
	private TextView text_riqi_bian;
	public SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * sd caches the formatted birth date used to prefill the date editor, and birth_time1 holds
	 * the same date in seconds, with 0 meaning unset.
	 */
	public String sd;
	private long birth_time1;
	private String birth_time;

	@Override
	public int setLayout() {
		return R.layout.activity_personal_message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initview();
		init();
		initLiserner();
	}
	private void initLiserner() {
		
	}
	private void initview() {
		text_name = (TextView) getView(R.id.text_name);
		sex = (Spinner)getView(R.id.sex);
		sex1 = (TextView) getView(R.id.sex1);
		text_riqi = (TextView) getView(R.id.text_riqi);
		text_mobile = (TextView) getView(R.id.text_mobile);
		text_name_bian = (TextView) getView(R.id.text_name_bian);
		text_riqi_bian = (TextView) getView(R.id.text_riqi_bian);
		text_name.setText(UserUtils.userDetail.getStringValue("username"));
		text_mobile.setText(UserUtils.userDetail.getStringValue("mobile"));
		sex1.setText(UserUtils.userDetail.getStringValue("gender"));
		birth_time = UserUtils.userDetail.getStringValue("birth_time");
		// The record's birth_time must be a decimal string of seconds, otherwise Long.parseLong
		// throws here.
		birth_time1 = Long.parseLong(birth_time);
		// Seconds times 1000 gives the milliseconds Date needs; for example, 946684800 becomes
		// 946684800000, formatted in the device's time zone.
		sd = sdf.format(new Date(birth_time1*1000)) ;
		// Zero means no date is stored, so a gray hint replaces the formatted epoch date.
		if (birth_time1==0) {
			text_riqi.setText("请输入时间，格式为：xxxx-xx-xx");
			text_riqi.setTextColor(getResources().getColor(R.color.gray));
		}else {
			text_riqi.setText(sd);
		}
	}
	private void init() {
		showTitle("个人信息");
		setBack();
		if (!flag) {
			setRightText(!flag?"编辑":"完成",click);
		}
	}
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Entering edit mode swaps the name, date and gender views to their editors and
				// prefills them from the record.
				if (!flag) {
					text_name.setVisibility(View.GONE);
					text_riqi.setVisibility(View.GONE);
					sex1.setVisibility(View.GONE);
					sex.setVisibility(View.VISIBLE);
					text_name_bian.setVisibility(View.VISIBLE);
					text_riqi_bian.setVisibility(View.VISIBLE);
					text_name_bian.setText(UserUtils.userDetail.getStringValue("username"));
					// With no stored date the date editor is left as it is, rather than being
					// filled with the epoch date.
					if (birth_time1!=0) {
						text_riqi_bian.setText(sd);
					}
					// 男 selects position 0, 女 position 1, and any other value, including an empty
					// one, position 2.
					if (UserUtils.userDetail.getStringValue("gender").equals("男")) {
						sex.setSelection(0);
					}else if (UserUtils.userDetail.getStringValue("gender").equals("女")) {
						sex.setSelection(1);
					}else {
						sex.setSelection(2);
					}
					setRightText("完成", click);
					flag=!flag?true:false;
				}else {
					try {
						// The flag returns to display mode only on success, so after a bad date or
						// a failed request the next click retries the save.
						final String name=text_name_bian.getText().toString();
						final String riqi=text_riqi_bian.getText().toString();
						// genders is indexed by the spinner position, so R.array.sex1 must list
						// its values in the same 0/1/2 order used when edit mode opens.
						final String[] genders=getResources().getStringArray(R.array.sex1);
						AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
						acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.updateInfo);
						acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
						acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
						acd.putStringValue("username", name);
						// An empty or unparsable date throws ParseException here, before the
						// request is queued, so nothing is sent. Otherwise the date goes out as
						// whole seconds at local midnight of the typed day.
						acd.putStringValue("birth_time", sdf.parse(riqi).getTime()/1000+"");
						acd.putStringValue("gender", genders[sex.getSelectedItemPosition()]);
						acd.putObjectValue("iservice", new IServiceLogic() {
							
							@Override
							public AbstractCommonData doSuccess(AbstractCommonData acd) {
								sex1.setVisibility(View.VISIBLE);
								sex.setVisibility(View.GONE);
								text_name.setVisibility(View.VISIBLE);
								text_riqi.setVisibility(View.VISIBLE);
								
								text_name_bian.setVisibility(View.GONE);
								text_riqi_bian.setVisibility(View.GONE);
								
								text_name.setText(name);
								// The spinner still holds the submitted choice, so the label shows
								// the value that was sent.
								sex1.setText(genders[sex.getSelectedItemPosition()]);
								UserUtils.userDetail =acd.getDataValue("data");
								// The next edit starts from the saved date.
								birth_time1 = UserUtils.userDetail.getLongValue("birth_time");
								sd = sdf.format(new Date(birth_time1*1000));
								// The read-only date shows the text as the user typed it, not the
								// server's value reformatted through sdf.
								text_riqi.setText(text_riqi_bian.getText());
								toast("修改成功");
								setRightText("编辑",click);
								flag=!flag?true:false;
								// Undoes the gray hint colour that initview sets when no date was
								// stored.
								text_riqi.setTextColor(getResources().getColor(R.color.black));
								return null;
							}
							
							@Override
							public AbstractCommonData doError(AbstractCommonData acd) {
								return null;
							}
						});
						// The outer class is named because this line runs inside the anonymous
						// click listener.
						ServiceController.addService(acd, PersonalMessageActivity.this);
					} catch (ParseException e) {
						toast("日期格式错误");
					}
				}
		}
	};
	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}

}
