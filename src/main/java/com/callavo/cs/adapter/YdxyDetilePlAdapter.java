/*
 * Binds a list of comment maps into ydxy_detile_pl_item rows showing commenter, content and time.
 * On first inflate, xUtils fills a viewHolder's annotated fields, and the holder is stored as the
 * view's tag. Recycled views read the holder back from the tag. The time field holds seconds and
 * is rendered through sf.
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class YdxyDetilePlAdapter extends BaseAdapter {
	private Context context;
	private List<AbstractCommonData> list;
	private viewHolder holder;
	/**
	 * Formats millisecond timestamps using the device's default time zone and locale.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	public YdxyDetilePlAdapter(Context context, List<AbstractCommonData> list){
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ydxy_detile_pl_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		
		holder.tv_SrdzDetilePlContent.setText(list.get(position).getStringValue("comment_content"));
		holder.tv_SrdzDetilePlName.setText(list.get(position).getStringValue("username"));
		try {
			// create_time is in seconds while Date takes milliseconds, so 90 becomes 90000L. Any
			// exception while reading or formatting clears the time, so a reused row shows no old
			// text.
			holder.tv_SrdzDetilePlTime.setText(sf.format(new Date(
					list.get(
							position)
							.getLongValue("create_time")*1000L)));
		} catch (Exception e) {
			holder.tv_SrdzDetilePlTime.setText("");
		}
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.tv_SrdzDetilePlName)
		TextView tv_SrdzDetilePlName;
		@ViewInject(R.id.tv_SrdzDetilePlTime)
		TextView tv_SrdzDetilePlTime;
		@ViewInject(R.id.tv_SrdzDetilePlContent)
		TextView tv_SrdzDetilePlContent;
	}

}
