/*
 * Fills grid cells with a name, a city and the first picture of each item. Cells are recycled
 * through an injected holder kept in the view tag. Unlike the list adapters, the picture address
 * is passed to loadImg as is, with no baseUrl prefix.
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

/**
 * 异地养老列表. Each cell shows the first picture, the name and the city.
 */
public class YdylGridAdapter extends BaseAdapter {
	public BaseActivity context;
	public List<AbstractCommonData> list;
	/**
	 * Overwritten on every getView call, so it only refers to the cell bound most recently.
	 */
	public viewHolder holder;

	public YdylGridAdapter(BaseActivity context, List<AbstractCommonData> list) {
		this.context = context;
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
		// A new cell is inflated with an injected holder stored as its tag. A recycled cell reads
		// its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ydyl_grid_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		AbstractCommonData acd = list.get(position);
		holder.tv_name.setText(acd.getStringValue("ntourism_name"));
		holder.tv_city.setText(acd.getStringValue("city_name"));
		// ntourism_pics 为逗号分隔的完整图片地址 (同详情页轮播), 取第一张
		String pics = acd.getStringValue("ntourism_pics");
		// split returns the whole string when there is no comma, so a single address works, and
		// for "a,b" index 0 is "a". A missing value passes null to loadImg instead of calling
		// split.
		context.loadImg(pics == null ? null : pics.split(",")[0], holder.iv_img);
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.ydyl_grid_item_img)
		ImageView iv_img;
		@ViewInject(R.id.ydyl_grid_item_name)
		TextView tv_name;
		@ViewInject(R.id.ydyl_grid_item_city)
		TextView tv_city;
	}
}
