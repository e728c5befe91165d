/*
 * Renders a list of orders for BillListActivity and wires each row's buttons to the action that
 * fits the current list mode. getView picks the product text from the row's order_type and the
 * button set from the public tag field. A button either starts another activity (payment, shipping
 * view, review) or calls subNet. subNet posts user id, ticket and trade_sn through
 * ServiceController; on success it sets the activity's page to 1 and reloads through getData.
 * Click handlers read list by position when the click arrives, so the list must still hold the
 * same rows by then.
 */
package com.callavo.cs.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callavo.BillListActivity;
import com.callavo.PingjiaActivity;
import com.callavo.R;
import com.callavo.WuliuActivity;
import com.callavo.cs.activity.main.PayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class BillListAdapter extends BaseAdapter {

	private AbstractCommonData acd;
	public BillListActivity context;
	/**
	 * Chooses which button set getView shows; values 1 to 4 have a case, and any other value
	 * leaves the buttons as the recycled row had them. Each click handler checks tag again, so a
	 * handler bound under an earlier tag does nothing once tag changes.
	 */
	public int tag=1;
	/**
	 * Reassigned from the row's tag on every getView call, so it only refers to the row currently
	 * being bound.
	 */
	public ViewHolder holder=null;
	public List<AbstractCommonData> list;
	/**
	 * Formats the check-in date of order_type 2 rows, in the device's default time zone.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

	public BillListAdapter(BillListActivity context) {
		this.context = context;
		this.list = new ArrayList<AbstractCommonData>();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return list==null?0:list.size();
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
		// Only a fresh view is inflated and searched; the holder saved as its tag lets recycled
		// views skip the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bill_list_item, null);
			holder = new ViewHolder();
			holder.bill_item_img = (ImageView) convertView.findViewById(R.id.bill_item_img);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.old_price = (TextView) convertView.findViewById(R.id.bill_item_old_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_transportation_expenses = (TextView) convertView.findViewById(R.id.tv_transportation_expenses);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.bill_item_tuikuan_sus = (TextView) convertView.findViewById(R.id.bill_item_tuikuan_sus);
			holder.bill_item_tuikuan = (TextView) convertView.findViewById(R.id.bill_item_tuikuan);
			holder.btn1 = (Button) convertView.findViewById(R.id.bill_item_btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.bill_item_btn2);
			holder.btn3 = (Button) convertView.findViewById(R.id.bill_item_btn3);
			holder.yunfei=(RelativeLayout) convertView.findViewById(R.id.bill_list_item_yunfei);
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
		final AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.getWuliu);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("trade_sn", list.get(position).getStringValue("trade_sn"));
		// 根据订单类型显示不同的商品名称
		if (list.get(position).getIntValue("order_type") == 1) {
			// Only order_type 1, 2 and 3 set the text and visibilities; any other type keeps
			// whatever the recycled row showed.
			holder.tv_content.setText(list.get(position).getStringValue("name"));
			holder.old_price.setVisibility(View.VISIBLE);
			holder.tv_count.setVisibility(View.VISIBLE);
			holder.yunfei.setVisibility(View.VISIBLE);
		} else if (list.get(position).getIntValue("order_type") == 2) {
			// The start time is in seconds and is multiplied by 1000 for Date, e.g. 1700000000
			// becomes 1700000000000 ms before formatting as yyyy-MM-dd.
			holder.tv_content.setText(list.get(position).getStringValue("name")+"\n入住天数："+list.get(position).getStringValue("ntourism_day")+"\n入住时间："+ sf.format(new Date(list.get(position).getLongValue("ntourism_starttime")*1000))+"\n入住人数："+list.get(position).getStringValue("ntourism_member_num"));
			// Stay and type 3 orders hide the old price, quantity and freight row.
			holder.old_price.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
			holder.yunfei.setVisibility(View.GONE);
		} else if (list.get(position).getIntValue("order_type") == 3) {
			holder.tv_content.setText(list.get(position).getStringValue("name"));
			holder.old_price.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
			holder.yunfei.setVisibility(View.GONE);
		}
		// Resets btn3 to the red style on every bind, because case 3 may have turned this recycled
		// button gray.
		holder.btn3.setBackgroundResource(R.drawable.bill_red);
		holder.btn3.setTextColor(0xfffd4a8b);
		switch (tag) {
		// 待付款
		case 1:
			holder.btn1.setVisibility(View.INVISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.bill_item_tuikuan_sus.setVisibility(View.INVISIBLE);
			holder.btn2.setText("取消订单");
			holder.btn3.setText("付款");
			// 取消订单
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tag == 1) {
						subNet(UrlUtils.cancelBill, position);
					}
				}
			});
			// 付款
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// Passes the whole row, turned into a JSON string, to the payment screen
						// under "json".
						Intent intent = new Intent(context, PayActivity.class);
						intent.putExtra("json", DataConvertFactory.praseNormJson(list.get(position)));
						context.startActivity(intent);
				}
			});
			break;
		case 2:
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.bill_item_tuikuan_sus.setVisibility(View.INVISIBLE);
			holder.btn1.setText("退款");
			holder.btn2.setText("查看物流");
			holder.btn3.setText("确认收货");
			// 退款
			holder.btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tag == 2) {
						subNet(UrlUtils.tuikuan, position);
					}
				}
			});
			// 查看物流
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tag == 2) {
						Intent intent = new Intent(context, WuliuActivity.class);
						intent.putExtra("trade_sn", list.get(position).getStringValue("trade_sn"));
						context.startActivity(intent);
					}
				}
			});
			// 确认收货
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tag == 2) {
						subNet(UrlUtils.makeSureBill, position);
					}
				}
			});
			break;
		// 待评价
		case 3:
			holder.btn1.setVisibility(View.INVISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);
			holder.btn3.setVisibility(View.VISIBLE);
			holder.bill_item_tuikuan_sus.setVisibility(View.INVISIBLE);
			holder.btn2.setText("删除订单");
			holder.btn3.setText("评价");
			// 删除订单
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tag == 3) {
						subNet(UrlUtils.deleteBill, position);
					}
				}
			});
			// 评价
			holder.btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Orders whose status is above 5 are drawn as already reviewed, and this check
					// makes their button do nothing.
					if (tag == 3 && list.get(position).getIntValue("status") <= 5) {
						Intent intent = new Intent(context, PingjiaActivity.class);
						intent.putExtra("picUrl", list.get(position).getStringValue("onepic"));
						intent.putExtra("content", list.get(position).getStringValue("order_remarks"));
						intent.putExtra("trade_time", list.get(position).getStringValue("create_time"));
						intent.putExtra("trade_sn", list.get(position).getStringValue("trade_sn"));
						context.startActivityByAniamtion(intent);
					}
				}
			});
			// Turns btn3 gray and relabels it for status above 5; the reset before the switch
			// undoes this when the view is reused.
			if (list.get(position).getIntValue("status") > 5) {
				holder.btn3.setBackgroundResource(R.drawable.bill_gray);
				holder.btn3.setTextColor(0xff6d6d6d);
				holder.btn3.setText("已评价");
			}
			break;
		// 退款
		case 4:
			holder.btn1.setVisibility(View.INVISIBLE);
			holder.btn2.setVisibility(View.INVISIBLE);
			holder.btn3.setVisibility(View.INVISIBLE);
			// Only the refund label is shown here. A status other than 3 or 4 leaves its text from
			// the last row that used this view.
			holder.bill_item_tuikuan_sus.setVisibility(View.VISIBLE);
			// 退款成功
			if (list.get(position).getIntValue("status") == 4) {
				holder.bill_item_tuikuan_sus.setText("退款成功");
			} else if (list.get(position).getIntValue("status") == 3) {
				holder.bill_item_tuikuan_sus.setText("退款审核中");
			}
			break;
		}
		// onepic is a path appended to baseUrl to form the image URL.
		ImageLoader.getInstance().displayImage(UrlUtils.baseUrl + list.get(position).getStringValue("onepic"), holder.bill_item_img);
		holder.tv_price.setText("￥" + list.get(position).getStringValue("favorable_price"));
		holder.old_price.setText("￥" + list.get(position).getStringValue("original_price"));
		// ORs the strike-through flag into the existing paint flags, so other flags are kept and
		// repeated binds change nothing.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_count.setText("x" + list.get(position).getStringValue("buy_number"));
		holder.tv_transportation_expenses.setText("￥" + list.get(position).getStringValue("freight"));
		// Prices, freight and total are shown as the server sent them; nothing is computed here.
		holder.tv_total.setText("合计： ￥" + list.get(position).getStringValue("payment_amount"));
		return convertView;
	}

	// 网络请求操作对应的参数
	private void subNet(final String url, final int position) {
		// Shows the progress dialog first; both doSuccess and doError dismiss it, so every request
		// ends with it hidden.
		context.showProcess();// 显示加载框
		final AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + url);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("trade_sn", list.get(position).getStringValue("trade_sn"));
		acd.putObjectValue("iservice", new IServiceLogic() {
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				context.cancelProcess();
				// Resetting page to 1 before getData reloads the list from its first page,
				// dropping the changed order from this mode.
				context.page = 1;
				context.getData();
				// url is the bare endpoint constant passed in, not the joined URL, so it can be
				// compared with the UrlUtils constants.
				if (url.equals(UrlUtils.makeSureBill)) {
					// Confirming receipt lowers the activity's pending count; at zero or below the
					// badge is hidden instead of showing the number.
					context.num--;
					if(context.num>0){
					context.shouhuoNum.setText(context.num+"");
					context.shouhuoNum.setVisibility(View.VISIBLE);
					}else{
						context.shouhuoNum.setVisibility(View.INVISIBLE);
					}
					context.toast("确认收货成功");
				} else if (url.equals(UrlUtils.cancelBill))
					context.toast("取消订单成功");
				else if (url.equals(UrlUtils.tuikuan))
					context.toast("您的退款申请已经提交，请耐心等待！");
				else if (url.equals(UrlUtils.deleteBill))
					context.toast("删除订单成功");
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// A failed request only hides the dialog; it shows no message and does not reload.
				context.cancelProcess();
				return null;
			}
		});
		// Hands the request and its callback to ServiceController; the result arrives in doSuccess
		// or doError above.
		ServiceController.addService(acd, context);
	}

	/**
	 * Caches one row's views so that recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		private ImageView bill_item_img;
		private TextView tv_content;
		private TextView tv_price;
		private TextView old_price;
		private TextView tv_count;
		private TextView tv_transportation_expenses;
		private TextView tv_total;
		private TextView bill_item_tuikuan;
		private TextView bill_item_tuikuan_sus;
		private Button btn1;
		private Button btn2;
		private Button btn3;
		private RelativeLayout yunfei;
	}

}
