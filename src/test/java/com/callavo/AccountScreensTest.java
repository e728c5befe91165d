/*
 * Drives the personal-centre screens end to end for a newly registered user, using the JobTest
 * helpers. The first test edits personal and parents' details, checks that bad input is refused
 * and saved values reload, and that upcoming dates become two reminders. The second sends
 * feedback, checks the new-user coupon and using it on an order, and exchanges a message with
 * customer service. Steps that depend on asynchronous results wait with waitUntil instead of
 * asserting at once.
 */
package com.callavo;

import static com.callavo.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callavo.cs.activity.MainUi;
import com.callavo.wjl.activity.AccountMessageActivity;
import com.callavo.wjl.activity.ParentsActivity;
import com.callavo.wjl.activity.PersonalMessageActivity;
import com.callavo.wjl.activity.WoDeXxActivity;
import com.callavo.wjl.activity.YiJianFanKuiActivity;

import java.time.LocalDate;

import org.junit.Test;

import utils.ChatMsgEntity;

/**
 * The screens the personal centre opens, for a new user.
 */
public class AccountScreensTest extends JobTest {

	@Test
	public void personalAndParentsInfoAreSavedAndRemindersFollow() {
		String mobile = newUser();
		// Tab index 4 is the personal-centre page that every entry below is opened from.
		View page = MainUiTest.tab(login(mobile, PASSWORD), 4);
		page.findViewById(R.id.gerenxingxi).performClick();
		AccountMessageActivity account = next(AccountMessageActivity.class);
		click(account, R.id.gerenxinxi);
		PersonalMessageActivity personal = next(PersonalMessageActivity.class);
		assertEquals(mobile, text(personal, R.id.text_mobile));
		// The right title button toggles edit mode: the first click opens the fields for editing,
		// and the next click tries to save.
		personal.title.textView_right.performClick();
		type(personal, R.id.text_name_bian, "赵小明");
		((Spinner) personal.findViewById(R.id.sex)).setSelection(1);
		// A slash-separated date is refused with a toast, and the dash form is then accepted.
		type(personal, R.id.text_riqi_bian, "1990/05/06");
		personal.title.textView_right.performClick();
		assertEquals("日期格式错误", lastToast());
		type(personal, R.id.text_riqi_bian, "1990-05-06");
		personal.title.textView_right.performClick();
		waitUntil("saved", () -> "修改成功".equals(lastToast()));
		// A fresh activity instance must show the saved values, not just the edited fields in
		// place; setSelection(1) reads back as 女.
		PersonalMessageActivity again = start(PersonalMessageActivity.class, new Intent());
		assertEquals("赵小明", text(again, R.id.text_name));
		assertEquals("女", text(again, R.id.sex1));
		assertEquals("1990-05-06", text(again, R.id.text_riqi));
		// edited once more, the field starts from the date saved last
		again.title.textView_right.performClick();
		type(again, R.id.text_riqi_bian, "1991-07-08");
		again.title.textView_right.performClick();
		// The button text returning to 编辑 shows that the save finished and edit mode closed.
		waitUntil("saved again", () -> "编辑".equals(again.title.textView_right.getText().toString()));
		again.title.textView_right.performClick();
		assertEquals("1991-07-08", text(again, R.id.text_riqi_bian));

		// a father's birthday and the parents' anniversary within 30 days become reminders
		click(account, R.id.fumuxinxi);
		ParentsActivity parents = next(ParentsActivity.class);
		parents.title.textView_right.performClick();
		// The birthday is three days ahead of today, sixty years back. The anniversary below is
		// five days ahead, 35 years back.
		String birthday = LocalDate.now().plusDays(3).minusYears(60).toString();
		type(parents, R.id.tv_f_name_bian, "赵大山");
		type(parents, R.id.f_text_riqi_bian, birthday);
		type(parents, R.id.jinianri_bian, LocalDate.now().plusDays(5).minusYears(35).toString());
		parents.title.textView_right.performClick();
		// The read-only name field becoming visible means edit mode has closed after the save.
		waitUntil("parents saved", () -> parents.findViewById(R.id.tv_f_name).isShown());
		assertEquals("赵大山", text(parents, R.id.tv_f_name));
		assertEquals(birthday, text(parents, R.id.f_text_riqi));
		// a refused save leaves no loading box behind
		parents.title.textView_right.performClick();
		type(parents, R.id.f_text_mobile_bian, "12345");
		parents.title.textView_right.performClick();
		waitUntil("refused", () -> "手机号格式错误".equals(lastToast()));
		// This is checked as soon as the refusal toast appears, so the dialog must already be
		// dismissed by then.
		assertFalse(parents.dialog.isShowing());
		page.findViewById(R.id.jinxiaotixing).performClick();
		TixingActivity tixing = next(TixingActivity.class);
		// The reminders are read through the activity's TixingListAdapter, with the birthday row
		// first and the anniversary row second.
		waitUntil("reminders", () -> tixing.adapter.getCount() == 2);
		assertEquals("父亲生日提醒", tixing.adapter.list.get(0).getStringValue("title"));
		assertEquals("父母结婚纪念日提醒", tixing.adapter.list.get(1).getStringValue("title"));
	}

	@Test
	public void feedbackCouponsAndChat() {
		View page = MainUiTest.tab(login(newUser(), PASSWORD), 4);
		page.findViewById(R.id.fankui).performClick();
		YiJianFanKuiActivity feedback = next(YiJianFanKuiActivity.class);
		click(feedback, R.id.bt_submit);
		// An empty submit is refused with a toast before anything is sent.
		assertEquals("反馈内容不能为空...", lastToast());
		type(feedback, R.id.et_yijianfankui, "字再大一点就好了");
		click(feedback, R.id.bt_submit);
		// A successful submit both finishes the activity and shows the thank-you toast.
		waitUntil("feedback sent", feedback::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理", lastToast());

		page.findViewById(R.id.wodexiaoxin).performClick();
		ListView coupons = next(WoDeXxActivity.class).findViewById(R.id.wodexx_list);
		waitUntil("coupons", () -> coupons.getAdapter().getCount() == 1);
		// The row is built directly through the adapter so its name text can be read.
		View row = coupons.getAdapter().getView(0, null, coupons);
		assertEquals("新人孝薪", ((TextView) row.findViewById(R.id.xiaoxin_item_name)).getText().toString());
		// an order of just 50, as its 满50元使用 says, takes it
		WoDeXxActivity pick = start(WoDeXxActivity.class, new Intent().putExtra("allMoney", "50.0"));
		ListView usable = pick.findViewById(R.id.wodexx_list);
		waitUntil("coupons to pick", () -> usable.getAdapter().getCount() == 1);
		usable.performItemClick(null, 0, 0);
		assertTrue(pick.isFinishing());

		page.findViewById(R.id.kefu).performClick();
		KeFuActivity chat = next(KeFuActivity.class);
		// A dialog shows while the history loads; its dismissal means loading ended and sending
		// can begin.
		waitUntil("history", () -> !chat.dialog.isShowing());
		type(chat, R.id.et_sendmessage, "请问能开发票吗");
		click(chat, R.id.btn_send);
		ListView talk = chat.findViewById(R.id.listview);
		waitUntil("sent", () -> talk.getAdapter().getCount() == 1);
		assertEquals("请问能开发票吗", ((ChatMsgEntity) talk.getAdapter().getItem(0)).getMessage());
		// Only the year prefix is checked, since the test cannot know the exact moment of sending.
		String year = LocalDate.now().getYear() + "-";
		assertTrue(((ChatMsgEntity) talk.getAdapter().getItem(0)).getDate().startsWith(year));
		// The input box must be emptied after sending.
		assertEquals("", text(chat, R.id.et_sendmessage));
		// reopened: the message and the service's answer load
		ListView again = start(KeFuActivity.class, new Intent()).findViewById(R.id.listview);
		// The sent message comes first and the service's reply second; the reply is named 孝心客服 and
		// is also dated this year.
		waitUntil("conversation", () -> again.getAdapter().getCount() == 2);
		assertEquals("孝心客服", ((ChatMsgEntity) again.getAdapter().getItem(1)).getName());
		assertTrue(((ChatMsgEntity) again.getAdapter().getItem(1)).getDate().startsWith(year));
	}
}
