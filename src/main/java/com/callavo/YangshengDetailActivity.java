/*
 * Displays a web page whose URL arrives as the "url" extra and offers a share popup at the bottom
 * with four targets. Each tap on the title bar's right image inflates a new popup, dims the window
 * to half alpha and wires each target to an inherited share method. Three paths restore full
 * alpha: the dismiss listener, Back on the popup view, and a touch that reaches the popup's root
 * view. The last two also clear popWindow. getDatas is empty because all loading happens in
 * initViews.
 */
package com.callavo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.callavo.cs.activity.BaseActivity;

public class YangshengDetailActivity extends BaseActivity {

	public WebView wb;
	/**
	 * Holds the popup last opened. It is replaced on each tap of the share image and set to null
	 * when the key or touch listener closes it.
	 */
	public PopupWindow popWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_yangsheng_detail;
	}

	@Override
	public void initViews() {
		setBack();
		showTitle("小贴士详情");
		wb = (WebView) getView(R.id.yangsheng_list_item_web);
		// The URL is loaded exactly as given, so it must already be absolute; YangshengActivity
		// builds it by prefixing baseUrl.
		wb.loadUrl( getIntent().getStringExtra("url"));
		System.out.println( getIntent().getStringExtra("url"));
		setRightImage(R.drawable.ydxx_share, new View.OnClickListener() {

			@Override
			public void onClick(View ve) {
				final View view = getLayoutInflater().inflate(R.layout.fenxiang_pop_window, null, false);
				// The final true makes the popup focusable, so it receives key input while it is
				// shown.
				popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the
				// window that holds ve.
				popWindow.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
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
				
				// dim the activity while the share popup is shown
				WindowManager.LayoutParams params = getWindow().getAttributes();

				// Alpha 0.5 dims the whole activity window behind the popup. It takes effect only
				// when setAttributes is called below.
				params.alpha = 0.5f;
				// The root view is made focusable so the key listener below can receive Back.
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);

				getWindow().setAttributes(params);

				LinearLayout pengyouquan = (LinearLayout) view.findViewById(R.id.fenxiang_pengyouquan);
				LinearLayout weixin = (LinearLayout) view.findViewById(R.id.fenxiang_weixin);
				LinearLayout weibo = (LinearLayout) view.findViewById(R.id.fenxiang_weibo);
				LinearLayout qq = (LinearLayout) view.findViewById(R.id.fenxiang_qq);

				pengyouquan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each target calls a different share method inherited from BaseActivity;
						// the QQ entry calls showShare.
						YangshengDetailActivity.this.showShareFriend();
					}
				});
				weibo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YangshengDetailActivity.this.showShareWeibo();
					}
				});
				weixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YangshengDetailActivity.this.showShareWeixin();
					}
				});
				qq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YangshengDetailActivity.this.showShare();
					}
				});
				
				view.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						System.out.println("isShowing");
						// Returning false leaves the key event unconsumed. popWindow is cleared so
						// that later checks find no popup showing.
						if (keyCode == KeyEvent.KEYCODE_BACK && popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							WindowManager.LayoutParams params = getWindow().getAttributes();
							params.alpha = 1f;
							getWindow().setAttributes(params);
						}
						return false;
					}
				});
				
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// After the first touch clears popWindow, later touches do nothing.
						// Returning false leaves the touch unconsumed.
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
							WindowManager.LayoutParams params = getWindow().getAttributes();
							params.alpha = 1f;
							getWindow().setAttributes(params);
						}
						return false;
					}
				});
			}
		});
	}

	@Override
	public void getDatas() {
	}


}
