/*
 * Shows a custom toast inflated from the toast_msg layout, with only one on screen at a time.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.R;

public class ToastUtil {

	public static void toast(Context c, String info) {
		// The static toast field remembers the last toast shown, and each call cancels it before
		// showing the new one.
		if (toast != null) {
			toast.cancel();
		}
		View view = LayoutInflater.from(c).inflate(R.layout.toast_msg, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText(info);
		view.setBackgroundResource(R.drawable.toast_bg);
		toast = new Toast(c);
		toast.setView(view);
		toast.show();
	}

	private static Toast toast;

	private static TextView name_dialog;

	private static Dialog cancel_dialog;

}
