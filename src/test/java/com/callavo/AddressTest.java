/*
 * Exercises the address list reached from the personal centre, for a freshly registered user:
 * adding, validating, editing, swipe-deleting, and reloading after the login ticket is cleared.
 * The list screen is built by hand from the intent the main screen started, so the test keeps its
 * controller in listing. save drives that controller through pause/stop before the form saves and
 * restart/start/resume afterwards, which makes the list reload as it would on return from the
 * form. listing and list must be set before save or row is called.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.cs.activity.MainUi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.UserUtils;

/** A new user's addresses, from the personal centre. */
public class AddressTest extends JobTest {

	/**
	 * Controller of the address list. save steps its lifecycle, so it has to be assigned before
	 * the first save.
	 */
	ActivityController<AddrListActivity> listing;
	ListView list;

	/** Fills the form; province and city are picked from their dialogs by row. */
	static void fill(AddEditActivity form, String name, String mobile, int province, int city, String detail) {
		type(form, R.id.name, name);
		type(form, R.id.mobile, mobile);
		// Each entry holds the field to click, the number of choices its dialog must offer, and
		// the row to pick. Province comes first so the city dialog offers that province's cities.
		int[][] picks = { { R.id.quyu, 4, province }, { R.id.chengshi, 3, city } };
		for (int[] pick : picks) {
			click(form, pick[0]);
			ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
			// Waiting for the exact count keeps the click from landing on an adapter that is still
			// empty or still filling.
			waitUntil("the choices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == pick[1]);
			lv.performItemClick(null, pick[2], pick[2]);
		}
		type(form, R.id.xiangxidizhi, detail);
	}

	/** Saves the form, then shows the list again as the system does on return. */
	void save(AddEditActivity form) {
		// Stopping the list before the save means the resume below is what triggers a fresh load.
		listing.pause().stop();
		form.title.textView_right.performClick();
		waitUntil("the save", form::isFinishing);
		// The toast is read only after the form is finishing, so it is the save's reply and not an
		// earlier validation message.
		assertEquals("添加成功..", lastToast());
		listing.restart().start().resume();
	}

	/**
	 * getChildAt counts only laid-out rows, so index must be a row currently on screen.
	 */
	String row(int index, int id) {
		return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
	}

	@Test
	public void addressesAddEditDefaultAndSwipeDelete() {
		MainUi main = login(newUser(), PASSWORD);
		click(main, R.id.menu_five);
		click(main, R.id.dizhi);
		// Built here rather than with next because the test needs the controller to drive the
		// list's lifecycle later.
		listing = Robolectric.buildActivity(AddrListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		AddrListActivity addrs = listing.get();
		list = (ListView) addrs.findViewById(R.id.addr_list);
		// A set adapter means the first, empty load has answered.
		waitUntil("the empty list", () -> list.getAdapter() != null);

		addrs.title.textView_right.performClick();
		AddEditActivity form = next(AddEditActivity.class);
		// Saving the untouched form is refused with the name prompt.
		form.title.textView_right.performClick();
		assertEquals("请输入名字...", lastToast());
		fill(form, "李明", "13911112222", 3, 0, "文一路1号");
		save(form);
		waitUntil("the first address", () -> list.getChildCount() == 1);
		assertEquals("浙江省杭州市文一路1号", row(0, R.id.dizhi));

		addrs.title.textView_right.performClick();
		form = next(AddEditActivity.class);
		fill(form, "王芳", "13933334444", 0, 2, "望京1号");
		save(form);
		// 保存的地址成为默认, 排在最前
		waitUntil("the second address", () -> list.getChildCount() == 2 && row(0, R.id.addr_name).equals("王芳"));
		assertEquals("北京市朝阳区望京1号", row(0, R.id.dizhi));

		// 改过的李明的地址成为默认
		list.getChildAt(1).findViewById(R.id.addr_list_item_edit).performClick();
		form = next(AddEditActivity.class);
		assertEquals("浙江省", GoodsTest.text(form, R.id.quyu));
		type(form, R.id.xiangxidizhi, "文二路2号");
		save(form);
		waitUntil("the edited address", () -> row(0, R.id.dizhi).equals("浙江省杭州市文二路2号"));

		// 左滑第二行, 点露出的删除
		View swipe = list.getChildAt(1);
		// Touches down at x 300 and moves through 200 to 50 on the same y: a leftward swipe that
		// reveals the row's ll view.
		GoodsTest.drag(swipe, 300, 10, 200, 10, 50, 10);
		assertEquals(View.VISIBLE, swipe.findViewById(R.id.ll).getVisibility());
		swipe.findViewById(R.id.ll).performClick();
		// getCount counts adapter items, so it reflects the delete even before the rows are laid
		// out again.
		waitUntil("the delete", () -> list.getCount() == 1);
		assertEquals("李明", row(0, R.id.addr_name));

		// 换了省份, 原来的城市要重选
		addrs.title.textView_right.performClick();
		form = next(AddEditActivity.class);
		fill(form, "赵强", "13955556666", 3, 0, "文三路3号");
		click(form, R.id.quyu);
		ListView provinces = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		waitUntil("the provinces", () -> provinces.getAdapter() != null);
		provinces.performItemClick(null, 0, 0);
		// Changing the province clears the city already chosen, so saving now asks for the city.
		assertEquals("", GoodsTest.text(form, R.id.chengshi));
		form.title.textView_right.performClick();
		assertEquals("请输入城市...", lastToast());

		// 列表取不到时, 加载框不留下
		UserUtils.userDetail.putStringValue("ticket", "");
		listing.pause().stop().restart().start().resume();
		waitUntil("the refusal", () -> "请先登录".equals(lastToast()));
		assertFalse(addrs.dialog.isShowing());
	}
}
