/*
 * Turns each coupon record into a list row showing amount, validity period, usage threshold, name,
 * a used or expired badge and a background image loaded through the hosting activity. Rows are
 * recycled through convertView, and every text and both badges are set on each call, so a reused
 * row keeps nothing from its previous coupon.
 */
package com.callavo.wjl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import utils.UrlUtils;

public class WoDeXxAdapter extends BaseAdapter {

	/**
	 * Public and shared with the activity that built the adapter; items added there appear after
	 * notifyDataSetChanged.
	 */
	public List<AbstractCommonData> list;// 接受数据的集合
	private BaseActivity context;
	/** 打印日期 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

	public WoDeXxAdapter(List<AbstractCommonData> list, BaseActivity context) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.wodxx_list_items, null);
		}
		ImageView bg = (ImageView) convertView
				.findViewById(R.id.xiaoxin_item_bg);
		TextView money = (TextView) convertView
				.findViewById(R.id.xiaoxin_item_money);
		TextView time = (TextView) convertView
				.findViewById(R.id.xiaoxin_item_time);
		TextView name = (TextView) convertView
				.findViewById(R.id.xiaoxin_item_name);
		// 优惠券使用条件
		TextView tiaojian = (TextView) convertView
				.findViewById(R.id.xiaoxin_item_tiaojian);

		ImageView iv_used = (ImageView) convertView
				.findViewById(R.id.iv_used);
		ImageView iv_over_date = (ImageView) convertView
				.findViewById(R.id.iv_over_date);

		AbstractCommonData acd = list.get(position);
		money.setText(acd.getStringValue("money") + "元");
		// Start and end times are treated as seconds since the epoch and scaled to milliseconds
		// for Date, so 86400 becomes 86400000.
		time.setText("有效期:  "
				+ sf.format(new Date(acd.getLongValue("coupon_starttime") * 1000L))
				+ "至"
				+ sf.format(new Date(acd.getLongValue("coupon_endtime") * 1000L)));

		name.setText(acd.getStringValue("coupon_name"));

		// A where_money of 50 reads as 满50元使用; zero or a negative value means no threshold.
		if (acd.getIntValue("where_money") > 0) {
			tiaojian.setText("满" + acd.getIntValue("where_money") + "元使用");
		} else {
			tiaojian.setText("无使用条件");
		}
		// Status "0" shows the used badge, "-1" the expired badge, and any other value hides both;
		// the picker in WoDeXxActivity accepts only "1".
		if ("0".equals(acd.getStringValue("status"))) {// 已使用
			iv_used.setVisibility(View.VISIBLE);
			iv_over_date.setVisibility(View.GONE);
		} else if ("-1".equals(acd.getStringValue("status"))) {// 过期
			// 已过期
			iv_used.setVisibility(View.GONE);
			iv_over_date.setVisibility(View.VISIBLE);
		} else {
			// 未使用
			iv_used.setVisibility(View.GONE);
			iv_over_date.setVisibility(View.GONE);
		}
		// The record holds a path relative to baseUrl, so the two are joined into the full image
		// address.
		context.loadImg(UrlUtils.baseUrl + acd.getStringValue("coupon_picone"),
				bg);

		return convertView;
	}
}
