/*
 * Shows the user's orders in a pull-to-refresh list, filtered by two independent values: a status
 * tab (type, 1 to 4, picked with four buttons) and an order category (orderType, 0 to 3, picked
 * from a drop-down under the title). Whenever a filter changes, the activity resumes or a payment
 * succeeds, page goes back to 1 and getData posts a request through ServiceController. Its success
 * callback replaces the adapter rows on page 1, appends them on later pages, and advances page.
 * num drives the count badge in shouhuoNum. zhifu registers a payment result callback in UserUtils
 * before it starts a payment.
 */
package com.callavo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.BillListAdapter;
import com.callavo.cs.inerface.ZhifuResult;

import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * Implements OnClickListener so that the four status buttons registered in getDatas all route into
 * onClick, which maps each view id to a TitleClick tag.
 */
public class BillListActivity extends BaseActivity implements OnClickListener{
	public BillListAdapter adapter;
	public PullToRefreshListView listView;
	public RelativeLayout billBtn1;
	public RelativeLayout billBtn2;
	public RelativeLayout billBtn3;
	public RelativeLayout billBtn4;
	public ImageView billImg1,billImg2,billImg3,billImg4;
	public TextView billText1,billText2,billText3,billText4;
	
	/**
	 * Holds only the rows from the latest response; adapter.list is what accumulates across pages.
	 */
	private List<AbstractCommonData> list;
	public TextView shouhuoNum;
	public PopupWindow popWindow;
	/**
	 * A value of 0 makes getData leave order_type out of the request; values 1 to 3 come from the
	 * drop-down entries.
	 */
	public int orderType = 0;//全部订单
	public int type = 1;//默认 待付款
	/**
	 * The next page to request: a successful response increments it, so a later getData call
	 * without a reset appends the following page.
	 */
	public int page = 1;//第一页
	/**
	 * Badge count, first taken from the intent extra and later overwritten by getData's success
	 * callback.
	 */
	public int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		try {
			// A missing or non-numeric "num" extra makes parseInt throw; the empty catch then
			// leaves num at 0, which hides the badge.
			num = Integer.parseInt(getIntent().getStringExtra("num"));
		} catch (Exception e) {}
		// initViews must run first because getDatas attaches listeners to the buttons that
		// initViews looks up.
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_bill_list;
	}

	@Override
	public void initViews() {
		shouhuoNum = (TextView)getView(R.id.bill_list_shouhuo_num);
		
		billBtn1 = (RelativeLayout)getView(R.id.bill_bin1);
		billBtn2 = (RelativeLayout)getView(R.id.bill_bin2);
		billBtn3 = (RelativeLayout)getView(R.id.bill_bin3);
		billBtn4 = (RelativeLayout)getView(R.id.bill_bin4);
		billImg1 = (ImageView)getView(R.id.bill_img1);
		billImg2 = (ImageView)getView(R.id.bill_img2);
		billImg3 = (ImageView)getView(R.id.bill_img3);
		billImg4 = (ImageView)getView(R.id.bill_img4);
		billText1 = (TextView)getView(R.id.bill_text1);
		billText2 = (TextView)getView(R.id.bill_text2);
		billText3 = (TextView)getView(R.id.bill_text3);
		billText4 = (TextView)getView(R.id.bill_text4);
		listView = (PullToRefreshListView)getView(R.id.bill_list);
		
		listView.setOnPullEventListener(new OnPullEventListener<ListView>(){
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				// RESET is reached when a pull gesture finishes and the list settles. page is not
				// reset here, so after a first load (page is now 2) a pull requests page 2 and
				// appends it.
				if(state.name().equals("RESET")){
					getData();
				}
			}
		});
		
		showTitle("孝心订单");
		// The arrow is made visible because its click handler below is what opens the category
		// drop-down.
		title.imageView_down_arrow.setVisibility(View.VISIBLE);
		setBack();
		title.imageView_down_arrow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new popup view and new listeners are built on every click; popWindow always
				// refers to the most recently shown popup.
				View popWindowView = getLayoutInflater().inflate(
						R.layout.bill_pop_window, null, false);
				final TextView tv1 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text1);
				final TextView tv2 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text2);
				final TextView tv3 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text3);
				final TextView tv4 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text4);
				tv1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv1.getText());
						// The title text changes even when no popup is showing, but a reload only
						// happens when the popup was open and the category differs. Picking the
						// active category just dismisses the popup.
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 1){
								orderType = 1;
								page = 1;
								getData();
							}
						}
					}
				});
				tv2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv2.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 2){
								orderType = 2;
								page = 1;
								getData();
							}
						}
					}
				});
				tv3.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv3.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 3){
								page = 1;
								orderType = 3;
								getData();
							}
						}
					}
				});
				tv4.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv4.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 0){
								page = 1;
								orderType = 0;
								getData();
							}
						}
					}
				});
				// Fixed width of 200 pixels and full content height; the final true makes the
				// popup focusable so it can take the key events handled below.
				popWindow = new PopupWindow(popWindowView,200, WindowManager.LayoutParams.WRAP_CONTENT, true);
				popWindow.showAsDropDown(title.textView_title);
				popWindowView.setFocusable(true);
				popWindowView.setFocusableInTouchMode(true);
				// Back dismisses the popup and clears popWindow. Returning false leaves the event
				// unconsumed.
				popWindowView.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						System.out.println("isShowing");
						if(keyCode == KeyEvent.KEYCODE_BACK){
							if(popWindow != null && popWindow.isShowing()){
								popWindow.dismiss();
								popWindow = null;
							}
						}
						return false;
					}
				});
				// A touch on the popup's root view also dismisses it. Returning false does not
				// consume the touch.
				popWindowView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if(popWindow != null && popWindow.isShowing()){
							popWindow.dismiss();
							popWindow = null;
						}
						return false;
					}
				});
			}
		});
		
		// Tapping the title opens the same drop-down as the arrow, built by identical code, so any
		// change to one handler must be mirrored in the other.
		title.textView_title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				View popWindowView = getLayoutInflater().inflate(
						R.layout.bill_pop_window, null, false);
				final TextView tv1 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text1);
				final TextView tv2 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text2);
				final TextView tv3 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text3);
				final TextView tv4 = (TextView) popWindowView.findViewById(R.id.bill_pop_window_text4);
				tv1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv1.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 1){
								orderType = 1;
								page = 1;
								getData();
							}
						}
					}
				});
				tv2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv2.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 2){
								orderType = 2;
								page = 1;
								getData();
							}
						}
					}
				});
				tv3.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv3.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 3){
								page = 1;
								orderType = 3;
								getData();
							}
						}
					}
				});
				tv4.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						title.textView_title.setText(tv4.getText());
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							if(orderType != 0){
								page = 1;
								orderType = 0;
								getData();
							}
						}
					}
				});
				popWindow = new PopupWindow(popWindowView,200, WindowManager.LayoutParams.WRAP_CONTENT, true);
				popWindow.showAsDropDown(title.textView_title);
				popWindowView.setFocusable(true);
				popWindowView.setFocusableInTouchMode(true);
				popWindowView.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						System.out.println("isShowing");
						if(keyCode == KeyEvent.KEYCODE_BACK){
							if(popWindow != null && popWindow.isShowing()){
								popWindow.dismiss();
								popWindow = null;
							}
						}
						return false;
					}
				});
				popWindowView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if(popWindow != null && popWindow.isShowing()){
							popWindow.dismiss();
							popWindow = null;
						}
						return false;
					}
				});
			}
		});
	}

	@Override
	public void getDatas() {
		billBtn1.setOnClickListener(this);
		billBtn2.setOnClickListener(this);
		billBtn3.setOnClickListener(this);
		billBtn4.setOnClickListener(this);
		
		// getData's callbacks write into adapter.list, so the adapter has to exist before any
		// response arrives.
		adapter = new BillListAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Reloads from page 1 only when the tab actually changes. The highlight and adapter.tag are
	 * always refreshed, so re-tapping the current tab redraws the rows without a new request.
	 */
	public void TitleClick(int tag){
		if(type != tag){
			type = tag;
			page = 1;
			System.out.println(type+"///////////////////////////////");
			getData();
		}
		adapter.tag = tag;
		adapter.notifyDataSetChanged();
		// All four tabs are reset to their unpressed look before the switch highlights one. A tag
		// outside 1 to 4 leaves none highlighted.
		billImg1.setBackgroundResource(R.drawable.bill_fukuan_unpress);
		billText1.setTextColor(0xffbababa);
		billImg2.setBackgroundResource(R.drawable.bill_unreach_unpress);
		billText2.setTextColor(0xffbababa);
		billImg3.setBackgroundResource(R.drawable.bill_reach_unpress);
		billText3.setTextColor(0xffbababa);
		billImg4.setBackgroundResource(R.drawable.bill_tuikuan_unpress);
		billText4.setTextColor(0xffbababa);
		switch (tag) {
		case 1:
			billImg1.setBackgroundResource(R.drawable.bill_fukuan_press);
			billText1.setTextColor(0xfffd4a8b);
			break;
		case 2:
			billImg2.setBackgroundResource(R.drawable.bill_unreach_press);
			billText2.setTextColor(0xfffd4a8b);
			break;
		case 3:
			billImg3.setBackgroundResource(R.drawable.bill_reach_press);
			billText3.setTextColor(0xfffd4a8b);
			break;
		case 4:
			billImg4.setBackgroundResource(R.drawable.bill_tuikuan_press);
			billText4.setTextColor(0xfffd4a8b);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the activity always reloads from the first page, which replaces rather than
		// appends the rows.
		page = 1;
		getData();
	}
	
	public void getData(){
		showProcess();
		// Builds the request map: the URL, user_id and ticket from UserUtils.userDetail, page and
		// type, plus order_type only when a category other than 0 is chosen.
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.getBill);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putIntValue("page", page);
		if(orderType != 0){
			acd.putIntValue("order_type", orderType);
		}
		acd.putIntValue("type", type);
		acd.putObjectValue("iservice", new IServiceLogic(){
			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				// The rows come from data.orderList in the response.
				list = acd.getDataValue("data").getArrayValue("orderList");
				System.out.println(acd);
				// The badge count is replaced only when status tab 2 with category 1 returns at
				// least one row. For example, 3 rows set num to 3 and the badge shows "3". An
				// empty result there keeps the previous count.
				if(list.size()>0&&type==2&&orderType==1){
					num = list.size();
				}
				if(num>0){
					shouhuoNum.setText(num+"");
					shouhuoNum.setVisibility(View.VISIBLE);
				}else{
					shouhuoNum.setVisibility(View.INVISIBLE);
				}
				list.size();
				// Clearing on page 1 makes a filter change or resume replace the old rows; later
				// pages append to them.
				if(page == 1){
					adapter.list.clear();
				}
				adapter.list.addAll(list);
				adapter.notifyDataSetChanged();
				// Advanced only on success, so a failed request is retried at the same page by the
				// next pull.
				page++;
				return null;
			}
			
			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				// A first page that fails leaves no orders of another filter behind.
				if(page == 1){
					adapter.list.clear();
					adapter.notifyDataSetChanged();
				}
				return null;
			}
		});
		// Queues the request with this activity as context; the results come back through the
		// IServiceLogic callbacks above.
		ServiceController.addService(acd, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_bin1:
			TitleClick(1);
			break;
		case R.id.bill_bin2:
			TitleClick(2);
			break;
		case R.id.bill_bin3:
			TitleClick(3);
			break;
		case R.id.bill_bin4:
			TitleClick(4);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The callback is stored in UserUtils before the payment starts, so the payment flow can
	 * report back to this activity. A paymentid of 1 selects zhifubao with subject, body, trade_sn
	 * and notify_url; any other value goes to weixinZhifu with prepayid, noncestr, timestamp and
	 * sign.
	 */
	public void zhifu(AbstractCommonData data){
		UserUtils.zhifuResult = new ZhifuResult(){
			@Override
			public void onSuccess() {
				toast("支付成功");
				// After a successful payment the first page is reloaded so that the order's new
				// status shows in the list.
				page = 1;
				getData();
			}

			@Override
			public void onError() {
				toast("支付失败");
			}

			@Override
			public void onCancel() {
				toast("支付取消");
			}
		};
		if(data.getIntValue("paymentid") == 1){
			zhifubao(data.getStringValue("subject"),data.getStringValue("body"),
					"0.01",data.getStringValue("trade_sn"),data.getStringValue("notify_url"));
		}else{
			weixinZhifu(data.getStringValue("prepayid"),data.getStringValue("noncestr"),
					data.getStringValue("timestamp"),data.getStringValue("sign"));
		}
	}
}
