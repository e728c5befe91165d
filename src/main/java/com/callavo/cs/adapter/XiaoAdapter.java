/*
 * Passes the context and the list of strings to DianAdapter along with the xiao_grid_item layout;
 * that layout is the only thing this class changes.
 */
package com.callavo.cs.adapter;

import android.content.Context;

import com.callavo.R;

import java.util.ArrayList;

/**
 * XiaoActivity 的商品格子: 固定图片和价格.
 */
public class XiaoAdapter extends DianAdapter {

	public XiaoAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.xiao_grid_item);
	}
}
