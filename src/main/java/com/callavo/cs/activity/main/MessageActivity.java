/*
 * Shows the system-message list and sends one message request for page 1. onCreate inflates the
 * layout, lets ViewUtils fill the @ViewInject fields, and then runs initViews. initViews shows a
 * progress indicator, posts the request through ServiceController with user id and ticket, and at
 * once fills the ListView from three fixed strings. The response is only printed, so the list does
 * not depend on it. MessageAdapter gets a callBack whose sendView puts a toast click listener on
 * the view it receives.
 */
package com.callavo.cs.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.universallist.ui.ZTBaseUi;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.MessageAdapter;
import com.callavo.cs.view.CustomTitle;

import java.util.ArrayList;

import utils.UrlUtils;
import utils.UserUtils;

public class MessageActivity extends BaseActivity {
	private TextView tv_Up,tv_Detile,conten;
	public CustomTitle title;
	private ListView listView;
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 5;// 视频内容默认展示行数
	public ZTBaseUi mainUi;
	/**
	 * page is sent as the "page" parameter. Nothing here changes it, so it stays 1.
	 */
	public int page = 1;

	private static final int SHOW_CONTENT_NONE_STATE = 0;// 初始状态
	private static final int SHRINK_UP_STATE = 1;// 收起状态
	private static final int SPREAD_STATE = 2;// 展开状态
	private static int mState = SHRINK_UP_STATE;

	@ViewInject(R.id.show_more)
	private RelativeLayout show_More;

	private ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		// inject fills show_More from its @ViewInject id, so it must come after setContentView or
		// the lookup finds no view.
		ViewUtils.inject(this);
		initViews();
	}

	@Override
	public void initViews() {
		// Both doSuccess and doError cancel this indicator, so it is dismissed whether the request
		// succeeds or fails.
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.messageUrl);
		// These reads dereference UserUtils.userDetail, so it must already hold the logged-in
		// user's id and ticket, or initViews throws a NullPointerException.
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putIntValue("page", page);
		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				System.out.println(acd);
				// Returning null leaves the response unused beyond the console print. The list
				// below is not updated from it.
				return null;
			}
			
			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		// The request runs through ServiceController with this activity, and its result comes back
		// later through the IServiceLogic stored under "iservice".
		ServiceController.addService(acd, this);
		
		// The list gets three fixed strings of different lengths, independent of the request
		// above.
		list.add("你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好");
		list.add("你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好");
		list.add("哈喽你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好你好");
		listView = (ListView) getView(R.id.lv_Message);
		title = (CustomTitle) getView(R.id.message_Ctitle);
		
		listView.setAdapter(new MessageAdapter(list, getApplicationContext(),new MessageAdapter.callBack() {
			
			@Override
			public void sendView(View view, View tvDetile, View tvUp) {
				// The click listener goes on the view passed as the first argument; tvDetile and
				// tvUp are not touched here.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toast("点击了");

					}
				});
			}
		}));
		// The title and back arrow are set after the adapter. Order does not matter between them,
		// since both only act on views already inflated.
		title.setTitle("系统消息");
		// 返回键
		title.setLeftImage(R.drawable.message_back, new OnClickListener() {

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
		return R.layout.activity_shouye_message;
	}
}
