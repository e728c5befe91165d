/*
 * Shopping cart list whose selection and running total live in the shared UI_four object: checks
 * maps a position to selected, checkBoxs keeps the box bound to each position, money is the total,
 * and sumMoney and selectAll show it. Tapping a row or its box flips the selection, moves the
 * price times quantity into or out of money, and updates select-all. The plus and minus buttons
 * change the row's num in place and adjust money by one unit price when the row is selected.
 */
package com.callavo.cs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinex.commondata.AbstractCommonData;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mui.UI_four;

import utils.UrlUtils;

public class GouwucheAdapter extends BaseAdapter {

	public BaseActivity context;
	public List<AbstractCommonData> list;
	public UI_four ui;

	public GouwucheAdapter(BaseActivity context, List<AbstractCommonData> list, UI_four ui) {
		this.context = context;
		if (list == null) {
			list = new ArrayList<AbstractCommonData>();
		}
		this.list = list;
		this.ui = ui;
		// A new map means every row starts unselected; getView stores false the first time each
		// position is shown.
		ui.checks = new HashMap<Integer, Boolean>();
		ui.sumMoney.setText("合计：" + ui.money + "元");
		// The array is sized to the list when the adapter is built and indexed by position in
		// getView.
		ui.checkBoxs = new CheckBox[list.size()];
	}

	public GouwucheAdapter(BaseActivity context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gouwuche_list_item, null);
		}
		final AbstractCommonData acd = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.gouwuche_item_name);
		LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.gouwuche_item_layout);
		TextView price = (TextView) convertView.findViewById(R.id.gouwuche_item_price);
		final TextView num = (TextView) convertView.findViewById(R.id.gouwuche_item_num);
		ImageView plus = (ImageView) convertView.findViewById(R.id.gouwuche_item_plus);
		ImageView minus = (ImageView) convertView.findViewById(R.id.gouwuche_item_minus);
		ImageView pic = (ImageView) convertView.findViewById(R.id.gouwuche_item_img);
		context.loadImg(UrlUtils.baseUrl + acd.getStringValue("goods_onepic"), pic);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.gouwuche_item_check);
		if (ui.checks.get(position) == null) {
			ui.checks.put(position, false);
		}
		// Records the box now bound to this row.
		ui.checkBoxs[position] = check;
		// The box is set from checks rather than from its own state, because a recycled box still
		// carries another row's selection.
		if (ui.checks.get(position)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		name.setText(acd.getStringValue("goods_name"));
		price.setText("￥" + acd.getStringValue("goods_favorable_price") + "元");
		num.setText(acd.getStringValue("num"));
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the layout does not toggle the box, so the new value is the inverse of
				// its current state.
				ui.checks.put(position, !check.isChecked());
				check.setChecked(ui.checks.get(position));
				System.out.println(ui.checks.get(position));
				if (ui.checks.get(position)) {
					// Adds unit price times quantity, e.g. 12.5 × 2 = 25.0. money is a float, so
					// the total is shown rounded to the cent.
					ui.money=ui.money+acd.getFloatValue("goods_favorable_price")*acd.getIntValue("num");
				} else {
					ui.money=ui.money-acd.getFloatValue("goods_favorable_price")*acd.getIntValue("num");
				}
				// e.g. money 37.499 becomes 3749.9, rounds to 3750 and shows as 37.5.
				ui.sumMoney.setText("合计："+Math.round(ui.money*100)/100f+"元");
				boolean tag=true;
				// Select-all ends up checked only if every row is selected. A row never shown has no
				// entry in checks and counts as unselected. The loop stops at the first unselected row.
				for(int i=0;i<list.size();i++){
					if(tag&&ui.checks.get(i)!=null&&ui.checks.get(i)){
						tag=true;
					}else{
						tag=false;
					}
					if(!tag){
						break;
					}
				}
				ui.selectAll.setChecked(tag);
			}
		});
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the box has already toggled it, so its state is stored as is.
				ui.checks.put(position, check.isChecked());
				check.setChecked(ui.checks.get(position));
				System.out.println(ui.checks.get(position));
				if (ui.checks.get(position)) {
					ui.money=ui.money+acd.getFloatValue("goods_favorable_price")*acd.getIntValue("num");
				} else {
					ui.money=ui.money-acd.getFloatValue("goods_favorable_price")*acd.getIntValue("num");
				}
				ui.sumMoney.setText("合计："+Math.round(ui.money*100)/100f+"元");
				boolean tag=true;
				for(int i=0;i<list.size();i++){
					if(tag&&ui.checks.get(i)!=null&&ui.checks.get(i)){
						tag=true;
					}else{
						tag=false;
					}
					if(!tag){
						break;
					}
				}
				ui.selectAll.setChecked(tag);
			}
		});
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity is written back into the row data, so later total changes use the
				// new num; e.g. at 12.5 each, going from 2 to 3 adds 12.5 if the row is selected.
				acd.putIntValue("num", acd.getIntValue("num") + 1);
				num.setText(acd.getIntValue("num")+"");
				if (check.isChecked()) {
					ui.money=ui.money+acd.getFloatValue("goods_favorable_price");
					ui.sumMoney.setText("合计："+Math.round(ui.money*100)/100f+"元");
				}
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity never goes below 1 through this button; at 1 the tap is ignored and
				// money is unchanged.
				if(acd.getIntValue("num")==1)
					return;
				acd.putIntValue("num", acd.getIntValue("num") - 1);
				num.setText(acd.getIntValue("num")+"");
				if (check.isChecked()) {
					ui.money=ui.money-acd.getFloatValue("goods_favorable_price");
					ui.sumMoney.setText("合计："+Math.round(ui.money*100)/100f+"元");
				}
			}
		});
		return convertView;
	}
}
