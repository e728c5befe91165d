/*
 * Produces num guest-entry rows, each titled with its 1-based guest number. The rows have no
 * backing data: getCount returns num and getItem returns the position itself. Every row is
 * inflated once and cached in map, so the list always gets the same view for the same position.
 */
package com.callavo.cs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavo.PersonInfoActivity;
import com.callavo.R;

import java.util.HashMap;
import java.util.Map;

/*
 * 入住人信息: 每位成人一行, 可填写姓名、性别、手机号、身份证号
 */
public class PersonInfoAdapter extends BaseAdapter {

	public PersonInfoActivity context;
	/**
	 * Set only in the constructor. If it changes later, the list sees the new count only after
	 * notifyDataSetChanged.
	 */
	public int num;
	/**
	 * Each row's view by position. Rows are never recycled, so the typed values stay in their
	 * own EditTexts and the activity reads them back from here on submit.
	 */
	public Map<Integer, View> map = new HashMap<Integer, View>();

	public PersonInfoAdapter(PersonInfoActivity context, int num) {
		this.context = context;
		this.num = num;
	}

	@Override
	public int getCount() {
		return num;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: a recycled row would carry another guest's input
		View view = map.get(position);
		if (view == null) {
			view = View.inflate(context, R.layout.person_info_item, null);
			TextView tv = (TextView) view.findViewById(R.id.person_info_item_title);
			// Positions start at 0, so position 0 is titled 入住人1 and position 2 is titled 入住人3.
			tv.setText("入住人" + (position + 1));
			map.put(position, view);
		}
		return view;
	}

}
