/*
 * Swipe list adapter for the user's saved addresses. BaseSwipeAdapter inflates rows through
 * generateView and binds them through fillValues. Each row shows the name, mobile and address, and
 * swiping from the right reveals a delete area. Tapping that area posts a delete request and, on
 * success, asks the hosting AddrListActivity to reload its data. The edit icon opens
 * AddEditActivity with the address id and the whole record as JSON. Because the success callback
 * casts context to AddrListActivity, the adapter only works when that activity hosts it.
 */
package com.callavo.cs.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinex.android.libs.adapter.BaseSwipeAdapter;
import com.bravinex.android.libs.enums.DragEdge;
import com.bravinex.android.libs.enums.ShowMode;
import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.android.libs.widget.ZSwipeItem;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.AddEditActivity;
import com.callavo.AddrListActivity;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;

import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class AddrListAdapter extends BaseSwipeAdapter {

	public BaseActivity context;
	/**
	 * Kept by reference, so rows reflect whatever the owner puts in this list when the adapter
	 * redraws.
	 */
	private List<AbstractCommonData> list;

	public AddrListAdapter(BaseActivity context, List<AbstractCommonData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the address record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Tells the base adapter which view inside the row is the swipeable container.
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return context.getLayoutInflater().inflate(R.layout.addr_list_item,
				parent, false);
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView
				.findViewById(R.id.swipe_item);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.addr_list_item_edit);
		TextView diZhi = (TextView) convertView.findViewById(R.id.dizhi);
		TextView addr_name = (TextView) convertView.findViewById(R.id.addr_name);
		TextView addr_mobile = (TextView) convertView
				.findViewById(R.id.addr_mobile);
		addr_name.setText(list.get(position).getStringValue("address_name"));
		addr_mobile.setText(list.get(position).getStringValue("address_mobile"));
		// The parts are joined with no separator; for example, province "A", city "B" and detail
		// "C" display as "ABC".
		String addr = list.get(position).getStringValue("address_province_name")
				+ list.get(position).getStringValue("address_city_name")
				+ list.get(position).getStringValue("address_detail");
		diZhi.setText(addr);
		swipeItem.setShowMode(ShowMode.PullOut);
		swipeItem.setDragEdge(DragEdge.Right);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast shows the list index, not the address id.
				Toast.makeText(context, "删除:" + position, Toast.LENGTH_SHORT).show();
				AbstractCommonData data = DataConvertFactory
						.getInstanceEmpty();
				data.putStringValue("url", UrlUtils.baseUrl
						+ UrlUtils.deleteAddr);
				data.putStringValue("user_id",
						UserUtils.userDetail.getStringValue("id"));
				data.putStringValue("ticket",
						UserUtils.userDetail.getStringValue("ticket"));
				// The server identifies the record to delete by its addressid, with user_id and
				// ticket sent alongside it.
				data.putStringValue("addressid",
						list.get(position).getStringValue("addressid"));
				data.putObjectValue("iservice", new IServiceLogic() {

					// On success the adapter asks AddrListActivity to fetch the list again, then
					// redraws with the list as it stands at that moment.
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						((AddrListActivity) context).getDatas();
						// 更新列表
						notifyDataSetChanged();
						return null;
					}

					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						// Failures are ignored: no message is shown and the list is left as it
						// was.
						return null;
					}
				});
				ServiceController.addService(data, context);
				// The swipe closes right away, before the server replies.
				swipeItem.close();
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is closed first so it is not left open when the user returns from
				// editing.
				swipeItem.close();
				Intent intent = new Intent(context, AddEditActivity.class);
				intent.putExtra("addressid",
						list.get(position).getStringValue("addressid"));
				// The full record is serialized to JSON as "address_obj", so the edit screen gets
				// every field, while addressid is also passed separately.
				String json = DataConvertFactory.praseNormJson(list
						.get(position));
				intent.putExtra("address_obj", json);
				context.startActivityByAniamtion(intent);
			}
		});
	}
}
