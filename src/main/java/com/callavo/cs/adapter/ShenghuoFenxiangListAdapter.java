/*
 * Binds each post of a share feed into a shenghuo_fexiang_item row: author, text, time, avatar, a
 * liker line, a like icon, and nested adapters for pictures and comments. The owning
 * ShenghuoFenxiangActivity supplies image loading, the progress dialog, animated activity starts,
 * typeid and the page counter. A like click runs zan, which shows progress and posts the like. Its
 * success callback requests page 1 again, refills the shared list and calls notifyDataSetChanged,
 * and the last callback in that chain hides the progress.
 */
package com.callavo.cs.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.FenxiangPinglunActivity;
import com.callavo.R;
import com.callavo.ShenghuoFenxiangActivity;
import com.callavo.cs.view.NoScrollGridView;
import com.callavo.cs.view.NoScrollListview;

import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

public class ShenghuoFenxiangListAdapter extends BaseAdapter {
	public ShenghuoFenxiangActivity context;
	public List<AbstractCommonData> list;
	public ShenghuoFenxiangListAdapter(ShenghuoFenxiangActivity shenghuofenxiangActivity,
			List<AbstractCommonData> list) {
		System.out.println("ShenghuoFenxiangListAdapter");
		this.context = shenghuofenxiangActivity;
		this.list = list;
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
			convertView = View.inflate(context, R.layout.shenghuo_fexiang_item, null);
		}
		NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.shenghuo_fenxiang_item_gridview);
		NoScrollListview lv = (NoScrollListview) convertView.findViewById(R.id.shenghuo_fenxiang_item_list);
		ImageView photo = (ImageView) convertView.findViewById(R.id.shenghuo_share_img);
		ImageView zan = (ImageView) convertView.findViewById(R.id.shenghuo_fenxiang_item_zan);
		ImageView pinglun = (ImageView) convertView.findViewById(R.id.shenghuo_fenxiang_item_pinglun);
		ImageView triangle = (ImageView) convertView.findViewById(R.id.fenxiang_triangle);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.fenxiang_zan);
		TextView time = (TextView) convertView.findViewById(R.id.shenghuo_fenxiang_item_time);
		TextView content = (TextView) convertView.findViewById(R.id.shenghuo_share_content);
		TextView name = (TextView) convertView.findViewById(R.id.shenghuo_share_name);
		TextView person = (TextView) convertView.findViewById(R.id.shenghuo_share_zan_person);
		// Declared final so the click listeners below keep this row's post even after the view is
		// reused for another row.
		final AbstractCommonData acd = list.get(position);
		name.setText(acd.getStringValue("username"));
		content.setText(acd.getStringValue("article_content"));
		time.setText(acd.getStringValue("create_timestr"));
		context.loadImg(UrlUtils.baseUrl + acd.getStringValue("headimg"), photo);
		// build the comma-separated list of users who liked the post, showing the current user as "我"
		List<AbstractCommonData> praiseList = acd.getArrayValue("article_praise_list");
		String personString = "";
		// The loop needs article_praise_list to be present and UserUtils.userDetail to be set.
		// When an entry's uid matches the current user's id, the loop rewrites that entry's
		// username in the post data itself, so the change persists in the list for later binds.
		for (AbstractCommonData praise : praiseList) {
			if (praise.getStringValue("uid") != null
					&& praise.getStringValue("uid").equals(UserUtils.userDetail.getStringValue("id"))) {
				praise.putStringValue("username", "我");
			}
			// Each name gets a full-width comma in front, and the first comma is cut off below.
			// For example, likers A and B give "，A，B", which becomes "A，B".
			personString = personString + "，" + praise.getStringValue("username");
		}
		// With likers, the liker bar and the triangle both show. With none, the bar hides, and the
		// triangle hides only when the comment list is also null or empty.
		if (personString.length() > 0) {
			personString = personString.substring(1);
			ll.setVisibility(View.VISIBLE);
			triangle.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
			triangle.setVisibility(View.VISIBLE);
			if (acd.getArrayValue("article_comment_list") == null
					|| acd.getArrayValue("article_comment_list").size() == 0) {
				triangle.setVisibility(View.GONE);
			}
		}
		acd.getArrayValue("article_praise_list");
		// The comparison unboxes, so is_praise must be present. A positive value shows the pressed
		// like icon.
		if (acd.getIntValue("is_praise") > 0) {
			zan.setBackgroundResource(R.drawable.bill_zan_press);
		} else {
			zan.setBackgroundResource(R.drawable.xxyz_zan);
		}
		pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment screen for this post, passing only its articleid.
				Intent intent = new Intent(context, FenxiangPinglunActivity.class);
				intent.putExtra("articleid", acd.getStringValue("articleid"));
				context.startActivityByAniamtion(intent);
			}
		});
		zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful like, page 1 is fetched again instead of updating this row.
				// Later pages leave the list, and the next pull loads page 2 again.
				zan(new IServiceLogic() {
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData data) {
						System.out.println("");
						// reload the first page of the list after liking
						AbstractCommonData params = DataConvertFactory.getInstanceEmpty();
						params.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzlist);
						params.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
						params.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
						params.putStringValue("typeid", context.typeid);
						params.putStringValue("page", "1");
						params.putObjectValue("iservice", new IServiceLogic() {
							@Override
							public AbstractCommonData doSuccess(AbstractCommonData result) {
								context.cancelProcess();
								// The list is emptied and refilled in place, so the adapter keeps
								// the same list object. The result must carry a data array,
								// because addAll on null throws.
								list.clear();
								System.out.println("success");
								list.addAll(result.getArrayValue("data"));
								context.page = 2;
								notifyDataSetChanged();
								return null;
							}

							@Override
							public AbstractCommonData doError(AbstractCommonData result) {
								context.cancelProcess();
								return null;
							}
						});
						ServiceController.addService(params, context);
						return null;
					}

					@Override
					public AbstractCommonData doError(AbstractCommonData data) {
						// A failed like only hides the progress, and the row stays as it was.
						context.cancelProcess();
						return null;
					}
				}, acd);
			}
		});
		person.setText(personString);
		// New nested adapters are created on every bind. The comment adapter also receives the
		// post author's uid.
		grid.setAdapter(new FenXiangItemGridAdapter(context, acd.getArrayValue("article_pics_list")));
		lv.setAdapter(new FenxiangItemListAdapter(context, acd.getArrayValue("article_comment_list"),
				acd.getStringValue("uid")));
		return convertView;
	}

	/**
	 * Shows the progress dialog and queues a like request carrying post a's articleid and the
	 * user's id and ticket. The passed callback must hide the progress, which both callbacks in
	 * getView do at the end of their chain.
	 */
	public void zan(IServiceLogic is, AbstractCommonData a) {
		context.showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzZan);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("articleid", a.getStringValue("articleid"));
		acd.putObjectValue("iservice", is);
		ServiceController.addService(acd, context);
	}
	
}
