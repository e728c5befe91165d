/*
 * Binds comments into the same row layout as YdxyDetilePlAdapter but shows at most one row, the
 * first comment, as a preview. A null list is treated as empty, so it yields no rows.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YdxyDetilePlAdapterTwo extends BaseAdapter {
	private Context context;
	private List<AbstractCommonData> list;
	private viewHolder holder;
	public SimpleDateFormat sf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	public YdxyDetilePlAdapterTwo(Context context, List<AbstractCommonData> list){
		// Replacing null with an empty list keeps getCount's isEmpty call from throwing.
		if(list==null){
			this.list = new ArrayList<AbstractCommonData>();
		}else{
			this.list = list;
		}
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The count is 0 for no comments and 1 otherwise. So only position 0 is bound, e.g. 3
		// comments → one row showing the first.
		return list.isEmpty()?0:1;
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
			// The holder is built once per inflated view. inject fills the @ViewInject fields by
			// id, and the tag carries the holder to later binds of the recycled view.
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		
		holder.tv_SrdzDetilePlContent.setText(list.get(position).getStringValue("comment_content"));
		holder.tv_SrdzDetilePlName.setText(list.get(position).getStringValue("username"));
		try {
			// Seconds times 1000 gives the milliseconds Date expects, so 120 becomes 120000L. On
			// any exception the time text is cleared so the row shows no old value.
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
