/*
 * Lists names in a popup list, one TextView per row showing the item's ntourism_name. Recycled
 * rows are reused and only their text is reset. A null list is replaced by an empty one, so the
 * popup simply shows no rows.
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 同一地点其他养老项目的下拉列表
 */
public class PopWindowAdapter extends BaseAdapter {

	public Context context;
	public List<AbstractCommonData> list;

	public PopWindowAdapter(Context context, List<AbstractCommonData> list) {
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
		// Only a missing row is inflated. The name is set on every bind, so a recycled row never
		// keeps the previous position's text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pop_window_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.pop_window_item_name);
		tv.setText(list.get(position).getStringValue("ntourism_name"));
		return convertView;
	}

}
