package com.bravinex.android.libs.util;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the bravinex library's HTTP client: POSTs a form or a multipart entity and gives
 * the reply's body.
 */
public class MyHttpClient {

	public String executeRequest(String url, List<NameValuePair> pairs) throws Exception {
		return executeRequestPostFile(url, new UrlEncodedFormEntity(pairs, "UTF-8"));
	}

	public String executeRequestPostFile(String url, HttpEntity entity) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
	}
}
