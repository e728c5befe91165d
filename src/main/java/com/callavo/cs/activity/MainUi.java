/*
 * Hosts the five bottom menu pages in one FrameLayout: each menu click calls showTab with an index
 * from 0 to 4, which builds the page object on first use, keeps it, and swaps its view into the
 * container. Page 3 gets upData when it is left and getData each time it is shown. Page 4 is told
 * onResume both when it is shown and whenever this activity resumes while it is visible.
 */
package com.callavo.cs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.callavo.R;
import com.callavo.cs.inter.IMenuOnClickListener;
import com.callavo.cs.view.CustomMainMenu;

import mui.UI_five;
import mui.UI_four;
import mui.UI_one;
import mui.UI_three;
import mui.UI_two;

/**
 * 主界面 底部菜单切换五个页面: 首页 异地养老 学习分享 购物车 个人中心
 */
public class MainUi extends BaseActivity implements IMenuOnClickListener {

	private FrameLayout content;
	private CustomMainMenu menu;

	private UI_one uiOne;
	private UI_two uiTwo;
	private UI_three uiThree;
	private UI_four uiFour;
	private UI_five uiFive;

	/** 当前显示的页面 0-4 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_main_ui;
	}

	@Override
	public void initViews() {
		content = (FrameLayout) getView(R.id.main_content);
		menu = (CustomMainMenu) getView(R.id.main_menu);
		menu.setMenuOnClickListener(this);
		showTab(0);
	}

	@Override
	public void getDatas() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (current == 4) {
			uiFive.onResume();
		}
	}

	/** 切换页面 每个页面只创建一次 */
	private void showTab(int index) {
		// Tapping the menu item of the page already shown does nothing, so page 3 does not reload
		// and page 4 does not refresh.
		if (index == current) {
			return;
		}
		// 离开购物车时提交数量
		if (current == 3) {
			uiFour.upData();
		}
		current = index;
		View view;
		switch (index) {
		case 0:
			if (uiOne == null) {
				uiOne = new UI_one(this);
			}
			view = uiOne.mainUi.getConvertView();
			break;
		case 1:
			if (uiTwo == null) {
				uiTwo = new UI_two(this);
			}
			view = uiTwo.mainUi.getConvertView();
			break;
		case 2:
			if (uiThree == null) {
				uiThree = new UI_three(this);
			}
			view = uiThree.mainUi.getConvertView();
			break;
		case 3:
			if (uiFour == null) {
				uiFour = new UI_four(this);
			}
			view = uiFour.mainUi.getConvertView();
			break;
		// Any index other than 0 to 3 lands on page 4.
		default:
			if (uiFive == null) {
				uiFive = new UI_five(this);
			}
			view = uiFive.mainUi.getConvertView();
			break;
		}
		content.removeAllViews();
		content.addView(view);
		if (index == 3) {
			uiFour.getData();
		} else if (index == 4) {
			uiFive.onResume();
		}
	}

	@Override
	public void setMenu1OnClickListener(View v) {
		showTab(0);
	}

	@Override
	public void setMenu2OnClickListener(View v) {
		showTab(1);
	}

	@Override
	public void setMenu3OnClickListener(View v) {
		showTab(2);
	}

	@Override
	public void setMenu4OnClickListener(View v) {
		showTab(3);
	}

	@Override
	public void setMenu5OnClickListener(View v) {
		showTab(4);
	}

}
