/*
 * Backs a list whose rows each show a picture, a title and a time string read from an
 * AbstractCommonData item. The title and picture keys are constructor arguments: the public
 * constructor supplies the activity keys, and subclasses pass their own. The time key
 * create_timestr is fixed. getView reuses rows through a holder that xUtils injects and keeps as
 * the row's tag. It loads the picture through the activity's loadImg, with baseUrl prepended.
 */
package com.callavo.cs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;

/**
 * 天天有活动列表. Each row shows the picture, the title and the time string. YangshengListAdapter
 * reads the article keys instead.
 */
public class HuodongListAdapter extends BaseAdapter {
	public BaseActivity context;
	public List<AbstractCommonData> list;
	/**
	 * Overwritten on every getView call, so it only ever refers to the row bound most recently.
	 */
	public viewHolder holder;
	/**
	 * Keys looked up in each item, one for the title text and one for the relative picture path.
	 */
	private String titleKey, picKey;

	public HuodongListAdapter(BaseActivity context, List<AbstractCommonData> list) {
		this(context, list, "activity_title", "activity_pic");
	}

	/**
	 * The caller passes null and adds pages to list later, so null becomes an empty list.
	 */
	protected HuodongListAdapter(BaseActivity context, List<AbstractCommonData> list,
			String titleKey, String picKey) {
		this.context = context;
		this.titleKey = titleKey;
		this.picKey = picKey;
		if (list == null) {
			list = new ArrayList<AbstractCommonData>();
		}
		this.list = list;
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
		// A new row gets its holder by annotation injection and stores it as the tag. A recycled
		// row gets it back from the tag, so the view lookups run once per row rather than once per
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.huodong_list_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		AbstractCommonData acd = list.get(position);
		holder.tv_title.setText(acd.getStringValue(titleKey));
		holder.tv_time.setText(acd.getStringValue("create_timestr"));
		// picKey's value and baseUrl are joined by plain concatenation with no separator added, so
		// the stored path must fit directly after baseUrl.
		context.loadImg(UrlUtils.baseUrl + acd.getStringValue(picKey), holder.iv_img);
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.huodong_list_item_img)
		ImageView iv_img;
		@ViewInject(R.id.huodong_list_item_title)
		TextView tv_title;
		@ViewInject(R.id.huodong_list_item_time)
		TextView tv_time;
	}
}
