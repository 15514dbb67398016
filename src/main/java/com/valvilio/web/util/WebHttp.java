package com.valvilio.web.util;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WebHttp {
	public static final int TIMEOUT = 30000;

	public DefaultHttpClient createDefault() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), TIMEOUT);
		return httpclient;
	}

	/**
	 * multipart上传，返回服务器的应答
	 */
	public String postFile(DefaultHttpClient httpclient, String url,
			Map<String, ContentBody> dataMap) throws IOException {
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, ContentBody> part : dataMap.entrySet()) {
			entity.addPart(part.getKey(), part.getValue());
		}
		post.setEntity(entity);
		return execute(httpclient, post);
	}

	/**
	 * 带请求头post json，返回服务器的应答
	 */
	public String postJsonData(DefaultHttpClient httpclient, String url,
			Map<String, String> headerMap, String jsonStr) throws IOException {
		HttpPost post = new HttpPost(url);
		for (Map.Entry<String, String> header : headerMap.entrySet()) {
			post.setHeader(header.getKey(), header.getValue());
		}
		StringEntity entity = new StringEntity(jsonStr, "UTF-8");
		entity.setContentType("application/json");
		post.setEntity(entity);
		return execute(httpclient, post);
	}

	static String execute(DefaultHttpClient httpclient, HttpUriRequest request)
			throws IOException {
		try {
			HttpResponse response = httpclient.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
