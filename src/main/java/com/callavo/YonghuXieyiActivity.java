/*
 * Shows a titled screen with a back action and a text view, then fetches the user agreement text
 * from the server and displays it. The request goes to ServiceController with a callback that
 * dismisses the progress indicator on either outcome and fills the text view only on success.
 */
package com.callavo;

import android.os.Bundle;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.BaseActivity;

import utils.UrlUtils;

public class YonghuXieyiActivity extends BaseActivity {

	public TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		// initViews runs before getDatas so that text is already assigned when the success
		// callback writes to it.
		initViews();
		getDatas();
	}
	
	
	@Override
	public int setLayout() {
		return R.layout.activity_yonghu_xieyi;
	}
	@Override
	public void initViews() {
		showTitle("用户协议");
		setBack();
		text = (TextView) getView(R.id.yonghu_xieyi_text);
	}
	@Override
	public void getDatas() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory
				.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl +"/Api/user/getUserContractInfo");
		acd.putObjectValue("iservice", new IServiceLogic() {

			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// Shows the response's "data" string as is; on error the text view keeps whatever
				// the layout gave it.
				text.setText(acd.getStringValue("data"));
				return null;
			}

			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();

				return null;
			}
		});
		ServiceController.addService(acd, this);
	}
	
}
