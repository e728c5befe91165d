/*
 * Shows a list of strings as message_list_item rows, one per entry in list order. Each row's label
 * toggles the message text between WRAP_CONTENT and the height saved in the height field. The
 * label's own text serves as the expanded or collapsed flag.
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;
	private viewHolder holder;
	private callBack cb;
	/**
	 * Set from the message view's layout height on an expand click and written back on the
	 * following collapse click; it starts at 0.
	 */
	private int height=0;
	public interface callBack {
		void sendView(View show_all, View show_part_content, View show_more);
	}

	static class viewHolder {
		RelativeLayout show_more;
		TextView conten;
		TextView tv_MessageText;
		TextView tv_Detile;
	}

	public MessageAdapter(ArrayList<String> list, Context context, callBack cb) {
		this.list = list;
		this.context = context;
		this.cb = cb;
	}

	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 5;
	private static final int SHOW_CONTENT_NONE_STATE = 0;
	private static final int SHRINK_UP_STATE = 1;
	private static final int SPREAD_STATE = 2;
	private static int mState = SHRINK_UP_STATE;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_list_item, null);
		}
		
		final TextView tv_MessageText = (TextView)convertView.findViewById(R.id.tv_MessageText);//动态文本
		final TextView tv_Detile = (TextView)convertView.findViewById(R.id.spread);//详情
		//先把数据“压”过去
		tv_MessageText.setText(list.get(position));
		//设置详情的可点击事件
		tv_Detile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(position);
				if(tv_Detile.getText().toString().equals("详情")){
					tv_Detile.setText("收起");
					//放大
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_MessageText.getLayoutParams();
					height = params.height;
					// Fresh params make both sizes WRAP_CONTENT and drop any margins or weight
					// that were set on the old params.
					LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv_MessageText.setLayoutParams(newParams);
				}else{
					tv_Detile.setText("详情");
					//缩小
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_MessageText.getLayoutParams();
					// Collapse edits the current params, which after an expand are the
					// WRAP_CONTENT ones, and restores only the saved height.
					params.height = height;
					tv_MessageText.setLayoutParams(params);
				}
			}
		});

		return convertView;
	}
}
