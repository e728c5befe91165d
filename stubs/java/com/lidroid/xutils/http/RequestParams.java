package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for xUtils' request parameters: the body parameters of one request.
 */
public class RequestParams {

	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		// Repeated names overwrite, unlike xUtils' list.
		bodyParams.put(name, value);
	}
}
