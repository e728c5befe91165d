/*
 * Feeds a grid of exactly four fixed tiles, each pairing a drawable with a label chosen by
 * position; no data list is used.
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.R;

public class XxyzGridAdapter extends BaseAdapter{
	public Context context;
	public XxyzGridAdapter(Context context ){
		this.context=context;
	}
	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing data, so the item is the position itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(context, R.layout.xxyz_grid_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.xxyz_grid_item_img);
		TextView tv = (TextView) convertView.findViewById(R.id.xxyz_grid_item_text);
		// getCount limits positions to 0 through 3, so position % 4 equals the position and the
		// default branch is not reached. Tile order follows the case order.
		switch (position % 4) {
		case 0:
			iv.setBackgroundResource(R.drawable.xxyz_img1);
			tv.setText("生活分享站");
			break;
		case 1:
			iv.setBackgroundResource(R.drawable.xxyz_img2);
			tv.setText("养老帮帮忙");
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.xxyz_img3);
			tv.setText("天天有活动");
			break;
		case 3:
			iv.setBackgroundResource(R.drawable.xxyz_img4);
			tv.setText("生活小贴士");
			
			break;

		default:
			break;
		}
		
		return convertView;
	}

}
