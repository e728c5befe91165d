/*
 * Walks one stay booking through the app's screens under Robolectric. StaysTest's helpers open a
 * stay and set its options and check-in day; the test then fills the guests screen, meets the
 * booking screen's refusals, agrees to the contract, pays, and finds the booking among the orders.
 * The second test reads the order record that the detail passes to the guests screen. The choices,
 * the agreement and PayClient's paid flag are static and outlive each test.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.callavo.cs.activity.MainUi;
import com.callavo.cs.activity.ydyl.YanglaoDetailActivity;
import com.callavo.cs.activity.ydyl.YdylHetongActivity;
import com.callavo.cs.activity.ydyl.YudingOnlineActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import payment.PayClient;
import utils.UserUtils;

/**
 * The stay-dates rule, the guests, the contract, booking and paying a stay, and
 * the booking among the user's orders.
 */
public class StayBookingTest extends JobTest {

	/**
	 * Runs after each test. Without it the next test would start with the contract already agreed,
	 * payments succeeding and the earlier choices still set.
	 */
	@After
	public void reset() {
		PayClient.setPaid(false);
		UserUtils.isAgree = false;
		UserUtils.fangxing = null;
		UserUtils.fangxingId = null;
		UserUtils.tianshu = null;
	}

	@Test
	public void bookStayAgreePayAndFindOrder() {
		MainUi main = login(MOBILE, PASSWORD);
		ActivityController<YanglaoDetailActivity> c = StaysTest.openStay(main, 1);
		YanglaoDetailActivity detail = c.get();
		StaysTest.choose(c, FanxingActivity.class, R.id.yanglao_detail_fanxing_layout, R.id.fanxing_list, 0, "温泉标准间  ￥150.0");
		StaysTest.choose(c, DateNumActivity.class, R.id.yanglao_detail_datenum_layout, R.id.fanxing_list, 0, "10天");
		StaysTest.checkIn(detail, 2030, 1, 28);
		click(detail, R.id.ydyl_adult_plus);
		// The total comes back from the server, hence the wait: (150 × 10 + 1.5 × 10) × 2 = 3030
		// for two adults over 10 days.
		waitUntil("the price", () -> "合计：3030.0元".equals(detail.count.getText().toString()));
		click(detail, R.id.ydyl_submit_btn);

		PersonInfoActivity guests = next(PersonInfoActivity.class);
		ListView rows = guests.listView;
		assertEquals(2, rows.getAdapter().getCount());
		guest(rows, 0, "张三", "男", "13800000011", "110101194001010011");
		guest(rows, 1, "李四", "", "13800000012", "110101194202020022");
		// This first submit must be refused for the second row's blank sex. Only once that row is
		// filled does the booking screen start.
		click(guests, R.id.person_info_btn);
		assertEquals("性别不能为空", lastToast());
		guest(rows, 1, "李四", "女", "13800000012", "110101194202020022");
		click(guests, R.id.person_info_btn);

		ActivityController<YudingOnlineActivity> y = StaysTest.nextStarted(YudingOnlineActivity.class);
		YudingOnlineActivity booking = y.get();
		assertEquals("昆明", booking.title.getText().toString());
		assertEquals("温泉标准间", booking.fangxing.getText().toString());
		assertEquals("2人", booking.num.getText().toString());
		assertEquals("3030.0", booking.money.getText().toString());
		// The booking screen checks the payment method before the contract agreement, so the two
		// toasts come in this order.
		click(booking, R.id.yuding_online_btn);
		assertEquals("请选择支付方式", lastToast());
		booking.weixin.setChecked(true);
		click(booking, R.id.yuding_online_btn);
		assertEquals("您未同意异地养老服务合同，请先同意", lastToast());

		click(booking, R.id.ydyl_pay_hetong);
		// The booking screen is paused while the contract is in front, as Android would do. It is
		// resumed only after the contract has finished.
		y.pause();
		YdylHetongActivity contract = next(YdylHetongActivity.class);
		waitUntil("the contract", () -> contract.text.getText().toString().startsWith("异地养老服务合同"));
		click(contract, R.id.ydyl_hetong_agree_btn);
		assertTrue(UserUtils.isAgree && contract.isFinishing());
		y.resume();

		// WeChat, not paid: the booking stays open
		click(booking, R.id.yuding_online_btn);
		// reset() leaves PayClient's flag false, so the payment comes back cancelled and the
		// booking screen must stay open for another try.
		waitUntil("unpaid", () -> "支付取消".equals(lastToast()));
		assertFalse(booking.isFinishing());
		PayClient.setPaid(true);
		booking.zhifubao.setChecked(true);
		click(booking, R.id.yuding_online_btn);
		waitUntil("paid", () -> "支付成功".equals(lastToast()));
		assertTrue(booking.isFinishing());

		main.findViewById(R.id.menu_five).performClick();
		click(main, R.id.xiaoxindingdan);
		BillListActivity orders = next(BillListActivity.class);
		// The expected row joins the stay name and chosen room, then the days, the check-in picked
		// above as yyyy-MM-dd, and the guest count.
		String row = "昆明·春城温泉颐养（温泉标准间）\n入住天数：10\n入住时间：2030-01-28\n入住人数：2";
		// The booking's place among the user's orders is not fixed, so the test only waits for the
		// list to fill and then builds and compares every row.
		waitUntil("the booking among the orders", () -> orders.adapter.list.size() > 0);
		boolean shown = false;
		for (int i = 0; i < orders.adapter.getCount(); i++) {
			shown |= row.equals(StaysTest.text(orders.adapter.getView(i, null, orders.listView.getRefreshableView()), R.id.tv_content));
		}
		assertTrue(shown);
	}

	/** Begin is the check-in day and end that day plus the days, as shown and as sent. */
	@Test
	public void stayDatesFollowCheckInAndDays() throws Exception {
		ActivityController<YanglaoDetailActivity> c = StaysTest.openStay(login(MOBILE, PASSWORD), 0);
		YanglaoDetailActivity detail = c.get();
		StaysTest.choose(c, FanxingActivity.class, R.id.yanglao_detail_fanxing_layout, R.id.fanxing_list, 0, "标准双人间  ￥180.0");
		StaysTest.choose(c, DateNumActivity.class, R.id.yanglao_detail_datenum_layout, R.id.fanxing_list, 2, "30天");
		StaysTest.checkIn(detail, 2030, 1, 30);
		assertEquals("2030.01.30", detail.riqi.getText().toString());
		// Thirty days from the 30th of a 31-day January pass 28 days of February and land on the
		// 1st of March, so only the 1 is shown.
		assertEquals("离开日期：1号", detail.jieshu_date.getText().toString());
		click(detail, R.id.ydyl_submit_btn);

		// peek reads the guests screen's intent without taking it off the queue, so
		// next(PersonInfoActivity.class) below still finds it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		AbstractCommonData order = DataConvertFactory.getInstanceByJson(intent.getStringExtra("data"));
		assertEquals("30", order.getStringValue("date"));
		assertEquals("2030-01-30", order.getStringValue("begin"));
		assertEquals("2030-03-01", order.getStringValue("end"));
		// The difference is 30 × 86400 = 2,592,000, so starttime and endtime count seconds and
		// agree with the 30 days sent as date.
		assertEquals(30 * 86400L, order.getLongValue("endtime") - order.getLongValue("starttime"));
		PersonInfoActivity guests = next(PersonInfoActivity.class);
		guest(guests.listView, 0, "王五", "男", "13800000013", "110101194003030033");
		click(guests, R.id.person_info_btn);
		YudingOnlineActivity booking = next(YudingOnlineActivity.class);
		assertEquals("2030-01-30至2030-03-01", booking.riqi.getText().toString());
		assertEquals("30天", booking.tianshu.getText().toString());
	}

	/** Types one guest's row; the adapter keeps each row's own view. */
	static void guest(ListView rows, int i, String name, String sex, String phone, String idcard) {
		// Passing no convertView still reaches the row the screen reads only because the adapter
		// keeps that view. Were it built anew, the typed text would go nowhere.
		View row = rows.getAdapter().getView(i, null, rows);
		((EditText) row.findViewById(R.id.person_info_item_name)).setText(name);
		((EditText) row.findViewById(R.id.person_info_item_sex)).setText(sex);
		((EditText) row.findViewById(R.id.person_info_item_phone)).setText(phone);
		((EditText) row.findViewById(R.id.person_info_item_shenfen)).setText(idcard);
	}
}
