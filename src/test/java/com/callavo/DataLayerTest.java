/*
 * Pins the rules the account jobs rely on. ServiceController routes a reply with code 1 to
 * doSuccess, and routes any other code, or a failed connection, to doError with a toast of msg.
 * DataConvertFactory records read the same JSON value as a number or a string, and give null for
 * missing or null keys. call sends one request through ServiceController and blocks until a
 * callback has run.
 */
package com.callavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bravinex.android.libs.service.IServiceLogic;
import com.bravinex.android.libs.service.ServiceController;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.exception.InstanceDataException;
import com.bravinex.factory.DataConvertFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.UrlUtils;

/**
 * The rules the account jobs rest on: ServiceController's success/error split and the records
 * read from JSON.
 */
public class DataLayerTest extends JobTest {

	@Test
	public void codeOneIsSuccessOtherCodesAndFailuresAreErrors() {
		// A code-1 reply reaches doSuccess with its data field.
		assertTrue(call(UrlUtils.baseUrl + "/Api/user/getUserContractInfo").startsWith("success 用户注册协议"));
		// A wrong password is a non-1 code: doError receives msg, and the same msg is toasted.
		assertEquals("error 密码错误", call(UrlUtils.baseUrl + UrlUtils.loginUrl, "mobile", MOBILE, "password", "x"));
		assertEquals("密码错误", lastToast());
		// Nothing listens on port 1 of the loopback address, so the connection fails. That failure
		// still reaches doError, with its own message.
		assertEquals("error 网络连接失败", call("http://127.0.0.1:1" + UrlUtils.loginUrl));
		assertEquals("网络连接失败", lastToast());
	}

	@Test
	public void jsonIsReadIntoRecords() throws Exception {
		AbstractCommonData acd = DataConvertFactory.getInstanceByJson("{\"code\":1,\"data\":{\"user\":{\"id\":\"7\",\"age\":66},"
				+ "\"list\":[{\"num\":\"5\"},{\"num\":2}],\"price\":68.5,\"none\":null}}");
		assertEquals(Integer.valueOf(1), acd.getIntValue("code"));
		AbstractCommonData data = acd.getDataValue("data");
		assertEquals("7", data.getDataValue("user").getStringValue("id"));
		// age is a JSON number yet reads both as an Integer and as the string 66. num in the list
		// reads as 5 even though it is a JSON string.
		assertEquals(Integer.valueOf(66), data.getDataValue("user").getIntValue("age"));
		assertEquals("66", data.getDataValue("user").getStringValue("age"));
		List<AbstractCommonData> list = data.getArrayValue("list");
		assertEquals(2, list.size());
		assertEquals(Integer.valueOf(5), list.get(0).getIntValue("num"));
		assertEquals(Integer.valueOf(2), list.get(1).getIntValue("num"));
		assertEquals("68.5", data.getStringValue("price"));
		// Both an absent key and an explicit JSON null give null rather than 0.
		assertNull(data.getIntValue("missing"));
		assertNull(data.getIntValue("none"));
		// A body that is not JSON throws InstanceDataException instead of returning an empty
		// record.
		assertThrows(InstanceDataException.class, () -> DataConvertFactory.getInstanceByJson("<html>error</html>"));
	}

	/** Which callback ran, with data or msg. */
	private static String call(String url, String... keyValues) {
		// A one-element array lets the anonymous callbacks store the outcome from inside their
		// methods.
		String[] answer = new String[1];
		// The request is a record with the url, each form field, and the callbacks under iservice.
		AbstractCommonData acd = DataConvertFactory.getInstanceEmpty();
		acd.putStringValue("url", url);
		for (int i = 0; i < keyValues.length; i += 2) {
			acd.putStringValue(keyValues[i], keyValues[i + 1]);
		}
		acd.putObjectValue("iservice", new IServiceLogic() {

			@Override
			public AbstractCommonData doSuccess(AbstractCommonData resp) {
				answer[0] = "success " + resp.getStringValue("data");
				return null;
			}

			@Override
			public AbstractCommonData doError(AbstractCommonData resp) {
				answer[0] = "error " + resp.getStringValue("msg");
				return null;
			}
		});
		ServiceController.addService(acd, RuntimeEnvironment.getApplication());
		// The callbacks run on the main looper, so waitUntil has to idle it until one of them
		// fires.
		waitUntil("reply", () -> answer[0] != null);
		return answer[0];
	}
}
