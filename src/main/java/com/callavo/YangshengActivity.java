/*
 * Shows a list of articles loaded from the xxyzlist endpoint with typeid fixed at "4", and opens
 * YangshengDetailActivity for a tapped row. Unlike the other list requests, these send no user id
 * or ticket. getDatas sets the adapter and the click listener, then loads the first page. getData
 * appends a page and advances page, while getData(int) replaces all rows and resets page to 2.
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
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.YangshengListAdapter;

import java.util.List;

import utils.UrlUtils;

public class YangshengActivity extends BaseActivity {

	public ListView listView;
	/**
	 * The next page to append. It starts at 1 and grows by one with each successful getData.
	 */
	public int page = 1;
	public YangshengListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_yangsheng;
	}

	@Override
	public void initViews() {
		showTitle("养生小贴士");
		setBack();
		listView = (ListView) getView(R.id.yangsheng_list);
	}

	@Override
	public void getDatas() {
		adapter = new YangshengListAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YangshengActivity.this, YangshengDetailActivity.class);
				// The detail URL is baseUrl plus the row's article_content_url path. Taking
				// position modulo the list size maps the tapped index into the list, so position 5
				// with 3 rows selects row 2.
				intent.putExtra("url", UrlUtils.baseUrl+ adapter.list.get(position%adapter.list.size()).getStringValue("article_content_url"));
				startActivityByAniamtion(intent);
			}
		});
		// The first page is requested only after the adapter is attached, because doSuccess writes
		// into adapter.list.
		getData();
	}

	public void getData() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
		// typeid is always "4" here, whereas ShenghuoFenxiangActivity sends "1" or "2" to the same
		// endpoint.
		acd.putStringValue("typeid", "4");
		acd.putStringValue("page", page+"");

		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list = acd.getArrayValue("data");
				System.out.println(list);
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
	 * Replaces the rows with page pageNo and sets page to 2 whatever pageNo is, so a later getData
	 * appends page 2.
	 */
	public void getData(int pageNo) {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
		acd.putStringValue("typeid", "4");
		acd.putStringValue("page", pageNo+"");

		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				List<AbstractCommonData> list = acd.getArrayValue("data");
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
