/*
 * Shows comment lines: each row prints the author's name and content, and names the reply target
 * as well when userto_id differs from the id given at construction. A row whose userto_id equals
 * that id reads "name：content"; any other reads "name回复target：content".
 */
package com.callavo.cs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 评论的适配器
 */
public class FenxiangItemListAdapter extends BaseAdapter{

	
	public String id;
	public Context context;
	public List<AbstractCommonData> list;

	public FenxiangItemListAdapter(Context context, List<AbstractCommonData> list,String id) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0.
		if(list==null){
			list = new ArrayList<AbstractCommonData>();
		}
		this.list = list;
		this.id=id;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fenxiang_item_list_item, null);
		}
		// There is no holder, so the text view is looked up again on every bind.
		TextView  tv = (TextView) convertView.findViewById(R.id.fenxiang_item_list_item_text);
		AbstractCommonData acd=list.get(position);
		if(acd.getStringValue("userto_id").equals(id)){
			tv.setText(acd.getStringValue("user_id_name")+"："+acd.getStringValue("com_content"));
		}else{
			tv.setText(acd.getStringValue("user_id_name")+"回复"+acd.getStringValue("userto_id_name")+"："+acd.getStringValue("com_content"));
		}
		return convertView;
	}

}
