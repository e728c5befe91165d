/*
 * Dialog that shows one image. The constructor keeps name as the image URI and configures the
 * ImageLoader singleton with defaults. onCreate sets the dialog_my_image layout and asks the
 * loader to display name into dialog_image.
 */
package com.callavo.cs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.callavo.R;

public class MyDialog extends Dialog {
	ImageView etName;
	private ImageLoader loader;
	private String name;

	public MyDialog(Context context, String name, int theme) {
		super(context, theme);
		this.name = name;
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_image);
		etName = (ImageView) findViewById(R.id.dialog_image);
		// Loading happens here, after the layout exists, because etName is only found once
		// setContentView has run.
		loader.displayImage(name, etName);
	}
}
