/*
 * Shows shipment steps, each with its description and time string, and colors the first row
 * differently from the rest. Rows are recycled through an injected holder kept in the view tag.
 * For that reason, both text and color are set on every bind rather than only when a row is
 * created.
 */
package com.callavo.cs.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息. One row per step, newest first; the newest step is shown in green.
 */
public class WuliuAdapter extends BaseAdapter {
	public BaseActivity context;
	public List<AbstractCommonData> list;
	/**
	 * Overwritten on every getView call, so it only refers to the row bound most recently.
	 */
	public viewHolder holder;

	public WuliuAdapter(BaseActivity context, List<AbstractCommonData> list) {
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
		// A new row is inflated with an injected holder stored as its tag. A recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wuliu_list_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		AbstractCommonData acd = list.get(position);
		// context 为物流描述, time 为时间字符串
		holder.tv_content.setText(acd.getStringValue("context"));
		holder.tv_time.setText(acd.getStringValue("time"));
		// The color is chosen for every position, not only position 0. A row recycled from
		// position 0 into position 5 would otherwise keep the first-row color.
		int color = position == 0 ? Color.parseColor("#2EAF4E") : Color.parseColor("#666666");
		holder.tv_content.setTextColor(color);
		holder.tv_time.setTextColor(color);
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.wuliu_list_item_content)
		TextView tv_content;
		@ViewInject(R.id.wuliu_list_item_time)
		TextView tv_time;
	}
}
