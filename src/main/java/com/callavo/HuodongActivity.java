/*
 * Fetches a paged list of entries from the server into a pull-to-refresh list and opens a tapped
 * entry in a web detail screen. onCreate runs initViews, which binds the list and a dial button,
 * and then getDatas, which installs the adapter and the listeners and loads page 1. Each request
 * is queued through ServiceController with a callback stored under "iservice". getData appends the
 * reply and advances the shared page counter. getData(int) replaces the rows and resets the
 * counter.
 */
package com.callavo;

import android.content.Intent;
import android.net.Uri;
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
import com.callavo.cs.adapter.HuodongListAdapter;

import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 天天有活动列表
 * 
 * 
 */
public class HuodongActivity extends BaseActivity {

	public PullToRefreshListView listView;
	public HuodongListAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and is raised only after a successful append, so pages
	 * load in the order 1, 2, 3.
	 */
	public int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		// getDatas needs listView, so initViews has to run first.
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_huodong;
	}

	@Override
	public void initViews() {
		listView = (PullToRefreshListView) getView(R.id.huodong_list);
		showTitle("天天有活动");
		setBack();
		setRightImage(R.drawable.telphone, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + UserUtils.phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	public void getDatas() {
		// Rows arrive later through adapter.list in the request callbacks.
		adapter = new HuodongListAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println(position);
				Intent intent = new Intent(HuodongActivity.this,
						HuodongDetailActivity.class);
				// The pull-to-refresh header takes position 0, so a row at position n shows item
				// n-1.
				intent.putExtra("url", UrlUtils.baseUrl
						+ adapter.list.get(position - 1)
								.getStringValue("activity_content_url"));
				startActivityByAniamtion(intent);
			}
		});
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Each return to RESET calls getData, so every pull appends the next page instead
				// of reloading the first.
				if (state.name().equals("RESET")) {
					getData();
				}
			}
		});
		getData();
	}

	public void getData() {
		// The progress indicator is cleared in both doSuccess and doError.
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
		acd.putStringValue("typeid", "3");
		// The value at build time is sent; page only changes when the reply arrives.
		acd.putStringValue("page", page + "");
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list = acd.getArrayValue("data");
				adapter.list.addAll(list);
				adapter.notifyDataSetChanged();
				// After page 1 is appended the counter becomes 2, so the next pull asks for page
				// 2.
				page++;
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

	/**
	 * Loads one given page. On success the list holds only that page's rows and page is set to 2.
	 */
	public void getData(int pageNum) {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
		acd.putStringValue("typeid", "3");
		acd.putStringValue("page", pageNum + "");
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list = acd.getArrayValue("data");
				adapter.list.clear();
				adapter.list.addAll(list);
				adapter.notifyDataSetChanged();
				// Set to 2 whatever pageNum was. For example, after getData(3) the next getData()
				// still requests page 2.
				page = 2;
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
