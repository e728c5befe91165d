/*
 * Backs a list of reminder rows, each with a title, content and a formatted creation time from an
 * AbstractCommonData item. Rows reuse a holder that xUtils injects and keeps in the view tag; the
 * holder is also left in the holder field. The time is converted from seconds and formatted with
 * one shared SimpleDateFormat. A failure there blanks only that row's time.
 */
package com.callavo.cs.adapter;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 尽孝提醒列表. Each row shows the title, the content and the time.
 */
public class TixingListAdapter extends BaseAdapter {
	public BaseActivity context;
	public List<AbstractCommonData> list;
	/**
	 * Overwritten on every getView call, so it only refers to the row bound most recently.
	 */
	public viewHolder holder;
	/**
	 * Minute precision. For example, two hours after the epoch formats as 1970-01-01 02:00 in UTC,
	 * shifted by the device time zone.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * The caller passes null and adds pages to list later, so null becomes an empty list.
	 */
	public TixingListAdapter(BaseActivity context, List<AbstractCommonData> list) {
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
		// A new row is inflated and gets an injected holder tagged onto it. A recycled row reads
		// the holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tixing_list_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		AbstractCommonData acd = list.get(position);
		holder.tv_title.setText(acd.getStringValue("title"));
		holder.tv_content.setText(acd.getStringValue("content"));
		// Multiplying by 1000L turns seconds into the milliseconds Date expects, so 3600 becomes
		// 3600000, one hour. Whatever reading or formatting throws is caught here.
		try {
			// create_time is in seconds
			holder.tv_time.setText(sf.format(new Date(acd.getLongValue("create_time") * 1000L)));
		} catch (Exception e) {
			// The time is cleared rather than left alone, because a recycled row would still show
			// another item's time.
			holder.tv_time.setText("");
		}
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.tixing_list_item_title)
		TextView tv_title;
		@ViewInject(R.id.tixing_list_item_content)
		TextView tv_content;
		@ViewInject(R.id.tixing_list_item_time)
		TextView tv_time;
	}
}
