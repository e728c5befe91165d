package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.*;

import org.junit.Test;

import utils.UrlUtils;

/** Job 1 of the shopping issue: the home tab's carousel, goods categories and entries. */
public class HomeTabTest extends JobTest {

	@Test
	public void homeOpensAdsCategoriesAndEntries() {
		MainUi main = login(MOBILE, PASSWORD);
		LinearLayout ads = (LinearLayout) main.findViewById(R.id.ui_one_ad_layout);
		waitUntil("the carousel", () -> ads.getChildCount() == 3);
		ads.getChildAt(1).performClick();
		WebView web = (WebView) next(ADActivity.class).findViewById(R.id.wv_ad);
		assertEquals(UrlUtils.baseUrl + "/page/ad/2", shadowOf(web).getLastLoadedUrl());

		YiActivity yi = GoodsTest.category(main, 2, 2);
		assertEquals("3", yi.getIntent().getStringExtra("id"));

		// 店, 孝, 新: 格子打开商品详情; 订制: 按钮只回一句提示
		int[] entries = { R.id.ui_one_dian, R.id.ui_one_xiao, R.id.ui_one_xin, R.id.ui_one_dangao, R.id.ui_one_dayin,
				R.id.ui_one_xianhua, R.id.ui_one_xiangce };
		Class<?>[] pages = { DianActivity.class, XiaoActivity.class, XinActivity.class, DanGaoActivity.class,
				DaYinActivity.class, XianHuaActivity.class, XiangCeActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			Activity page = next(pages[i].asSubclass(Activity.class));
			if (i < 3) {
				((GridView) page.findViewById(R.id.gv_yi)).performItemClick(null, 1, 1);
				next(YdxxDetileActivity.class);
			} else {
				click(page, R.id.btn_Dz);
				assertEquals(i == 3 ? "提交成功，等待客服与您联系" : "定制成功，请到个人中心的孝心订单付款", lastToast());
			}
		}
	}
}
