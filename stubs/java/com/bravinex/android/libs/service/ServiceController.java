package com.bravinex.android.libs.service;

import java.io.File;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;
import com.bravinex.util.SSLConnection;

import utils.ToastUtil;

/**
 * Stand-in for the bravinex service library: sends a request record ("url", form values and the
 * "iservice" callback) off the main thread and answers on it, from the reply's envelope
 * {"code":1,"msg":…,"data":…}, where code 1 is success.
 */
public class ServiceController {

	private static final Handler main = new Handler(Looper.getMainLooper());

	public static void addService(AbstractCommonData acd, final Context context) {
		final String url = acd.getStringValue("url");
		final IServiceLogic iservice = (IServiceLogic) acd.getObjectValue("iservice");
		final AbstractCommonData request = DataConvertFactory.getInstanceEmpty();
		boolean multipart = false;
		for (String key : acd.keySet()) {
			if (!key.equals("iservice")) {
				request.putObjectValue(key, acd.getObjectValue(key));
				multipart |= acd.getObjectValue(key) instanceof File;
			}
		}
		final boolean withFile = multipart;
		new Thread(new Runnable() {

			@Override
			public void run() {
				AbstractCommonData back;
				try {
					back = withFile ? SSLConnection.sendHttpPost1(url, request)
							: SSLConnection.sendHttpPost(url, request);
				} catch (Exception e) {
					e.printStackTrace();
					back = DataConvertFactory.getInstanceEmpty();
					back.putIntValue("code", 0);
					back.putStringValue("msg", "网络连接失败");
				}
				final AbstractCommonData reply = back;
				main.post(new Runnable() {

					@Override
					public void run() {
						Integer code = reply.getIntValue("code");
						if (code != null && code == 1) {
							iservice.doSuccess(reply);
						} else {
							ToastUtil.toast(context, reply.getStringValue("msg"));
							iservice.doError(reply);
						}
					}
				});
			}
		}).start();
	}
}
