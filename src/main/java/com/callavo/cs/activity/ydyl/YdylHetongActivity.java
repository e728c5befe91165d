/*
 * Shows a service contract fetched from the server and records the user's answer in the shared
 * static flag UserUtils.isAgree, which the online booking screen reads when it resumes. Tapping
 * either button sets the flag and closes the screen, so the caller sees the choice as soon as it
 * is back in front.
 */
package com.callavo.cs.activity.ydyl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import utils.UrlUtils;
import utils.UserUtils;

public class YdylHetongActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		// The request runs after initViews because doSuccess writes into text, which must already
		// be bound.
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_ydyl_hetong;
	}

	public TextView text;
	public Button disAgree;
	public Button agree;

	@Override
	public void initViews() {
		showTitle("服务合同");
		setBack();
		text = (TextView) getView(R.id.hetong_text);
		disAgree = (Button) getView(R.id.ydyl_hetong_disagree_btn);
		agree = (Button) getView(R.id.ydyl_hetong_agree_btn);

		disAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining clears the flag even if the user had ticked agreement earlier on the
				// booking screen.
				UserUtils.isAgree = false;
				finish();
			}
		});
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserUtils.isAgree = true;
				finish();
			}
		});
	}

	@Override
	public void getDatas() {
		showProcess();
		AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.hetong);
		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// The response's "data" value is shown as plain text exactly as the server sent
				// it.
				text.setText(acd.getStringValue("data"));
				return null;
			}
			
			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// On failure only the progress indicator is dismissed, so the contract area stays
				// empty and both buttons still work.
				cancelProcess();
				return null;
			}
		});
		// ServiceController sends the request to the "url" entry and then calls back into the
		// "iservice" object stored in the same data.
		ServiceController.addService(acd, this);
	}

}
