/*
 * Checks the home tab for the demo user: the carousel shows three ads, and tapping the second
 * opens its page in ADActivity. Then the third category opens YiActivity with id 3 passed in the
 * intent.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.main.ADActivity;
import com.callavo.cs.activity.main.YiActivity;

import org.junit.Test;

import utils.UrlUtils;

/** The home tab's carousel and goods categories. */
public class HomeTabTest extends JobTest {

	@Test
	public void homeOpensAdsAndCategories() {
		MainUi main = login(MOBILE, PASSWORD);
		LinearLayout ads = (LinearLayout) main.findViewById(R.id.ui_one_ad_layout);
		waitUntil("the carousel", () -> ads.getChildCount() == 3);
		// Child 1 is the second ad, whose page is /page/ad/2.
		ads.getChildAt(1).performClick();
		WebView web = (WebView) next(ADActivity.class).findViewById(R.id.wv_ad);
		assertEquals(UrlUtils.baseUrl + "/page/ad/2", shadowOf(web).getLastLoadedUrl());

		YiActivity yi = GoodsTest.category(main, 2, 2);
		assertEquals("3", yi.getIntent().getStringExtra("id"));
	}
}
