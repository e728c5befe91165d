/*
 * Passes the context and the list of strings to DianAdapter along with the xin_grid_item layout,
 * which is all this class changes.
 */
package com.callavo.cs.adapter;

import android.content.Context;

import com.callavo.R;

import java.util.ArrayList;

/**
 * XinActivity 的商品格子: 固定图片和价格.
 */
public class XinAdapter extends DianAdapter {

	public XinAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.xin_grid_item);
	}
}
