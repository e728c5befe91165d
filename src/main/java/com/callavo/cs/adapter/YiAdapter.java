/*
 * Binds goods entries into shouye_yi_item rows with a price line, a name and a picture. Images
 * load through the hosting BaseActivity's loader and options, so the adapter needs a BaseActivity
 * rather than a plain Context.
 */
package com.callavo.cs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.List;

import utils.UrlUtils;

public class YiAdapter extends BaseAdapter {
	public BaseActivity context;
	public List<AbstractCommonData> list;
	public viewHolder holder;
	
	
	public YiAdapter(BaseActivity context, List<AbstractCommonData> list){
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

		// convertView is the recycled view. Its tag holds the holder filled by inject on first
		// inflate.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shouye_yi_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		
		AbstractCommonData acd = list.get(position);
		
		// The price text is a fixed prefix followed by the goods_favorable_price string exactly as
		// stored, with no number formatting applied.
		holder.tv_yiPrice.setText("特惠价：￥"+acd.getStringValue("goods_favorable_price"));
		holder.tv_yiText.setText(acd.getStringValue("goods_name"));
		
		// goods_onepic is appended to UrlUtils.baseUrl, so it must be a path relative to that
		// base. The loader fills iv_yi using the activity's shared display options.
		context.loader.displayImage(UrlUtils.baseUrl+acd.getStringValue("goods_onepic"), holder.iv_yi, context.options);
		
		
		return convertView;
	}

	static class viewHolder {
		@ViewInject(R.id.iv_yi)	
		ImageView iv_yi;
		@ViewInject(R.id.tv_yiPrice)	
		TextView tv_yiPrice;
		@ViewInject(R.id.tv_yiText)	
		TextView tv_yiText;
	}
}
