/*
 * Shows and edits the parents' details held in the shared UserUtils.userDetail record. Each field
 * has a read-only TextView and a matching EditText, and flag tells which set is on screen.
 * onCreate binds the views, sets the title-bar button and fills both sets from the record. A click
 * on that button calls changeContent. In display mode it swaps to the editors; in edit mode it
 * builds a request with putData and sends it through ServiceController, and on success it stores
 * the returned record, refills the views and swaps back. Dates are sent as seconds since the
 * epoch, and a stored "0" means no date.
 */
package com.callavo.wjl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class ParentsActivity extends BaseActivity {
	private TextView tv_f_name;
	private TextView f_text_riqi;
	private TextView f_text_mobile;
	private TextView f_hobby;
	private TextView tv_m_name;
	private TextView m_text_riqi;
	private TextView m_text_mobile;
	private TextView m_hobby;
	private TextView jinianri;
	private EditText tv_f_name_bian;
	private EditText f_text_riqi_bian;
	private EditText f_text_mobile_bian;
	private EditText f_hobby_bian;
	private EditText tv_m_name_bian;
	private EditText m_text_riqi_bian;
	private EditText m_text_mobile_bian;
	private EditText m_hobby_bian;
	private EditText jinianri_bian;
	/**
	 * The same format both shows and parses dates, so a date shown as 2000-01-01 parses back to
	 * the same day; it works in the device's default time zone.
	 */
	public SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * False while the read-only views are shown and true while the editors are; it is toggled only
	 * when edit mode opens and after a successful save.
	 */
	private boolean flag;

	@Override
	public int setLayout() {
		return R.layout.activity_parents;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		// initview must run first, because init, initViews and the click handler all use the
		// fields it fills.
		initview();
		init();
		initLiserner();
		initViews();
	};
	private void initLiserner() {
		
	}
	private void init() {
		showTitle("心系爸妈");
		setBack();
		// flag is still false here, so the button starts with the 编辑 label and is wired to click.
		if (!flag) {
			setRightText(!flag?"编辑":"完成",click);
		}
	}
	/**
	 * One listener serves both modes; changeContent reads flag to decide whether to open the
	 * editors or to save.
	 */
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changeContent();
		}
	};
	public void changeContent() {
		// In display mode, hide the read-only views, show the editors (initViews has already
		// filled them) and relabel the button.
		if (!flag) {
			tv_f_name.setVisibility(View.GONE);
			f_text_riqi.setVisibility(View.GONE);
			f_text_mobile.setVisibility(View.GONE);
			f_hobby.setVisibility(View.GONE);
			tv_m_name.setVisibility(View.GONE);
			m_text_riqi.setVisibility(View.GONE);
			m_text_mobile.setVisibility(View.GONE);
			f_hobby.setVisibility(View.GONE);
			m_hobby.setVisibility(View.GONE);
			jinianri.setVisibility(View.GONE);
			
			tv_f_name_bian.setVisibility(View.VISIBLE);
			f_text_riqi_bian.setVisibility(View.VISIBLE);
			f_text_mobile_bian.setVisibility(View.VISIBLE);
			f_hobby_bian.setVisibility(View.VISIBLE);
			tv_m_name_bian.setVisibility(View.VISIBLE);
			m_text_riqi_bian.setVisibility(View.VISIBLE);
			m_text_mobile_bian.setVisibility(View.VISIBLE);
			f_hobby_bian.setVisibility(View.VISIBLE);
			m_hobby_bian.setVisibility(View.VISIBLE);
			jinianri_bian.setVisibility(View.VISIBLE);
			setRightText("完成", click);
			// flag becomes true, so the next click saves.
			flag=!flag?true:false;
			
		}else {
			// putData returns null when a date cannot be parsed; nothing is sent then, and the
			// editors stay open with flag still true, so the user can correct the entry and click
			// again.
			final AbstractCommonData acd=putData();
			if (acd!=null) {
				// The progress indicator is shown before the request and cancelled in both
				// callbacks.
				showProcess();
				// The user id and ticket come from the current record, and the endpoint travels as
				// the url entry alongside the form fields.
				acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
				acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
				acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.updateInfo);
				acd.putObjectValue("iservice", new IServiceLogic() {
					
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						cancelProcess();
						toast("修改成功");
						// This replaces the shared record with the response's data block, so
						// initViews below and the personal-info screen read the saved values.
						UserUtils.userDetail=acd.getDataValue("data");
						// Refills both view sets from the new record before switching back, so a
						// later edit starts from it.
						initViews();
						tv_f_name.setVisibility(View.VISIBLE);
						f_text_riqi.setVisibility(View.VISIBLE);
						f_text_mobile.setVisibility(View.VISIBLE);
						f_hobby.setVisibility(View.VISIBLE);
						tv_m_name.setVisibility(View.VISIBLE);
						m_text_riqi.setVisibility(View.VISIBLE);
						m_text_mobile.setVisibility(View.VISIBLE);
						f_hobby.setVisibility(View.VISIBLE);
						m_hobby.setVisibility(View.VISIBLE);
						jinianri.setVisibility(View.VISIBLE);
						
						tv_f_name_bian.setVisibility(View.GONE);
						f_text_riqi_bian.setVisibility(View.GONE);
						f_text_mobile_bian.setVisibility(View.GONE);
						f_hobby_bian.setVisibility(View.GONE);
						tv_m_name_bian.setVisibility(View.GONE);
						m_text_riqi_bian.setVisibility(View.GONE);
						m_text_mobile_bian.setVisibility(View.GONE);
						f_hobby_bian.setVisibility(View.GONE);
						m_hobby_bian.setVisibility(View.GONE);
						jinianri_bian.setVisibility(View.GONE);
						setRightText("编辑", click);
						// flag becomes false again, returning the screen to display mode.
						flag=!flag?true:false;
						return null;
					}
					
					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						cancelProcess();
						return null;
					}
				});
				// Here this is the activity itself, because the line sits outside the anonymous
				// callback.
				ServiceController.addService(acd, this);
			}
		}
	}
	private void initview() {
		tv_f_name = (TextView) getView(R.id.tv_f_name);
		f_text_riqi = (TextView) getView(R.id.f_text_riqi);
		f_text_mobile = (TextView) getView(R.id.f_text_mobile);
		f_hobby = (TextView) getView(R.id.f_hobby);
		tv_m_name = (TextView) getView(R.id.tv_m_name);
		m_text_riqi = (TextView) getView(R.id.m_text_riqi);
		m_text_mobile = (TextView) getView(R.id.m_text_mobile);
		m_hobby = (TextView) getView(R.id.m_hobby);
		jinianri = (TextView) getView(R.id.jinianri);
		
		tv_f_name_bian = (EditText) getView(R.id.tv_f_name_bian);
		f_text_riqi_bian = (EditText) getView(R.id.f_text_riqi_bian);
		f_text_mobile_bian = (EditText) getView(R.id.f_text_mobile_bian);
		f_hobby_bian = (EditText) getView(R.id.f_hobby_bian);
		tv_m_name_bian = (EditText) getView(R.id.tv_m_name_bian);
		m_text_riqi_bian = (EditText) getView(R.id.m_text_riqi_bian);
		m_text_mobile_bian = (EditText) getView(R.id.m_text_mobile_bian);
		m_hobby_bian = (EditText) getView(R.id.m_hobby_bian);
		jinianri_bian = (EditText) getView(R.id.jinianri_bian);
	}

	@Override
	public void initViews() {
		// Names and hobbies are copied as they are, while dates and mobile numbers treat the
		// string "0" as unset and show an empty field.
		tv_f_name.setText(UserUtils.userDetail.getStringValue("father_name"));
		// Dates are stored as seconds, so they are multiplied by 1000 for Date. For example, 86400
		// becomes 86400000 ms, one day after the epoch, and sf shows it in the device's time zone.
		f_text_riqi.setText(UserUtils.userDetail.getStringValue("father_birth_time").equals("0")?"":sf.format(new Date(UserUtils.userDetail.getLongValue("father_birth_time")*1000)));
		f_text_mobile.setText(UserUtils.userDetail.getStringValue("father_mobile").equals("0")?"":UserUtils.userDetail.getStringValue("father_mobile"));
		f_hobby.setText(UserUtils.userDetail.getStringValue("father_hobby"));
		tv_m_name.setText(UserUtils.userDetail.getStringValue("mother_name"));
		m_text_riqi.setText(UserUtils.userDetail.getStringValue("mother_birth_time").equals("0")?"":sf.format(new Date(UserUtils.userDetail.getLongValue("mother_birth_time")*1000)));
		m_text_mobile.setText(UserUtils.userDetail.getStringValue("mother_mobile").equals("0")?"":UserUtils.userDetail.getStringValue("mother_mobile"));
		m_hobby.setText(UserUtils.userDetail.getStringValue("mother_hobby"));
		jinianri.setText(UserUtils.userDetail.getStringValue("mother_father_lovetime").equals("0")?"":sf.format(new Date(UserUtils.userDetail.getLongValue("mother_father_lovetime")*1000)));
		
		// The editors get the same values as the read-only views, so edit mode opens with the
		// saved record.
		tv_f_name_bian.setText(UserUtils.userDetail.getStringValue("father_name"));
		f_text_riqi_bian.setText(UserUtils.userDetail.getStringValue("father_birth_time").equals("0")?"":sf.format(new Date(UserUtils.userDetail.getLongValue("father_birth_time")*1000)));
		f_text_mobile_bian.setText(UserUtils.userDetail.getStringValue("father_mobile").equals("0")?"":UserUtils.userDetail.getStringValue("father_mobile"));
		f_hobby_bian.setText(UserUtils.userDetail.getStringValue("father_hobby"));
		tv_m_name_bian.setText(UserUtils.userDetail.getStringValue("mother_name"));
		m_text_riqi_bian.setText(UserUtils.userDetail.getStringValue("mother_birth_time").equals("0")?"":sf.format(new Date(UserUtils.userDetail.getLongValue("mother_birth_time")*1000)));
		m_text_mobile_bian.setText(UserUtils.userDetail.getStringValue("mother_mobile").equals("0")?"":UserUtils.userDetail.getStringValue("mother_mobile"));
		m_hobby_bian.setText(UserUtils.userDetail.getStringValue("mother_hobby"));
		jinianri_bian.setText(UserUtils.userDetail.getStringValue("mother_father_lovetime").equals("0")?"":sf.format(new Date(UserUtils.userDetail.getLongValue("mother_father_lovetime")*1000)));
	}

	@Override
	public void getDatas() {
		
	}
	/**
	 * Builds the form part of the update request from the editors; it returns null, after a toast,
	 * when any filled date field cannot be parsed by sf.
	 */
	public AbstractCommonData putData() {
		try {
			AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
			// Text fields are sent even when empty, so clearing one sends an empty string.
			acd.putStringValue("father_name", tv_f_name_bian.getText().toString());
			// An empty date field leaves its key out of the request entirely rather than sending
			// 0.
			if (!TextUtils.isEmpty(f_text_riqi_bian.getText())) {
				// Date text becomes whole seconds at local midnight: parse gives milliseconds and
				// integer division by 1000 drops them. For example, 1970-01-02 in UTC gives
				// 86400000 / 1000 = 86400.
				acd.putStringValue("father_birth_time", sf.parse(f_text_riqi_bian.getText().toString()).getTime()/1000+"");
			}
			acd.putStringValue("father_mobile", f_text_mobile_bian.getText().toString());
			acd.putStringValue("father_hobby", f_hobby_bian.getText().toString());
			acd.putStringValue("mother_name", tv_m_name_bian.getText().toString());
			if (!TextUtils.isEmpty(m_text_riqi_bian.getText())) {
				acd.putStringValue("mother_birth_time", sf.parse(m_text_riqi_bian.getText().toString()).getTime()/1000+"");
			}
			acd.putStringValue("mother_mobile",  m_text_mobile_bian.getText().toString());
			acd.putStringValue("mother_hobby", m_hobby_bian.getText().toString());
			// The third date follows the same rule: it is sent only when filled.
			if (!TextUtils.isEmpty(jinianri_bian.getText())) {
				acd.putStringValue("mother_father_lovetime", sf.parse(jinianri_bian.getText().toString()).getTime()/1000+"");
			}
			return acd;
		} catch (ParseException e) {
			toast("日期格式错误");
			e.printStackTrace();
		}
		return null;
	}
}
