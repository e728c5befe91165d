/*
 * Loads pages from the xiaoxiTixing endpoint into a pull-to-refresh list, appending each page and
 * advancing the page counter. initViews creates the adapter and requests the first page. getDatas
 * then adds the pull listener, which requests the next page each time the pull state reaches
 * RESET. Unlike the other list requests, page is sent with putIntValue rather than as a string.
 */
package com.callavo;

import android.os.Bundle;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.TixingListAdapter;

import utils.UrlUtils;
import utils.UserUtils;

public class TixingActivity extends BaseActivity {

	public int page = 1;
	public TixingListAdapter adapter;
	public PullToRefreshListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		
		showTitle("尽孝提醒");
		setBack();
		
		initViews();
		getDatas();

	}

	@Override
	public int setLayout() {
		return R.layout.activity_tixing;
	}

	@Override
	public void initViews() {
		list = (PullToRefreshListView) getView(R.id.tixing_list);
		adapter = new TixingListAdapter(this, null);
		list.setAdapter(adapter);
		// The first request is sent from initViews, before getDatas has attached the pull
		// listener.
		getData();
	}

	@Override
	public void getDatas() {
		list.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				if (state.name().equals("RESET")) {
					getData();
				}
			}
		});
	}

	/**
	 * Sends the current page, which is 1 on first open. On success the rows are appended and page
	 * becomes 2, so the next pull asks for page 2. On error page stays the same, so the next pull
	 * repeats the same page.
	 */
	public void getData() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xiaoxiTixing);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putIntValue("page", page);

		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				adapter.list.addAll(acd.getArrayValue("data"));
				adapter.notifyDataSetChanged();
				page+=1;
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});

		ServiceController.addService(acd, this);
	}

}
