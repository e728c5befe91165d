/*
 * Shows message rows with a title, content and a formatted creation time, backed by a list of
 * AbstractCommonData items. Each row's three TextViews are found once through an injected view
 * holder kept as the view's tag. The time is converted from seconds and formatted with one shared
 * SimpleDateFormat. If that step throws, only the time is left blank, and the title and content
 * still show.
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

/**
 * 系统消息列表: 每行标题, 时间和内容的开头.
 */
public class LMessageAdapter extends BaseAdapter {
	private Context context;
	public List<AbstractCommonData> list;
	/**
	 * One formatter serves every row. getView runs on the UI thread, so rows are formatted one at
	 * a time. The pattern keeps minutes, for example epoch 0 gives 1970-01-01 00:00 in UTC,
	 * shifted by the device time zone.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public LMessageAdapter(Context context, List<AbstractCommonData> list) {
		// list 为 null 时用空列表, 数据回来后 addAll
		if (list == null) {
			this.list = new ArrayList<AbstractCommonData>();
		} else {
			this.list = list;
		}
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
		viewHolder holder;
		// The holder is found once per row: it is injected and tagged on inflation, then read back
		// from the tag when the row is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lmessage_list_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		AbstractCommonData acd = list.get(position);
		holder.tv_lmessageTitle.setText(acd.getStringValue("title"));
		holder.tv_lmessageContent.setText(acd.getStringValue("content"));
		// The seconds value is multiplied by 1000L to give the milliseconds Date expects, e.g. 60
		// becomes 60000, one minute after the epoch. Anything thrown while reading or formatting
		// is caught, so one bad item empties only its own time.
		try {
			// create_time 是秒
			holder.tv_lmessageTime.setText(sf.format(new Date(acd
					.getLongValue("create_time") * 1000L)));
		} catch (Exception e) {
			// The text is cleared explicitly, because a recycled row would otherwise keep the
			// previous position's time.
			holder.tv_lmessageTime.setText("");
		}
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.tv_lmessageTitle)
		TextView tv_lmessageTitle;
		@ViewInject(R.id.tv_lmessageTime)
		TextView tv_lmessageTime;
		@ViewInject(R.id.tv_lmessageContent)
		TextView tv_lmessageContent;
	}
}
