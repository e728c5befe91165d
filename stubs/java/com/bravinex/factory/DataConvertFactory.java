package com.bravinex.factory;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.exception.InstanceDataException;

/**
 * Stand-in for the bravinex data library's factory: makes records and turns them into JSON and
 * back.
 */
public class DataConvertFactory {

	public static AbstractCommonData getInstanceEmpty() {
		return new AbstractCommonData();
	}

	public static AbstractCommonData getInstanceByJson(String json) throws InstanceDataException {
		try {
			return (AbstractCommonData) fromJson(new JSONObject(json));
		} catch (JSONException e) {
			throw new InstanceDataException("not a JSON record: " + json, e);
		} catch (NullPointerException e) {
			throw new InstanceDataException("no JSON", e);
		}
	}

	public static String praseNormJson(AbstractCommonData acd) {
		return toJson(acd).toString();
	}

	private static Object fromJson(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			AbstractCommonData acd = getInstanceEmpty();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				acd.putObjectValue(key, fromJson(o.get(key)));
			}
			return acd;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				list.add(fromJson(a.get(i)));
			}
			return list;
		}
		return v == JSONObject.NULL ? null : v;
	}

	/** Records, lists and dates as JSON; objects that are no data (a callback, a file) are left out. */
	public static Object toJson(Object v) {
		try {
			if (v instanceof AbstractCommonData) {
				AbstractCommonData acd = (AbstractCommonData) v;
				JSONObject o = new JSONObject();
				for (String key : acd.keySet()) {
					Object value = acd.getObjectValue(key);
					if (value instanceof Date) {
						o.put(key, acd.getStringValue(key));
					} else if (value == null || value instanceof String || value instanceof Number
							|| value instanceof Boolean || value instanceof List
							|| value instanceof AbstractCommonData) {
						o.put(key, value == null ? JSONObject.NULL : toJson(value));
					}
				}
				return o;
			}
			if (v instanceof List) {
				JSONArray a = new JSONArray();
				for (Object item : (List<?>) v) {
					a.put(toJson(item));
				}
				return a;
			}
			return v;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
