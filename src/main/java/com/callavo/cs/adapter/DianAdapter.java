/*
 * Shows a grid of price strings, one cell per entry, with each cell's text set to the price after
 * a fixed prefix. The public constructor uses dian_grid_item. The protected one lets subclasses
 * pass another layout, which must still contain tv_dianPrice because the holder is filled by
 * xUtils injection.
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.R;

import java.util.ArrayList;

/**
 * DianActivity 的商品格子: 固定图片和价格. XiaoAdapter 和 XinAdapter 只换格子布局.
 */
public class DianAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private int layout;

	public DianAdapter(Context context, ArrayList<String> list) {
		this(context, list, R.layout.dian_grid_item);
	}

	protected DianAdapter(Context context, ArrayList<String> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
		viewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					layout, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// list holds only the price text; the picture in each cell comes from the layout itself.
		holder.tv_dianPrice.setText("特惠价：￥" + list.get(position));
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.tv_dianPrice)
		TextView tv_dianPrice;
	}
}
