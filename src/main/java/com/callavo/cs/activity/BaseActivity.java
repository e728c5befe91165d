/*
 * Gives every screen a shared setup: onCreate builds the layout named by setLayout into baseUi,
 * finds the title bar, sets the content view, and prepares an image loader, its display options
 * and a loading dialog. Subclasses call initViews and getDatas themselves after super.onCreate, so
 * they can read Intent extras first. The rest are helpers for subclasses: title bar buttons,
 * toasts, animated start and finish, a looping image list, payments whose outcome goes to
 * UserUtils.zhifuResult, a plain text share, and an image picker that copies the picked file into
 * the cache and hands its path to a PhotoReturn.
 */
package com.callavo.cs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.universallist.ui.ZTBaseUi;
import com.callavo.R;
import com.callavo.cs.inerface.PhotoReturn;
import com.callavo.cs.view.CustomTitle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import payment.PayClient;
import utils.ImageLoaderUtil;
import utils.ToastUtil;
import utils.UserUtils;

/**
 * 所有界面的基类: 布局由 setLayout 给出, 标题栏 ctitle, 加载框, 图片加载, 支付和分享.
 * onCreate 只加载布局, initViews 和 getDatas 由子类自己调用.
 */
public abstract class BaseActivity extends Activity {

	public ZTBaseUi baseUi;

	public CustomTitle title;

	/** MyWebView 和 MyScrollView1 记录手势 */
	public boolean tag = false;
	public boolean isScroll = false;

	/** Common 控件 图片加载 */
	public ImageLoader loader;

	/** Common 控件 图片加载 option */
	public DisplayImageOptions options;

	/** Common 控件 加载框 */
	public ProgressDialog dialog;

	/**
	 * Request code for the picker; onActivityResult ignores every other code, so subclasses that
	 * override it must call super for picking to keep working.
	 */
	private static final int PICK_IMG = 9001;

	/**
	 * Holds the callback from the latest comfireImgSelection call; a new call replaces the
	 * previous one.
	 */
	private PhotoReturn photoReturn;

	public abstract int setLayout();

	public abstract void initViews();

	public abstract void getDatas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this));
		options = ImageLoaderUtil.getDefaultDisplayImageOptions();
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		baseUi = ZTBaseUi.get(this, setLayout());
		// The layout must contain a view with id ctitle, because showTitle and the title helpers
		// below call through title with no null check.
		title = (CustomTitle) baseUi.getView(R.id.ctitle);
		setContentView(baseUi.getConvertView());
	}

	public View getView(int id) {
		return findViewById(id);
	}

	public void showTitle(String text) {
		title.setTitle(text);
	}

	public void setBack() {
		setLeftImage(R.drawable.message_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityByAniamtion();
			}
		});
	}

	public void setLeftImage(int resId, View.OnClickListener listener) {
		title.setLeftImage(resId, listener);
	}

	public void setRightImage(int resId, View.OnClickListener listener) {
		title.setRightImage(resId, listener);
	}

	public void setRightText(String text, View.OnClickListener listener) {
		title.setRightText(text, listener);
	}

	public void setSearch(TextWatcher watcher, View.OnClickListener listener) {
		title.title_search_edittext.addTextChangedListener(watcher);
		title.setSearch(listener);
	}

	public void toast(String msg) {
		ToastUtil.toast(this, msg);
	}

	/** 显示加载框 */
	public void showProcess() {
		dialog.show();
	}

	/** 取消加载框 */
	public void cancelProcess() {
		dialog.cancel();
	}

	public void showRoundProcessDialog(Context context) {
		showProcess();
	}

	public void startActivityByAniamtion(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.a_my_in_scale_min_max1,
				R.anim.a_my_in_alpha_action2);
	}

	public void finishActivityByAniamtion() {
		finish();
		overridePendingTransition(R.anim.a_my_out_zoom1, R.anim.a_my_out_zoom2);
	}

	public void loadImg(String url, ImageView imageView) {
		loader.displayImage(url, imageView, options);
	}

	/** 轮播图: 每个图片地址一个 ImageView, 前后再加最后一张和第一张, 以便循环 */
	public List<View> addImageView(String[] picPaths) {
		List<View> views = new ArrayList<View>();
		// Runs from -1 to length inclusive, giving length + 2 views. With three paths A, B, C,
		// indexes -1..3 map through (i + 3) % 3 to 2, 0, 1, 2, 0, so the list is C, A, B, C, A.
		// picPaths must not be empty, since the index is taken modulo its length.
		for (int i = -1; i <= picPaths.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadImg(picPaths[(i + picPaths.length) % picPaths.length], imageView);
			views.add(imageView);
		}
		return views;
	}

	/** 支付宝支付, 结果交给 UserUtils.zhifuResult */
	public void zhifubao(String subject, String body, String price, String tradeSn, String notifyUrl) {
		payResult(PayClient.pay(PayClient.ALIPAY, tradeSn));
	}

	/** 微信支付, 结果交给 UserUtils.zhifuResult */
	public void weixinZhifu(String prepayid, String noncestr, String timestamp, String sign) {
		payResult(PayClient.pay(PayClient.WEIXIN, prepayid));
	}

	/**
	 * UserUtils.zhifuResult must be set before either payment method is called; true reports
	 * onSuccess and false reports onCancel, so a failed payment is reported the same way as a
	 * cancelled one.
	 */
	private void payResult(boolean paid) {
		if (paid) {
			UserUtils.zhifuResult.onSuccess();
		} else {
			UserUtils.zhifuResult.onCancel();
		}
	}

	public void showShare() {
		share();
	}

	public void showShareFriend() {
		share();
	}

	public void showShareWeibo() {
		share();
	}

	public void showShareWeixin() {
		share();
	}

	/** 系统分享: 分享当前页面的标题 */
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Concatenating with an empty string turns the title into text; a null title would become
		// the word null.
		intent.putExtra(Intent.EXTRA_TEXT, getTitle() + "");
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/** 选择图片: 选好后复制到缓存目录, 把本地文件路径交给 photoSuccess */
	public void comfireImgSelection(PhotoReturn photoReturn) {
		this.photoReturn = photoReturn;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			// Starting the picker throws when no app handles image content; that is caught and
			// shown as a toast instead.
			startActivityForResult(intent, PICK_IMG);
		} catch (ActivityNotFoundException e) {
			toast("没有可用的相册");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early on cancel, on another screen's request code, or when no content Uri came
		// back, so photoSuccess only ever gets a copied file.
		if (requestCode != PICK_IMG || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		// The current time in milliseconds names each copy, so successive picks get separate files
		// in the cache directory.
		File file = new File(getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream; the copy
			// is byte for byte and is named .jpg whatever the source format.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			toast("图片读取失败");
			return;
		}
		photoReturn.photoSuccess(file.getAbsolutePath());
	}
}
