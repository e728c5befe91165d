/*
 * Lists system notices for the logged-in user in a pull-to-refresh list and opens a tapped notice
 * in MessageDetailActivity. initViews builds the adapter and its pull and click listeners.
 * getDatas sends the user's id and ticket from UserUtils.userDetail and replaces the adapter's
 * rows with the reply. A tapped row's record is turned back into JSON for the detail screen to
 * parse.
 */
package com.callavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.LMessageAdapter;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 系统通知列表
 * 
 * 
 */
public class MessageListActivity extends BaseActivity {

	public PullToRefreshListView messageList;
	public LMessageAdapter adapter;

	/**
	 * Starts at 0 and is not changed in this class, so every request sends "0".
	 */
	public int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		setBack();
		showTitle("系统消息");
		initViews();
		// getDatas needs the adapter that initViews creates, since its reply writes adapter.list.
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_message_list;
	}

	@Override
	public void initViews() {
		messageList = (PullToRefreshListView) getView(R.id.message_list);
		// Starts without rows; getDatas fills adapter.list.
		adapter = new LMessageAdapter(this, null);
		messageList.setAdapter(adapter);
		messageList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// A finished pull returns to RESET and re-runs getDatas, which replaces the list
				// with its result.
				if (state.name().equals("RESET")) {
					getDatas();
				}
			}
		});
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageListActivity.this,
						MessageDetailActivity.class);
				// the pull-to-refresh list counts its header as the first item
				intent.putExtra("json", DataConvertFactory
						.praseNormJson(adapter.list.get(position - 1)));
				startActivity(intent);
			}
		});
	}

	@Override
	public void getDatas() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.myMessage);
		acd.putStringValue("user_id", UserUtils.userDetail
				.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail
				.getStringValue("ticket"));
		acd.putStringValue("page", page + "");
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// Clearing first means repeated refreshes of the same page show each notice only
				// once.
				adapter.list.clear();
				adapter.list.addAll(acd.getArrayValue("data"));
				System.out.println(acd);
				adapter.notifyDataSetChanged();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		// Queues the request; its result reaches the iservice callback above.
		ServiceController.addService(acd, this);
	}

}
