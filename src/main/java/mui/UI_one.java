/*
 * Builds the home tab: a title bar with sign-in and message shortcuts, a horizontal row of ad
 * pages, and two four-column grids for goods categories and custom-made goods. Construction wires
 * the views and click handlers first, then calls getData, which sends two service requests. Their
 * success callbacks swap new lists into the grid adapters and rebuild the ad row. Clicks read from
 * the adapters' current lists, so a click always refers to the data loaded last. Both grids share
 * one inner adapter class that takes the name and picture keys as parameters.
 */
package mui;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.universallist.ui.ZTBaseUi;
import com.callavo.MessageListActivity;
import com.callavo.R;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.ADActivity;
import com.callavo.cs.activity.main.CalendarActivity;
import com.callavo.cs.activity.main.CustomMadeDetailActivity;
import com.callavo.cs.activity.main.YiActivity;
import com.callavo.cs.view.CustomTitle;
import com.callavo.cs.view.Custom_index_gridview;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;

/**
 * 首页: 轮播广告 商品分类 私人订制
 */
public class UI_one extends BaseUi {

	/**
	 * The hosting activity, used as the context for intents, inflation and service requests.
	 */
	private MainUi mainActivity;

	/**
	 * Holds the inflated ui_one layout; every view below is found through its getView.
	 */
	public ZTBaseUi mainUi;

	private LinearLayout adLayout;
	/**
	 * Both adapters start with empty lists, so the grids show nothing until their requests
	 * succeed.
	 */
	private HomeAdapter typeAdapter, dingzhiAdapter;

	public UI_one(MainUi context) {
		super(context);
		initP(context);
	}

	public UI_one(MainUi context, AttributeSet as) {
		super(context, as);
		initP(context);
	}

	/**
	 * Both constructors call this, so setup is the same however the view is made. getData runs
	 * last because its callbacks use the adapters and adLayout set up here.
	 */
	private void initP(MainUi context) {
		mainActivity = context;
		mainUi = ZTBaseUi.get(context, R.layout.ui_one);

		// title is not declared in this class and is inherited from BaseUi.
		title = (CustomTitle) mainUi.getView(R.id.ctitle);
		title.setTitle("首页");
		// The left icon is hidden, and a text button that opens the sign-in calendar takes its
		// place.
		title.imageView_left.setVisibility(View.GONE);
		title.setLeftText("签到", new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityByAniamtion(new Intent(mainActivity, CalendarActivity.class));
			}
		});
		title.setRightText("消息", new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityByAniamtion(new Intent(mainActivity, MessageListActivity.class));
			}
		});

		// The ad pages are added to this layout side by side in showAds.
		adLayout = (LinearLayout) mainUi.getView(R.id.ui_one_ad_layout);

		// 商品分类
		Custom_index_gridview type = (Custom_index_gridview) mainUi.getView(R.id.ui_one_type);
		type.setLeftName("商品分类");
		type.getRightMore().setVisibility(View.GONE);
		// typeAdapter reads type_name for each cell's label and pic for its image.
		typeAdapter = new HomeAdapter("type_name", "pic");
		type.getGridView().setNumColumns(4);
		type.getGridView().setAdapter(typeAdapter);
		// The clicked position indexes the adapter's current list, and that item's goods_type is
		// passed as id to the category screen.
		type.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mainActivity, YiActivity.class);
				intent.putExtra("id", typeAdapter.list.get(position).getStringValue("goods_type"));
				startActivityByAniamtion(intent);
			}
		});

		// 私人订制
		Custom_index_gridview dingzhi = (Custom_index_gridview) mainUi.getView(R.id.ui_one_dingzhi);
		dingzhi.setLeftName("私人订制");
		dingzhi.getRightMore().setVisibility(View.GONE);
		// dingzhiAdapter reads private_goods_name for the label and private_goods_small for the
		// image.
		dingzhiAdapter = new HomeAdapter("private_goods_name", "private_goods_small");
		dingzhi.getGridView().setNumColumns(4);
		dingzhi.getGridView().setAdapter(dingzhiAdapter);
		dingzhi.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The detail screen gets the id, name, small picture and content address taken
				// straight from the clicked item.
				AbstractCommonData goods = dingzhiAdapter.list.get(position);
				Intent intent = new Intent(mainActivity, CustomMadeDetailActivity.class);
				intent.putExtra("privategoodsid", goods.getStringValue("privategoodsid"));
				intent.putExtra("private_goods_name", goods.getStringValue("private_goods_name"));
				intent.putExtra("private_goods_small", goods.getStringValue("private_goods_small"));
				intent.putExtra("private_goods_content_url", goods.getStringValue("private_goods_content_url"));
				startActivityByAniamtion(intent);
			}
		});

		getData();
	}

	/** 获取数据 */
	public void getData() {
		// 轮播广告和商品分类
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		// The ads and the categories come from one response, under data.ad_list and
		// data.goods_type_list.
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.autoRollPic);
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				// The category list is replaced rather than appended to, so calling getData again
				// does not duplicate cells. notifyDataSetChanged makes the grid redraw from the
				// new list.
				AbstractCommonData data = acd.getDataValue("data");
				showAds(data.getArrayValue("ad_list"));
				typeAdapter.list = data.getArrayValue("goods_type_list");
				typeAdapter.notifyDataSetChanged();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				return null;
			}
		});
		// Sent through ServiceController with the activity. Neither callback uses the other
		// request's result.
		ServiceController.addService(acd, mainActivity);

		// 私人订制 第一页
		AbstractCommonData acd1 = DataConvertFactory.getInstanceEmpty();
		// Unlike the ad request, this URL is used without baseUrl.
		acd1.putStringValue("url", UrlUtils.siRenDingZhi);
		// This class only ever requests page 1 of the custom-made goods.
		acd1.putStringValue("page", "1");
		acd1.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				// The whole list is swapped for the response's data array, and then the grid is
				// refreshed.
				dingzhiAdapter.list = acd.getArrayValue("data");
				dingzhiAdapter.notifyDataSetChanged();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				return null;
			}
		});
		ServiceController.addService(acd1, mainActivity);
	}

	/** 轮播广告: 每条一屏宽, 左右滑动, 点击打开广告页 */
	private void showAds(List<AbstractCommonData> ads) {
		// Clearing first stops a repeated load from stacking a second set of ads.
		adLayout.removeAllViews();
		// Each ad is one screen wide, so three ads on a 1080-pixel-wide screen make a row 3240
		// pixels wide.
		int width = getResources().getDisplayMetrics().widthPixels;
		// ad is final so the click listener can capture it, and each page then opens its own
		// webUrl.
		for (final AbstractCommonData ad : ads) {
			View item = View.inflate(mainActivity, R.layout.ui_one_ad_item, null);
			((TextView) item.findViewById(R.id.ui_one_ad_title)).setText(ad.getStringValue("title"));
			// Images here go through the inherited loader and its options, not
			// BaseActivity.loadImg, and the picture address is used as given.
			loader.displayImage(ad.getStringValue("pic"),
					(ImageView) item.findViewById(R.id.ui_one_ad_img), options);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mainActivity, ADActivity.class);
					intent.putExtra("webUrl", ad.getStringValue("webUrl"));
					startActivityByAniamtion(intent);
				}
			});
			adLayout.addView(item, new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/** 首页格子: 图片和名字 */
	private class HomeAdapter extends BaseAdapter {

		/**
		 * Public so the click handlers and service callbacks can read and replace it. It starts
		 * empty, so getCount is 0 before data arrives.
		 */
		public List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();
		private String nameKey, picKey;

		HomeAdapter(String nameKey, String picKey) {
			this.nameKey = nameKey;
			this.picKey = picKey;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and both the name and the image are set again for each
			// position.
			if (convertView == null) {
				convertView = View.inflate(mainActivity, R.layout.ui_one_grid_item, null);
			}
			AbstractCommonData item = list.get(position);
			((TextView) convertView.findViewById(R.id.ui_one_item_name)).setText(item.getStringValue(nameKey));
			loader.displayImage(item.getStringValue(picKey),
					(ImageView) convertView.findViewById(R.id.ui_one_item_img), options);
			return convertView;
		}
	}
}
