/*
 * Shows a pull-to-refresh list of posts fetched page by page from the xxyzlist endpoint, with
 * typeid chosen from the title extra. initViews sets typeid before any request is made, and
 * getDatas attaches the adapter over mlist and a pull listener. Every onResume, including the
 * first one after onCreate, reloads page 1, replaces the rows and sets page to 2. Each pull that
 * finishes appends the next page and advances page by one. The share icon opens
 * IdentityVerifyActivity with the same typeid.
 */
package com.callavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.activity.ydyl.IdentityVerifyActivity;
import com.callavo.cs.adapter.ShenghuoFenxiangListAdapter;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class ShenghuoFenxiangActivity extends BaseActivity {

	public PullToRefreshListView listView;
	public ShenghuoFenxiangListAdapter adapter;
	public List<AbstractCommonData> mlist;
	/**
	 * Set to "1" only for the exact title 生活分享站 and to "2" for any other title; it is sent with
	 * every list request and passed to the share screen.
	 */
	public String typeid="1";
	/**
	 * page is the number the next append will request. After any successful reload it is at least
	 * 2.
	 */
	public int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		mlist = new ArrayList<AbstractCommonData>();
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_shenghuo_fenxiang;
	}

	@Override
	public void initViews() {
		listView = (PullToRefreshListView) getView(R.id.shenghuo_fenxiang_list);
		showTitle(getIntent().getStringExtra("title"));
		// equals is called on the title extra, so a missing title throws a NullPointerException
		// here.
		if (getIntent().getStringExtra("title").equals("生活分享站")) {
			typeid = "1";
		}else {
			typeid = "2";
		}
		setBack();
		setRightImage(R.drawable.xxyz_share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShenghuoFenxiangActivity.this, IdentityVerifyActivity.class);
				intent.putExtra("typeid", typeid);
				startActivityByAniamtion(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here rather than in getDatas, because onResume follows onCreate.
		// Coming back from any other screen reloads page 1 again.
		getData(1);
	}
	
	@Override
	public void getDatas() {
		adapter = new ShenghuoFenxiangListAdapter(this, mlist);
		listView.setAdapter(adapter);
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The load runs when the pull state reaches RESET, not during the pull itself, so
				// each completed pull requests exactly one more page.
				if (state.name().equals("RESET")) {
					getData();
				}
			}
		});
	}

	/**
	 * Appends the page numbered by the field page and then advances it. After a reload page is 2,
	 * so the next pull requests page 2 and leaves page at 3. On error page is unchanged, so the
	 * same page is requested again.
	 */
	public void getData() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("typeid", typeid);
		acd.putStringValue("page", page+"");

		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list = acd.getArrayValue("data");
				adapter.list.addAll(list);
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

	/**
	 * Sets page to 2 whatever pageNo was; onResume, its caller here, always passes 1.
	 */
	public void getData(int pageNo) {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("typeid", typeid);
		acd.putStringValue("page", pageNo+"");

		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list = acd.getArrayValue("data");
				// Clearing before addAll makes a reload replace the rows already shown instead of
				// adding duplicates.
				adapter.list.clear();
				adapter.list.addAll(list);
				adapter.notifyDataSetChanged();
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
