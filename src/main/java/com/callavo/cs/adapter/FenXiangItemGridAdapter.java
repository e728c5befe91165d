/*
 * Shows one image per data item in a grid. Each cell's ImageView goes to the activity's loadImg,
 * with the item's pic_url appended to UrlUtils.baseUrl. The list passed in is kept by reference,
 * so items a caller adds to it later appear after notifyDataSetChanged.
 */
package com.callavo.cs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;

/*
 * 分享图片的适配器
 */
public class FenXiangItemGridAdapter extends BaseAdapter {

	/**
	 * All image loading for the cells goes through this activity's loadImg.
	 */
	public BaseActivity context;
	public List<AbstractCommonData> list;

	/**
	 * A null list is replaced with an empty one so getCount returns 0.
	 */
	public FenXiangItemGridAdapter(BaseActivity context, List<AbstractCommonData> list) {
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
		// Only a missing cell is inflated. A recycled cell is reused, and its image is requested
		// again for the new position, so the cell points at this item's picture.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fenxiang_item_grid_item, null);
		}
		// findViewById runs on every bind here because this adapter keeps no view holder.
		ImageView iv = (ImageView) convertView.findViewById(R.id.fenxiang_item_grid_item_img);
		// pic_url is a path relative to baseUrl
		context.loadImg(UrlUtils.baseUrl + list.get(position).getStringValue("pic_url"), iv);
		return convertView;
	}

}
