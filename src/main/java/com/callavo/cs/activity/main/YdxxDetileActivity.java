/*
 * Shows one product's detail screen. getDatas requests the product named by the "good_id" extra.
 * Its success callback fills the name, price and buyer count, loads the content page into the
 * WebView, binds the comment list, and starts an image carousel. The carousel advances every
 * PHOTO_CHANGE_TIME ms through MSG_CHANGE_PHOTO messages on mHandler, and the page listener wraps
 * the position into 1..POINT_LENGTH. The cart and buy buttons use goodData only after it is set.
 * The share image opens a bottom popup that dims the window until it closes.
 */
package com.callavo.cs.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.callavo.BillQuerenActivity;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.adapter.CustomPagerAdapter;
import com.callavo.cs.adapter.YdxyDetilePlAdapter;
import com.callavo.cs.adapter.YdxyDetilePlAdapterTwo;
import com.callavo.cs.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 商品详情
 */
public class YdxxDetileActivity extends BaseActivity {

	private NoScrollListview listview;
	private Button btn_SrdzDetileShowMore;
	@ViewInject(R.id.btn_SrdzDetileLxkf)
	Button kefu;
	@ViewInject(R.id.wv)
	WebView wv;
	public PopupWindow popWindow;
	public Handler mHandler;
	@ViewInject(R.id.tv_SrdzDetileName)
	TextView tv_SrdzDetileName;
	@ViewInject(R.id.tv_SrdzDetilePrice)
	TextView tv_SrdzDetilePrice;
	@ViewInject(R.id.tv_SrdzDetileZanCount)
	TextView tv_SrdzDetileZanCount;
	@ViewInject(R.id.btn_SrdzDetileJrgwc)
	Button btn_SrdzDetileJrgwc;
	@ViewInject(R.id.btn_SrdzDetileGw)
	Button btn_SrdzDetileGw;
	/**
	 * Holds the server's "data" object. It stays null until getDatas succeeds, and the buy button
	 * later writes num, goods_onepic and goods_freight into it.
	 */
	public AbstractCommonData goodData;
	/**
	 * Holds the comment entries from goods_commentlist. The show-more button builds its adapters
	 * from this field.
	 */
	private List<AbstractCommonData> list;
	@ViewInject(R.id.yydxx_detail_viewpager)
	ViewPager mViewPager;

	/**
	 * Set by onPageSelected and consumed at the next idle scroll state, so the corrective jump
	 * happens once per page change.
	 */
	private boolean mIsChanged = false;

	/**
	 * The page the carousel treats as current, kept in 1..POINT_LENGTH by the page listener. The
	 * handler advances from this value.
	 */
	private int mCurrentPagePosition = 1;
	private static final int MSG_CHANGE_PHOTO = 1;

	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * Static, so it is shared by every instance of this screen and holds the image count of the
	 * last product loaded.
	 */
	private static int POINT_LENGTH = 4; // 默认值为4
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Image URLs from goods_pics, split on commas. Set in the same callback as goodData.
	 */
	public String[] imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();

		// initialize sets listeners on views that ViewUtils.inject fills in initViews, so it must
		// run after initViews.
		initialize();
		// The detail success callback posts to this handler, so the handler must exist before that
		// response is delivered.
		mHandler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					mViewPager.getCurrentItem();
					// Moves one page past the wrapped position, then reposts itself, forming a
					// chain with one step every PHOTO_CHANGE_TIME ms. For example, from page 4 it
					// goes to 5, which the page listener maps back to 1.
					mViewPager.setCurrentItem(mCurrentPagePosition + 1);
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);
					break;
				}

			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the autoplay chain with the screen.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
	}

	@Override
	public int setLayout() {
		return R.layout.activity_ydyl_detile;
	}

	@Override
	public void initViews() {
		// Fills the @ViewInject fields. The code below and initialize both depend on them.
		ViewUtils.inject(this);
		listview = (NoScrollListview) getView(R.id.lv_SrdzDetile);
		btn_SrdzDetileShowMore = (Button) getView(R.id.btn_SrdzDetileShowMore);
		btn_SrdzDetileShowMore.setOnClickListener(new View.OnClickListener() {
			// Click counter owned by this listener. Odd counts (1, 3, ...) show
			// YdxyDetilePlAdapter with the back label. Even counts restore YdxyDetilePlAdapterTwo,
			// which is the adapter getDatas installs first.
			int i = 0;

			@Override
			public void onClick(View v) {
				i++;
				if (i % 2 == 1) {
					listview.setAdapter(new YdxyDetilePlAdapter(
							getApplicationContext(), list));
					btn_SrdzDetileShowMore.setText("返回上一步");
				} else if (i % 2 == 0) {
					listview.setAdapter(new YdxyDetilePlAdapterTwo(
							getApplicationContext(), list));
					btn_SrdzDetileShowMore.setText("查看更多评论");
				}
			}
		});

		showTitle("商品详情");
		setLeftImage(R.drawable.message_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityByAniamtion();
			}
		});

		setRightImage(R.drawable.ydxx_share, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				View popWindowView = getLayoutInflater().inflate(
						R.layout.fenxiang_pop_window, null, false);
				// The fourth argument makes the popup focusable, so it receives key events while
				// shown.
				popWindow = new PopupWindow(popWindowView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT,true);
				// Shown at the bottom of the window with an x offset of 10 pixels.
				popWindow.showAtLocation(v, Gravity.BOTTOM, 10, 0);
				// Back closes the popup by itself, past the key listener below, so the dimming is
				// removed whenever the popup closes.
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams params = getWindow().getAttributes();
						params.alpha = 1f;
						getWindow().setAttributes(params);
					}
				});

				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Halves the activity window's alpha to dim it behind the popup. Each close path
				// below sets it back to 1.
				params.alpha = 0.5f;
				popWindowView.setFocusable(true);
				popWindowView.setFocusableInTouchMode(true);
				getWindow().setAttributes(params);

				LinearLayout pengyouquan=(LinearLayout) popWindowView.findViewById(R.id.fenxiang_pengyouquan);
				LinearLayout weixin=(LinearLayout) popWindowView.findViewById(R.id.fenxiang_weixin);
				LinearLayout weibo=(LinearLayout) popWindowView.findViewById(R.id.fenxiang_weibo);
				LinearLayout qq=(LinearLayout) popWindowView.findViewById(R.id.fenxiang_qq);
				pengyouquan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showShareFriend();
					}
				});
				weibo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showShareWeibo();
					}
				});
				weixin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showShareWeixin();
					}
				});
				qq.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showShare();
					}
				});
				

				// When Back is pressed, the listener dismisses the popup, clears the field and
				// restores the alpha. Returning false leaves the key event unconsumed.
				popWindowView.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& popWindow != null
								&& popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							WindowManager.LayoutParams params = getWindow()
									.getAttributes();
							params.alpha = 1f;
							getWindow().setAttributes(params);
						}
						return false;
					}

				});
				// Any touch that reaches the popup's root view closes it the same way. Returning
				// false lets the view's own touch handling still run.
				popWindowView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							WindowManager.LayoutParams params = getWindow()
									.getAttributes();
							params.alpha = 1f;
							getWindow().setAttributes(params);
						}
						return false;
					}
				});
			}
		});
	}

	/**
	 * 页面滚动监听事件
	 */
	private void initialize() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIsChanged = true;
				// Wraps the selected page into 1..POINT_LENGTH. With four images, page 5 maps to
				// 1, page 0 maps to 4, and pages 1 to 4 are kept.
				if (position > POINT_LENGTH)
					mCurrentPagePosition = 1;
				else if (position < 1)
					mCurrentPagePosition = POINT_LENGTH;
				else
					mCurrentPagePosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Only after scrolling stops does it jump, without animation, to the wrapped
					// page, so a move from 5 to 1 is not shown as a scroll.
					if (mIsChanged) {
						mIsChanged = false;
						mViewPager.setCurrentItem(mCurrentPagePosition, false);
					}
					break;
				}
			}
		});
		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent in = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + UserUtils.phone));
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			}
		});
		btn_SrdzDetileJrgwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// goodData is set only in the detail success callback; until then there is
				// nothing to add.
				if (goodData == null) {
					return;
				}
				// 加入购物车
				showProcess();

				// This local list hides the comment list field. It always sends one item with
				// quantity "1".
				List<AbstractCommonData> list = new ArrayList<AbstractCommonData>();
				AbstractCommonData data = DataConvertFactory.getInstanceEmpty();
				data.putStringValue("goodsid", goodData.getStringValue("goodsid"));
				data.putStringValue("num", "1");
				list.add(data);
				
				
				AbstractCommonData acd =  DataConvertFactory.getInstanceEmpty();
				// The request carries the cart endpoint, the user's id and ticket from
				// UserUtils.userDetail, and the one-item list under "shoping".
				// ServiceController.addService sends it and calls back into iservice.
				acd.putStringValue("url", UrlUtils.baseUrl+UrlUtils.addShopCar);
				acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
				acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
				acd.putArrayValue("shoping", list);
				acd.putObjectValue("iservice", new IServiceLogic() {
					
					@Override
					public AbstractCommonData doSuccess(AbstractCommonData acd) {
						cancelProcess();
						toast("添加购物车成功");
						return null;
					}
					
					@Override
					public AbstractCommonData doError(AbstractCommonData acd) {
						// On failure only the progress indicator is hidden, and no message is
						// shown.
						cancelProcess();
						return null;
					}
				});
				ServiceController.addService(acd, YdxxDetileActivity.this);
			}
		});
		btn_SrdzDetileGw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to buy before the detail has loaded.
				if (goodData == null) {
					return;
				}
				List<AbstractCommonData> list = new ArrayList<AbstractCommonData>(); 
				AbstractCommonData sendData = DataConvertFactory.getInstanceEmpty();
				
				// These writes change goodData itself, so they persist across later taps. The
				// quantity is fixed at 1.
				goodData.putIntValue("num", 1);
				// imgList is set in the same callback as goodData. String.split always returns at
				// least one element, so index 0 exists.
				goodData.putStringValue("goods_onepic", imgList[0]);
				// A missing freight value is sent as 0.
				if(goodData.getIntValue("goods_freight") == null){
					goodData.putIntValue("goods_freight", 0);
				}
				list.add(goodData);
				
				sendData.putArrayValue("data", list);
				// Builds JSON of the form {data:[goodData]}. That JSON and the favorable price
				// string, passed as allMoney, go to BillQuerenActivity.
				String json = DataConvertFactory.praseNormJson(sendData);
				System.out.println(json);
				Intent intent= new Intent(YdxxDetileActivity.this,BillQuerenActivity.class);
				System.out.println(goodData.getStringValue("goods_favorable_price"));
				intent.putExtra("allMoney", goodData.getStringValue("goods_favorable_price"));
				intent.putExtra("json", json);
				startActivityByAniamtion(intent);
			}
		});
	}

	@Override
	public void getDatas() {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		// The product id comes from the "good_id" extra set by the caller.
		acd.putStringValue("goodsid", getIntent().getStringExtra("good_id"));
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.goodDetial);
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				goodData = acd.getDataValue("data");
				tv_SrdzDetilePrice.setText("商品特惠价；￥"
						+ goodData.getStringValue("goods_favorable_price"));
				tv_SrdzDetileZanCount.setText("已有"
						+ goodData.getStringValue("goods_buy_num") + "人购买");
				tv_SrdzDetileName.setText(goodData.getStringValue("goods_name"));
				// The content page URL is relative to UrlUtils.baseUrl.
				wv.loadUrl(UrlUtils.baseUrl
						+ goodData.getStringValue("goods_content_url"));
				wv.getSettings().setJavaScriptEnabled(true);// 支持js  
				wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕  
				wv.getSettings().setUseWideViewPort(true);
				wv.getSettings().setLoadWithOverviewMode(true);//设置webview推荐使用的窗口，使html界面自适应屏幕
				wv.getSettings().setSupportZoom(true);  
				wv.setWebChromeClient(new WebChromeClient());   
				System.out.println(UrlUtils.baseUrl
						+ goodData.getStringValue("goods_content_url"));
				// The first comment list uses YdxyDetilePlAdapterTwo, matching the show-more
				// button's even state before its first click.
				list = goodData.getArrayValue("goods_commentlist");
				listview.setAdapter(new YdxyDetilePlAdapterTwo(
						getApplicationContext(), list));

				// 图片轮播
				imgList = goodData.getStringValue("goods_pics").split(",");

				mViewPager.setAdapter(new CustomPagerAdapter(
						addImageView(imgList)));
				// Set here so the page listener wraps at this product's image count.
				POINT_LENGTH = imgList.length;
				// Starts the autoplay chain. onDestroy removes any pending message.
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				// On failure the fields stay empty and goodData stays null, so the cart and buy
				// buttons return at once.
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

}
