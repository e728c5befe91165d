/*
 * Lets the user write text and attach up to three images, then posts them with the "typeid" extra.
 * The add button opens the base class image picker, whose callback gets the path of a cached copy;
 * addPicture keeps that File in imgs and shows a thumbnail. The send button rejects blank text,
 * and send() puts the text and each file under numbered keys in one request, closing the screen on
 * success.
 */
package com.callavo.cs.activity.ydyl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.R;
import com.callavo.cs.activity.BaseActivity;
import com.callavo.cs.inerface.PhotoReturn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.UrlUtils;
import utils.UserUtils;

/**
 * 发布分享: 需要 "typeid", 文字加最多 MAX_IMG 张图片. 返回后列表在 ShenghuoFenxiangActivity.onResume 里重新加载.
 */
public class IdentityVerifyActivity extends BaseActivity {

	private static final int MAX_IMG = 3;

	private String typeid;
	private EditText content;
	private LinearLayout imgLayout;
	private ImageView addImg;
	private Button send;
	/**
	 * The order of files here is the order of the img[n] keys in the request.
	 */
	private List<File> imgs = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(baseUi.getConvertView());
		typeid = getIntent().getStringExtra("typeid");
		initViews();
		getDatas();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_identity_verify;
	}

	@Override
	public void initViews() {
		showTitle("发布分享");
		setBack();
		content = (EditText) getView(R.id.fabu_content);
		imgLayout = (LinearLayout) getView(R.id.fabu_imgs);
		addImg = (ImageView) getView(R.id.fabu_add_img);
		send = (Button) getView(R.id.fabu_send);
	}

	@Override
	public void getDatas() {
		addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comfireImgSelection(new PhotoReturn() {

					@Override
					public void photoSuccess(String path) {
						addPicture(new File(path));
					}
				});
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					toast("请输入分享内容");
					return;
				}
				send(text);
			}
		});
	}

	// 添加一张图片
	private void addPicture(File file) {
		imgs.add(file);
		// 缩略图放在添加按钮前面
		ImageView iv = new ImageView(this);
		// Copies the add button's layout params so every thumbnail has the same size as the
		// button.
		iv.setLayoutParams(new LinearLayout.LayoutParams(addImg.getLayoutParams()));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, one sixteenth of the pixels: a 4000 x 3000
		// photo becomes 1000 x 750, which keeps a small preview cheap in memory.
		opts.inSampleSize = 4;
		iv.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), opts));
		// Inserting at the last index puts the thumbnail just before the final child, which the
		// layout must keep as the add button.
		imgLayout.addView(iv, imgLayout.getChildCount() - 1);
		// Hiding the button at three images is what caps the count; nothing else limits imgs.
		if (imgs.size() >= MAX_IMG) {
			addImg.setVisibility(View.GONE);
		}
	}

	// 发布
	private void send(String text) {
		showProcess();
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", UrlUtils.baseUrl + UrlUtils.xxyzAdd);
		acd.putStringValue("user_id", UserUtils.userDetail.getStringValue("id"));
		acd.putStringValue("ticket", UserUtils.userDetail.getStringValue("ticket"));
		acd.putStringValue("typeid", typeid);
		acd.putStringValue("content", text);
		// File 值让 ServiceController 走 multipart
		for (int i = 0; i < imgs.size(); i++) {
			// Keys run img[0], img[1], img[2] in the order the images were added.
			acd.putObjectValue("img[" + i + "]", imgs.get(i));
		}
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData acd) {
				cancelProcess();
				toast("发布成功");
				finish();
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData acd) {
				cancelProcess();
				return null;
			}
		});
		ServiceController.addService(acd, this);
	}

}
