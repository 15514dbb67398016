package com.valvilio.web.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvilio.activity.util.TLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class WebUtils {

	/**
	 * 以UTF-8表单post names/values，返回json；请求失败或应答不是json时返回null
	 */
	public static JSONObject sendReqJson(String url, String[] names, String... values) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < names.length; i++) {
				pairs.add(new BasicNameValuePair(names[i], values[i]));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return JSON.parseObject(WebHttp.execute(new WebHttp().createDefault(), post));
		} catch (Exception e) {
			TLog.e("sendReqJson " + url + ": " + e);
			return null;
		}
	}
}
