/*
 * Detail page for a custom-made item. The item id, name and content path come from intent extras,
 * read in onCreate before initViews uses them. The page loads from UrlUtils.baseUrl plus that
 * path. The button posts an application with the user id, ticket and item id, the left title icon
 * closes the page with its animation, and the right one opens the phone dialer.
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

import utils.UrlUtils;
import utils.UserUtils;

public class CustomMadeDetailActivity extends BaseActivity{
	private CustomTitle title;
	private Button btn_Dz;
	private String privategoodsid;
	private String private_goods_name;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		Intent intent=getIntent();
		privategoodsid=intent.getStringExtra("privategoodsid");
		private_goods_name=intent.getStringExtra("private_goods_name");
		url=intent.getStringExtra("private_goods_content_url");
		initViews();
	}
	@Override
	public void initViews() {
		title=(CustomTitle)getView(R.id.ctitle);
		btn_Dz=(Button)getView(R.id.btn_Dz);
		title.setTitle(private_goods_name);
		WebView wv=(WebView)findViewById(R.id.wv);
		wv.loadUrl(UrlUtils.baseUrl+url);
		btn_Dz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ticket=UserUtils.userDetail.getStringValue("ticket");
				String id=UserUtils.userDetail.getStringValue("id");
				AbstractCommonData acd=DataConvertFactory.getInstanceEmpty();
				// Unlike the web view's address, this url is used as it is, without baseUrl in
				// front.
				acd.putStringValue("url", UrlUtils.dingZhiShenQing);
				acd.putStringValue("user_id", id);
				acd.putStringValue("ticket", ticket);
				acd.putStringValue("privategoodsid", privategoodsid);
				acd.putObjectValue("iservice", new IServiceLogic() {
					
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						toast("提交成功，等待客服与您联系");
						return null;
					}
					
					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						return null;
					}
				});
				ServiceController.addService(acd,CustomMadeDetailActivity.this );
			}
		});

		
		title.setLeftImage(R.drawable.message_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityByAniamtion();
			}
		});
		title.setRightImage(R.drawable.telphone, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with UserUtils.phone filled in and leaves placing
				// the call to the user; FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + UserUtils.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void getDatas() {

	}

	@Override
	public int setLayout() {
		return R.layout.activity_shouye_dangao;
	}
	
}
