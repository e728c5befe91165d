/*
 * Walks a new user's personal-centre tab. It checks the name built from the tail of the mobile,
 * then picks a head image through a content URI and checks both the bitmap shown and the bytes
 * uploaded to the server. It checks that each entry starts its own screen and reads the cache size
 * label before clearing, after clearing and after a file is written. Finally, logging out must
 * lead to a login screen that holds the mobile but not the password.
 */
package com.callavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callavo.cs.activity.LoginActivity;
import com.callavo.cs.activity.MainUi;
import com.callavo.wjl.activity.AccountMessageActivity;
import com.callavo.wjl.activity.WoDeXxActivity;
import com.callavo.wjl.activity.YiJianFanKuiActivity;
import com.callavo.wjl.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.UserUtils;

/**
 * The personal-centre tab (UI_five).
 */
public class PersonalCentreTest extends JobTest {

	@Test
	public void personalCentreShowsUploadsOpensClearsAndLogsOut() throws Exception {
		String mobile = newUser();
		MainUi main = login(mobile, PASSWORD);
		View page = MainUiTest.tab(main, 4);
		// The name is 用户 followed by the mobile from index 7 on.
		assertEquals("用户" + mobile.substring(7), text(page, R.id.user_name));

		// the head image: picked, shown at once, uploaded
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/shouye_dian_detile.png"));
		Uri uri = Uri.parse("content://media/head.png");
		// The shadow content resolver serves the PNG bytes for this URI, so the activity can read
		// the picked image without a real provider.
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		page.findViewById(R.id.user_icon).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Hands the pick back as if the user had chosen the image, delivering the URI to the
		// activity's result handling.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap shown = ((BitmapDrawable) ((RoundImageView) page.findViewById(R.id.user_icon)).getDrawable()).getBitmap();
		// The image is shown at once, before the upload finishes, at 160 by 96 pixels.
		assertEquals("160x96", shown.getWidth() + "x" + shown.getHeight());
		waitUntil("upload", () -> "上传头像成功".equals(lastToast()));
		// The uploaded address is read from the stored user detail, and what it serves must equal
		// the file byte for byte.
		try (InputStream in = new URL(UserUtils.userDetail.getStringValue("headimg")).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}

		// each entry opens its screen
		Object[][] entries = { { R.id.gerenxingxi, AccountMessageActivity.class }, { R.id.fankui, YiJianFanKuiActivity.class },
				{ R.id.wodexiaoxin, WoDeXxActivity.class }, { R.id.xiaoxindingdan, BillListActivity.class },
				{ R.id.dizhi, AddrListActivity.class }, { R.id.jinxiaotixing, TixingActivity.class }, { R.id.kefu, KeFuActivity.class } };
		for (Object[] entry : entries) {
			page.findViewById((Integer) entry[0]).performClick();
			// Each click must start exactly the class paired with it; every call takes the next
			// started intent, so clicks and checks stay in step.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
		}

		// the cache: its size, then cleared (the picked picture was copied there)
		assertTrue(text(page, R.id.tv_huancun).matches("\\(\\d+\\.\\d\\dM\\)"));
		assertTrue(main.getCacheDir().listFiles().length > 0);
		page.findViewById(R.id.qingchu).performClick();
		assertEquals("(0.00M)", text(page, R.id.tv_huancun));
		assertEquals("清除缓存成功", lastToast());
		// Clearing empties the cache directory itself, not only the label.
		assertEquals(0, main.getCacheDir().listFiles().length);
		// 1.5 MB in the cache, shown on the next return
		Files.write(new File(main.getCacheDir(), "a.bin").toPath(), new byte[3 << 19]);
		// The size is worked out again on resume, so the label changes only after this call.
		new Instrumentation().callActivityOnResume(main);
		assertEquals("(1.50M)", text(page, R.id.tv_huancun));

		page.findViewById(R.id.logout).performClick();
		// Logout's effect is posted to the main looper, which is drained before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		LoginActivity login = next(LoginActivity.class);
		// Logging out keeps the mobile in the name field but clears the password.
		assertEquals(mobile, LoginTest.text(login, R.id.login_name));
		assertEquals("", LoginTest.text(login, R.id.login_password));
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
