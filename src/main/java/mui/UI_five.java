/*
 * Builds the personal-center tab: it inflates the ui_five layout through ZTBaseUi, fills in the
 * stored user's name and avatar, and wires each row to its screen. initView binds a few views,
 * initTitle binds the remaining rows and labels, and initListener then attaches handlers to them,
 * so that order must hold. onResume, invoked from outside, measures the cache directory and
 * requests user info to refresh the coupon balance and the received-order count, kept in num for
 * the orders row. Tapping the avatar picks a photo through the main activity, previews it, uploads
 * it and stores the returned image address in UserUtils.userDetail.
 */
package mui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.universallist.ui.ZTBaseUi;
import com.callavo.AddrListActivity;
import com.callavo.BillListActivity;
import com.callavo.KeFuActivity;
import com.callavo.R;
import com.callavo.TixingActivity;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.inerface.PhotoReturn;
import com.callavo.cs.view.CustomTitle;
import com.callavo.wjl.activity.AccountMessageActivity;
import com.callavo.wjl.activity.WoDeXxActivity;
import com.callavo.wjl.activity.YiJianFanKuiActivity;
import com.callavo.wjl.view.RoundImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Random;

import utils.UrlUtils;
import utils.UserUtils;

public class UI_five extends BaseUi {

	public ZTBaseUi mainUi;
	private MainUi mainActivity;

	private TextView username;
	private TextView logout;
	public static final String noNetwork = "网络连接失败";

	private RoundImageView headPic;
	public DecimalFormat df = new DecimalFormat("0.00");
	private TextView tv_clear_cache;
	public Random random = new Random();
	private RelativeLayout myMessage;
	private RelativeLayout qingchu;
	private RelativeLayout fankui;
	private RelativeLayout wodexiaoxin;
	private RelativeLayout xiaoxindingdan;
	private RelativeLayout add;
	private RelativeLayout tixing;
	private RelativeLayout kefu;
	private BaseActivity context;
	private TextView tv_balance;
	public String num;
	private TextView number;
	private TextView tv_huancun;

	public UI_five(MainUi context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public UI_five(MainUi context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView(context);
	}

	// init 主界面.
	private void initView(MainUi context) {
		this.mainActivity = context;
		// The inflated tree lives in mainUi; every later view lookup goes through it rather than
		// through this layout.
		mainUi = ZTBaseUi.get(context, R.layout.ui_five);

		headPic = (RoundImageView) mainUi.getView(R.id.user_icon);
		username = (TextView) mainUi.getView(R.id.user_name);
		tv_huancun =  (TextView) mainUi.getView(R.id.tv_huancun);
		qingchu = (RelativeLayout) mainUi.getView(R.id.qingchu);
		// Any exception is swallowed, so a missing user detail leaves the name, the avatar and
		// tv_clear_cache unset without stopping construction.
		try {
			username.setText(UserUtils.userDetail.getStringValue("username"));

			tv_clear_cache = (TextView) mainUi.getView(R.id.tv_clear_cache);

			loader.displayImage(
					UserUtils.userDetail.getStringValue("headimg"), headPic,
					options);
		} catch (Exception e) {

		}
		// If initTitle throws, initListener never runs and no row responds to taps.
		try {
			initTitle();
			initListener();
		} catch (Exception e) {
		}
	}

	/**
	 * LinearLayout has no such callback, so this runs only when the owner calls it explicitly;
	 * each call builds and submits a fresh user-info request.
	 */
	public void onResume() {
		File cacheDir = context.getCacheDir();
		getFilesByDirectory(cacheDir);

		// There is no catch here, so userDetail must already be set when this runs.
		username.setText(UserUtils.userDetail.getStringValue("username"));

		AbstractCommonData data = DataConvertFactory.getInstanceEmpty();
		data.putStringValue("url", UrlUtils.baseUrl + UrlUtils.userinfo);
		data.putStringValue("user_id", UserUtils.userDetail
				.getStringValue("id"));
		data.putStringValue("ticket",
				UserUtils.userDetail.getStringValue("ticket"));
		data.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				AbstractCommonData data = acd.getDataValue("data");
				String money = data.getStringValue("coupon_money");
				// A null or empty coupon_money shows as (0); a value of 12.5 shows as (12.5).
				money = (money == null || money.length() == 0) ? "0" : money;
				num = data.getStringValue("receiving_num");
				num = (num == null || num.length() == 0) ? "0" : num;
				tv_balance.setText("(" + money + ")");
				number.setText("(" + num + ")");
				System.out.println(number.getText());
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				return null;
			}
		});
		ServiceController.addService(data, context);
	}

	private void initListener() {
		headPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.comfireImgSelection(new PhotoReturn() {
					@Override
					public void photoSuccess(String fileName) {
						// decodeFile returns null for a file it cannot decode, which clears the
						// avatar instead of throwing.
						Bitmap bitmap = BitmapFactory.decodeFile(fileName);
						headPic.setImageBitmap(bitmap);

						// 显示dialog
						showProcess();

						AbstractCommonData acd = DataConvertFactory
								.getInstanceEmpty();
						acd.putStringValue("user_id", UserUtils.userDetail
								.getStringValue("id"));
						acd.putStringValue("ticket",
								UserUtils.userDetail
										.getStringValue("ticket"));
						acd.putStringValue(
								"url",
								UrlUtils.baseUrl
										+ UrlUtils.userPhoto);
						acd.putObjectValue("headimg[0]", new File(fileName));
						acd.putObjectValue("iservice", new IServiceLogic() {

							@Override
							public AbstractCommonData doSuccess(
									AbstractCommonData acd) {
								// 修改本地用户头像
								UserUtils.userDetail
										.putStringValue(
												"headimg",
												UrlUtils.baseUrl
														+ acd.getStringValue("data"));
								toast("上传头像成功");
								cancelProcess();

								return null;
							}

							@Override
							public AbstractCommonData doError(
									AbstractCommonData acd) {
								// On failure the preview set above stays on screen while the
								// stored headimg is left unchanged.
								cancelProcess();
								return null;
							}
						});

						ServiceController.addService(acd, mainActivity);
					}
				});
			}
		});

		myMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						AccountMessageActivity.class);
				mainActivity.startActivity(intent);
			}
		});

		fankui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						YiJianFanKuiActivity.class);
				mainActivity.startActivity(intent);
			}
		});

		// 我的小鑫
		wodexiaoxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WoDeXxActivity.class);
				mainActivity.startActivity(intent);
			}
		});

		// 小鑫订单
		xiaoxindingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), BillListActivity.class);
				// Passes the count fetched in onResume; it is null until that request has
				// succeeded once.
				intent.putExtra("num", num);
				mainActivity.startActivity(intent);
			}
		});
		// 添加地址
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AddrListActivity.class);
				mainActivity.startActivity(intent);
			}
		});

		// 进销提醒
		tixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), TixingActivity.class);
				mainActivity.startActivity(intent);
			}
		});

		// 客服帮助
		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), KeFuActivity.class);
				mainActivity.startActivity(intent);
			}
		});

		// 退出当前账号
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the password entry is removed from the userinfo preferences; other entries
				// there are kept. commit writes synchronously, so the removal is stored before the
				// login screen starts.
				SharedPreferences sp = context.getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("password");
				editor.commit();
				Intent intent = new Intent(getContext(), LoginActivity.class);
				mainActivity.startActivity(intent);
				// Closes the hosting activity so Back from the login screen does not return here.
				context.finish();
			}
		});
		
		// 清除缓存
		qingchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				File cacheDir = context.getCacheDir();
				deleteFilesByDirectory(cacheDir);
				// The label is reset to zero without re-measuring, so any file a delete could not
				// remove shows up only at the next onResume.
				tv_huancun.setText("(0.00M)");
				toast("清除缓存成功");

			}
		});
	}
	 
	// 显示缓存大小
	private void getFilesByDirectory(File file) {
		// Only direct children are summed; a subdirectory adds its own entry length, not the size
		// of what it holds.
		Double fileSize = 0.00;
		if (file != null && file.exists() && file.isDirectory()) {
			for (File subFile : file.listFiles()) {
				fileSize+=subFile.length();
			}
		}
		// Bytes to mebibytes with two decimals, so 3,145,728 bytes shows as (3.00M).
		fileSize = fileSize / 1024 / 1024;
		tv_huancun.setText("(" + df.format(fileSize) + "M)");
	}
	
	//清除缓存
	private void deleteFilesByDirectory(File directory) {
		// Null, missing or non-directory arguments are a no-op, which is how recursion on a plain
		// file ends. The starting directory itself is kept; only its contents are deleted.
		if (directory != null && directory.exists() && directory.isDirectory()) {
		    // A subdirectory is emptied first, because File.delete refuses a non-empty one.
		    for (File item : directory.listFiles()) {
		        deleteFilesByDirectory(item);
		        item.delete();
		    }
		}
	}

	private void initTitle() {
		// title is the field inherited from BaseUi; the rows bound below are the ones initListener
		// attaches handlers to.
		this.title = (CustomTitle) mainUi.getView(R.id.ctitle);
		this.title.setTitle("个人中心");
		myMessage = (RelativeLayout) mainUi.getView(R.id.gerenxingxi);

		fankui = (RelativeLayout) mainUi.getView(R.id.fankui);
		wodexiaoxin = (RelativeLayout) mainUi.getView(R.id.wodexiaoxin);
		xiaoxindingdan = (RelativeLayout) mainUi
				.getView(R.id.xiaoxindingdan);

		add = (RelativeLayout) mainUi.getView(R.id.dizhi);
		tixing = (RelativeLayout) mainUi.getView(R.id.jinxiaotixing);
		kefu = (RelativeLayout) mainUi.getView(R.id.kefu);
		logout = (TextView) mainUi.getView(R.id.logout);
		tv_balance = (TextView) mainUi.getView(R.id.tv_balance);
		number = (TextView) mainUi.getView(R.id.number);
	}
}
