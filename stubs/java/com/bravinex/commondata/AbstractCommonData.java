package com.bravinex.commondata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bravinex.factory.DataConvertFactory;

/**
 * Stand-in for the bravinex data library's record: named string, number, date, object, nested
 * record and list values, read back as the type the caller asks for.
 */
public class AbstractCommonData {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Set<String> keySet() {
		return values.keySet();
	}

	public Object remove(String key) {
		return values.remove(key);
	}

	public Object getObjectValue(String key) {
		return values.get(key);
	}

	public void putObjectValue(String key, Object value) {
		values.put(key, value);
	}

	public void putStringValue(String key, String value) {
		values.put(key, value);
	}

	public void putIntValue(String key, int value) {
		values.put(key, value);
	}

	public void putDateValue(String key, Date value) {
		values.put(key, value);
	}

	public void putArrayValue(String key, List<AbstractCommonData> value) {
		values.put(key, value);
	}

	/** Numbers, dates, records and lists are given as their text. */
	public String getStringValue(String key) {
		Object v = values.get(key);
		if (v == null || v instanceof String) {
			return (String) v;
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
		}
		if (v instanceof AbstractCommonData || v instanceof List) {
			return DataConvertFactory.toJson(v).toString();
		}
		return v.toString();
	}

	/** Null for a missing key. */
	public Integer getIntValue(String key) {
		Object v = values.get(key);
		if (v == null) {
			return null;
		}
		return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
	}

	public long getLongValue(String key) {
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
	}

	public double getDoubleValue(String key) {
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
	}

	public float getFloatValue(String key) {
		return (float) getDoubleValue(key);
	}

	public Date getDateValue(String key) {
		Object v = values.get(key);
		if (v == null || v instanceof Date) {
			return (Date) v;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(v.toString());
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	public AbstractCommonData getDataValue(String key) {
		return (AbstractCommonData) values.get(key);
	}

	/** An empty list for a missing key. */
	@SuppressWarnings("unchecked")
	public List<AbstractCommonData> getArrayValue(String key) {
		Object v = values.get(key);
		return v instanceof List ? (List<AbstractCommonData>) v : new ArrayList<AbstractCommonData>();
	}

	@Override
	public String toString() {
		return DataConvertFactory.praseNormJson(this);
	}
}
