package com.universallist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the universallist library's holder of one inflated layout and its views.
 */
public class ZTBaseUi {

	private final View convertView;

	private ZTBaseUi(View convertView) {
		this.convertView = convertView;
	}

	public static ZTBaseUi get(Context context, int layoutId) {
		return new ZTBaseUi(LayoutInflater.from(context).inflate(layoutId, null));
	}

	public View getView(int id) {
		return convertView.findViewById(id);
	}

	public View getConvertView() {
		return convertView;
	}
}
