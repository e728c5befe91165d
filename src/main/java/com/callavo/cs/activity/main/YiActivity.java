/*
 * Lists goods of one category, given by the "id" extra, in a pull-to-refresh grid. getData
 * requests the current page with the search text, appends or replaces the adapter's list, then
 * advances page. Loads start from initViews, from each pull RESET and from the search button. The
 * search button restarts at page 1 with a cleared list. Tapping a cell opens the detail screen
 * with that item's goodsid as "good_id".
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.YiAdapter;

import java.util.ArrayList;

import utils.UrlUtils;

/**
 * 首页分类商品列表
 */
public class YiActivity extends BaseActivity {
	private ArrayList<AbstractCommonData> list = new ArrayList<AbstractCommonData>();
	private PullToRefreshGridView gridView;
	private YiAdapter adapter;
	/**
	 * The next page to request. It is incremented only after a successful response, so a failed
	 * request is retried with the same page.
	 */
	public int page=1;
	public ImageView iv_yi;
	/**
	 * Overwritten in onCreate with the "id" extra. initViews calls equals on it, so the extra must
	 * be present.
	 */
	public String id="1";
	public String q = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		id=getIntent().getStringExtra("id");
		initViews();
	}


	@Override
	public void initViews() {
		gridView = (PullToRefreshGridView) getView(R.id.gv_yi);
		iv_yi = (ImageView) getView(R.id.iv_yi);
		// Ids 1 to 4 each pick a header image. Any other id leaves the header unset.
		if (id.equals("1")) {
			iv_yi.setBackgroundResource(R.drawable.shouye_dian_detile);
		}else if(id.equals("2")){
			iv_yi.setBackgroundResource(R.drawable.shouye_yi_detile);
		}else if(id.equals("3")){
			iv_yi.setBackgroundResource(R.drawable.shouye_xin_detile);
		}else if(id.equals("4")){
			iv_yi.setBackgroundResource(R.drawable.shouye_xiao_detile);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent  = new Intent(YiActivity.this,YdxxDetileActivity.class);
				intent.putExtra("good_id", adapter.list.get(position).getStringValue("goodsid"));
				startActivityByAniamtion(intent);
			}
		});
		gridView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {

			@Override
			public void onPullEvent(
					PullToRefreshBase<GridView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Each time the pull view reaches the RESET state, the next page is fetched and
				// appended.
				if(state.name().equals("RESET")){
					getData(false);
				}
				
			}

			
		});
		adapter = new YiAdapter(YiActivity.this,list);
		gridView.setAdapter(adapter);

		setBack();
		getData(false);
		setSearch(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search runs only on this click; the text watcher does nothing. Resetting page
				// and passing true replaces the grid contents with page 1 of the results.
				q=  title.title_search_edittext.getText().toString();
				page = 1;
				getData(true);
			}
		});
		setLeftImage(R.drawable.message_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityByAniamtion();
			}
		});
	}

	@Override
	public void getDatas() {

	}
	
	
	public void getData(final boolean isClean){
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.goodList);
		// The category is read from the intent again rather than from the id field.
		acd.putStringValue("goods_type", getIntent().getStringExtra("id"));
		acd.putStringValue("page", page+"");
		acd.putStringValue("q", q);
		acd.putObjectValue("iservice", new IServiceLogic() {
			
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// When isClean is true the adapter gets a new list; otherwise results are
				// appended. For example, the first load requests page 1 and leaves page at 2. A
				// search sets page back to 1, replaces the list, and again leaves page at 2.
				if(isClean){
					adapter.list = new ArrayList<AbstractCommonData>();
				}
				adapter.list.addAll(acd.getArrayValue("data"));
				adapter.notifyDataSetChanged();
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

	@Override
	public int setLayout() {
		return R.layout.activity_shouye_yi;
	}

}
