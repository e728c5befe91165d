/*
 * Title bar inflated from custom_title, holding left and right texts, left and right images, a
 * centre title, a down arrow and a search row, all exposed as public fields. Each setter makes its
 * view visible and then fills it and attaches the listener, so a view keeps the layout's
 * visibility until its setter is called. No method hides a view again. getSearchContent reads
 * whatever is typed in the search ClearEditText.
 */
package com.callavo.cs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.R;

public class CustomTitle extends RelativeLayout {

	public TextView textView_left, textView_right;
	public ImageView imageView_left, imageView_right;
	public TextView textView_title;
	public ImageView imageView_down_arrow;
	public RelativeLayout title_search;
	public TextView title_search_btn;
	public ClearEditText title_search_edittext;

	public CustomTitle(Context context) {
		super(context);
		initUi(context);
	}

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
	}

	private void initUi(Context context) {
		// Prints to standard output every time a title is inflated.
		System.out.println("title init");
		// attachToRoot is true, so the lookups below search this layout's own children.
		LayoutInflater.from(context).inflate(R.layout.custom_title, this, true);
		// Field names differ from the layout ids: left text is user_name1, right text user_age,
		// left image user_logo_image, right image textView_right_image and title
		// user_ju_logo_time.
		textView_left = (TextView) findViewById(R.id.user_name1);
		textView_right = (TextView) findViewById(R.id.user_age);
		imageView_left = (ImageView) findViewById(R.id.user_logo_image);
		imageView_right = (ImageView) findViewById(R.id.textView_right_image);
		textView_title = (TextView) findViewById(R.id.user_ju_logo_time);
		imageView_down_arrow = (ImageView) findViewById(R.id.textView_down_arrow);
		title_search = (RelativeLayout) findViewById(R.id.title_search);
		title_search_edittext = (ClearEditText) findViewById(R.id.title_search_edittext);
		title_search_btn = (TextView) findViewById(R.id.title_search_btn);
	}

	/**
	 * Shows the whole search row but wires only the button; the listener should read the query
	 * through getSearchContent.
	 */
	public void setSearch(OnClickListener listener) {
		title_search.setVisibility(View.VISIBLE);
		title_search_btn.setOnClickListener(listener);
	}

	/**
	 * Returns the current text, an empty string when nothing has been typed.
	 */
	public String getSearchContent() {
		return title_search_edittext.getText().toString();
	}

	public void setRightText(String text, OnClickListener listener) {
		textView_right.setVisibility(View.VISIBLE);
		textView_right.setText(text);
		textView_right.setOnClickListener(listener);
	}

	public void setLeftText(String text, OnClickListener listener) {
		textView_left.setVisibility(View.VISIBLE);
		textView_left.setText(text);
		textView_left.setOnClickListener(listener);
	}

	public void setLeftImage(int resId, OnClickListener listener) {
		imageView_left.setVisibility(View.VISIBLE);
		imageView_left.setImageResource(resId);
		imageView_left.setOnClickListener(listener);
	}

	public void setRightImage(int resId, OnClickListener listener) {
		imageView_right.setVisibility(View.VISIBLE);
		imageView_right.setImageResource(resId);
		imageView_right.setOnClickListener(listener);
	}

	public void setTitle(String content) {
		textView_title.setVisibility(View.VISIBLE);
		textView_title.setText(content);
	}
}
