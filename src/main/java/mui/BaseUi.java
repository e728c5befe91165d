/*
 * Base for the app's screen views: each instance owns a progress dialog, the shared image loader
 * with its display options, a title slot, a per-type map of refresh labels, and shortcuts for
 * toasts and animated activity transitions, all bound to the BaseActivity given to its
 * constructor. Both constructors store that activity before calling init, because init builds the
 * dialog and the loader configuration from it.
 */
package mui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.view.CustomTitle;

import java.util.HashMap;
import java.util.Map;

import utils.ImageLoaderUtil;
import utils.ToastUtil;

public abstract class BaseUi extends LinearLayout {

	private static final String TAG = "BaseUi1";

	// 当前是否正在加载数据
	public boolean isRequestting = false;

	/**
	 * Keyed by a caller-chosen type; getRefreshTime falls back to 刚刚 for a type never set.
	 */
	public Map<String, String> refreshTime = new HashMap<String, String>();

	public CustomTitle title;

	/** Common 控件 图片加载 */
	public ImageLoader loader;

	/** Common 控件 图片加载 option */
	public DisplayImageOptions options;

	/** Common 控件 加载框 */
	public ProgressDialog dialog;

	/** 初始化 */
	private void init() {
		this.dialog = new ProgressDialog(this.context);
		this.dialog.setMessage("加载中...");

		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this.context));

		options = ImageLoaderUtil.getDefaultDisplayImageOptions();
	}

	public String getRefreshTime(String type) {
		String time = this.refreshTime.get(type);
		if (time == null) {
			time = "刚刚";
		}
		return time;
	}

	/** 显示加载框 */
	public void showProcess() {
		this.dialog.show();
	}

	/** 取消加载框 */
	public void cancelProcess() {
		this.dialog.cancel();
	}

	public void setRefreshTime(String type, String time) {
		this.refreshTime.put(type, time);
	}

	public BaseUi(BaseActivity context) {
		super(context);
		// Must come before init, which reads this field to build the dialog and loader
		// configuration.
		this.context = context;
		this.init();
	}

	public BaseUi(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	private BaseActivity context;

	/**
	 * The two finish variants differ only in their exit animation pair; overridePendingTransition
	 * is called right after finish or startActivity so it applies to that transition.
	 */
	public void finishActivityByAniamtion1() {
		this.context.finish();
		this.context.overridePendingTransition(R.anim.new_dync_in_on_site,
				R.anim.new_dync_out_from_right);
	}

	public void finishActivityByAniamtion() {
		this.context.finish();
		this.context.overridePendingTransition(R.anim.a_my_out_zoom1,
				R.anim.a_my_out_zoom2);
	}

	public void startActivityByAniamtion(Intent intent) {
		this.context.startActivity(intent);
		this.context.overridePendingTransition(R.anim.a_my_in_scale_min_max1,
				R.anim.a_my_in_alpha_action2);
	}

	public void startActivityForResultByAniamtion(Intent intent, int requestCode) {
		this.context.startActivityForResult(intent, requestCode);
		this.context.overridePendingTransition(R.anim.a_my_in_scale_min_max1,
				R.anim.a_my_in_alpha_action2);
	}

	public void toast(String msg) {
		ToastUtil.toast(this.context, msg);
	}

	public String isNullEmpty(String str) {
		// Null, the empty string and the text null in any letter case all map to the marker
		// nullData; anything else is returned unchanged.
		if (str == null || "".equals(str) || "null".equalsIgnoreCase(str)) {
			return "nullData";
		}
		return str;
	}

	/**
	 * 超过5个汉字 截取
	 */
	public String substring(String s) {
		// Counts UTF-16 chars, so a seven-character name keeps its first five and one of five or
		// fewer comes back as is; a null argument throws.
		if (s.length() > 5) {
			return s.substring(0, 5);
		} else {
			return s;
		}
	}
}
