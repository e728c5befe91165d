/*
 * Sends form data to a server with HTTP POST and turns the JSON reply body into an
 * AbstractCommonData through DataConvertFactory.getInstanceByJson. One overload URL-encodes a
 * single name/value pair with a DefaultHttpClient and parses the reply only on status 200. The
 * other overload URL-encodes every entry of an AbstractCommonData and hands the pairs to
 * MyHttpClient.executeRequest. sendHttpPost1 builds a multipart body in which File values become
 * file parts, and it changes the caller's map by removing the "url" key and all File entries.
 */
package com.bravinex.util;

import com.bravinex.android.libs.util.MyHttpClient;
import com.bravinex.android.libs.util.SystemUtil;
import com.bravinex.commondata.AbstractCommonData;
import com.bravinex.factory.DataConvertFactory;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SSLConnection {
	
	// 这个是向后台发送xml文本
	public static AbstractCommonData sendHttpPost(String url,BasicNameValuePair xml)
			throws Exception {
		// Stays null unless the server answers 200, so callers must expect a null result on any
		// other status.
		AbstractCommonData back_acd = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(xml);
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
		httppost.setEntity(entity);
		HttpResponse httpResponse = httpclient.execute(httppost); // 发出Http请求
		
		// Only status 200 is parsed; exceptions from execute or from JSON parsing reach the caller
		// through the throws clause.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			back_acd = DataConvertFactory.getInstanceByJson(strResult);
		} else {
			httpResponse.getStatusLine().toString(); // 发送错误
		}
		return back_acd;
	}
	
	// 这个是发送的传统的post请求的参数 形如 @param1=???&@param2=???
	public static AbstractCommonData sendHttpPost(String url,AbstractCommonData acd)
			throws Exception {
		acd.remove(url);
		MyHttpClient httpclient = new MyHttpClient();
		HttpPost httppost = new HttpPost(url);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		Set<String> set = acd.keySet();
		// Each key except "url" becomes one form field holding its string value.
		for (String s : set) {
			if(!s.equals("url")){
				nameValuePairs.add(new BasicNameValuePair(s, acd.getStringValue(s)));
				System.out.println(s+"="+acd.getStringValue(s));
			}
		}

		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
		httppost.setEntity(entity);
		// The url and the pair list go to MyHttpClient, and the string it returns is parsed as
		// JSON.
		String httpResponse = httpclient.executeRequest(url, nameValuePairs); // 发出Http请求
		
		return DataConvertFactory.getInstanceByJson(httpResponse);
	}
	
	// 以multipart方式提交参数，File类型的值作为文件上传
	public static AbstractCommonData sendHttpPost1(String url,AbstractCommonData acd)
			throws Exception {
		// Taking out "url" keeps the request address from being sent as a part of the body.
		acd.remove("url");
		MyHttpClient httpclient = new MyHttpClient();
		HttpPost httppost = new HttpPost(url);

		Set<String> set = acd.keySet();
		// File keys are gathered here and removed after the loop, so acd's key set is not changed
		// while it is being iterated.
		Set<String> removes = new HashSet<String>();
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (String s : set) {
			// A File that does not exist is skipped without an error, but its key is still
			// removed.
			if(acd.getObjectValue(s) instanceof File){
				if(((File)acd.getObjectValue(s)).exists()){
					entity.addPart(s, new FileBody((File)acd.getObjectValue(s)));
				}
				removes.add(s);
			}else{
				entity.addPart(s, new StringBody(acd.getStringValue(s), Charset.forName("UTF-8")));
				System.out.println(s+"="+acd.getStringValue(s));
			}
		}
		
		for(String s : removes){
			acd.remove(s);
		}		
		
		// When SystemUtil.isData is set, the remaining non-file values are also sent as one JSON
		// part under SystemUtil.dataKey. For example, {name:"a", photo:File} produces the parts
		// name and photo plus dataKey={"name":"a"}, so each string value is sent twice.
		if(SystemUtil.isData){
			entity.addPart(SystemUtil.dataKey, new StringBody(DataConvertFactory.praseNormJson(acd), Charset.forName("UTF-8")));
			System.out.println(url +"?"+SystemUtil.dataKey+"="+DataConvertFactory.praseNormJson(acd));
		}
		
		httppost.setEntity(entity);
		String httpResponse = httpclient.executeRequestPostFile(url, entity); // 发出Http请求
		return DataConvertFactory.getInstanceByJson(httpResponse);
	}
}
