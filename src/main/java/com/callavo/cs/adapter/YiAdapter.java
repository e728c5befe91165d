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

/**
 * Goods list. Each row shows the discounted price, the name and the first picture.
 */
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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		// arg1 is the recycled view. Its tag holds the holder filled by inject on first inflate.
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(R.layout.shouye_yi_item, null);
			holder = new viewHolder();
			ViewUtils.inject(holder, arg1);
			arg1.setTag(holder);
		}else{
			holder = (viewHolder) arg1.getTag();
		}
		
		AbstractCommonData acd = list.get(arg0);
		
		// The price string is shown as stored, after the 特惠价：￥ prefix.
		holder.tv_yiPrice.setText("特惠价：￥"+acd.getStringValue("goods_favorable_price"));
		holder.tv_yiText.setText(acd.getStringValue("goods_name"));
		
		// Uses the activity's shared loader and options, so both must be set before the list
		// binds. goods_onepic is a path relative to baseUrl.
		context.loader.displayImage(UrlUtils.baseUrl+acd.getStringValue("goods_onepic"), holder.iv_yi, context.options);
		
		
		return arg1;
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
