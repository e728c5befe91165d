/*
 * Renders chat messages from coll, inflating a right-hand row for messages whose getMsgType is
 * true and a left-hand row otherwise, and filling in time, name, text and avatar. Two view types
 * keep recycled rows on the correct side, and a holder filled by xUtils view injection is kept in
 * each row's tag so later calls skip the lookups.
 */
package com.callavo.cs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.List;

import utils.ChatMsgEntity;

/**
 * 客服对话列表: 用户自己的消息(msgType true)在右边, 客服的在左边.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private BaseActivity context;
	/**
	 * Read live on every call, so changes to this list appear once notifyDataSetChanged is called.
	 */
	public List<ChatMsgEntity> coll;

	public ChatMsgViewAdapter(BaseActivity context, List<ChatMsgEntity> coll) {
		this.context = context;
		this.coll = coll;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The list view only hands back a convertView of the same type, so a recycled row already
		// has the layout this message needs; getViewTypeCount must stay 2 to match.
		return coll.get(position).getMsgType() ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		viewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					entity.getMsgType() ? R.layout.chat_msg_item_right
							: R.layout.chat_msg_item_left, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.tv_chatTime.setText(entity.getDate());
		holder.tv_chatName.setText(entity.getName());
		holder.tv_chatContent.setText(entity.getMessage());
		// Avatars use the loader and options that the hosting BaseActivity set up in its onCreate.
		context.loader.displayImage(entity.getUrl(), holder.iv_chatHead, context.options);
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.tv_chatTime)
		TextView tv_chatTime;
		@ViewInject(R.id.iv_chatHead)
		ImageView iv_chatHead;
		@ViewInject(R.id.tv_chatName)
		TextView tv_chatName;
		@ViewInject(R.id.tv_chatContent)
		TextView tv_chatContent;
	}
}
