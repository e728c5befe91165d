/*
 * Takes free-text feedback and sends it to the server with the user's id and ticket. initViews
 * binds the input and the button before initLiserner attaches the submit handler that needs both.
 * On success the server's "data" string is shown as a toast and the screen closes; on error
 * nothing is shown and the screen stays open with the text intact.
 */
package com.callavo.wjl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import utils.UrlUtils;
import utils.UserUtils;

public class YiJianFanKuiActivity extends BaseActivity {

	private EditText et_yijianfankui;
	private Button bt_submit;

	@Override
	public int setLayout() {
		return R.layout.activity_yijianfankui;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());

		initTitle();
		// Called here directly so both fields are bound before initLiserner dereferences them.
		initViews();
		initLiserner();
	}

	private void initLiserner() {
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_yijianfankui.getText().toString();
				// Only zero-length text is rejected; text made only of spaces is still sent.
				if (TextUtils.isEmpty(content)) {
					toast("反馈内容不能为空...");
				} else {
					AbstractCommonData acd = DataConvertFactory
							.getInstanceEmpty();
					acd.putStringValue("url", UrlUtils.baseUrl
							+ UrlUtils.YIJIANFANKUI);
					acd.putStringValue("user_id", UserUtils.userDetail
							.getStringValue("id"));
					acd.putStringValue("ticket", UserUtils.userDetail
							.getStringValue("ticket"));
					acd.putStringValue("content", content);
					acd.putObjectValue("iservice", new IServiceLogic() {

						@Override
						public AbstractCommonData doSuccess(
								AbstractCommonData acd) {
							// The toast text comes from the response itself rather than from a
							// fixed message.
							String value = acd.getStringValue("data");
							toast(value);
							finish();
							return null;
						}

						@Override
						public AbstractCommonData doError(AbstractCommonData acd) {
							return null;
						}
					});

					ServiceController.addService(acd,
							YiJianFanKuiActivity.this);
				}
			}
		});
	}

	private void initTitle() {
		showTitle("意见反馈");
		setBack();
	}

	@Override
	public void initViews() {
		bt_submit = (Button) getView(R.id.bt_submit);
		et_yijianfankui = (EditText) getView(R.id.et_yijianfankui);
	}

	@Override
	public void getDatas() {
	}

}
