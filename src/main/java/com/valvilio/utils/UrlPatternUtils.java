package com.valvilio.utils;

import android.net.Uri;

import com.valvilio.activity.context.UrlContext;
import com.valvilio.activity.util.StringUtils;

public class UrlPatternUtils {

	/**
	 * url最后一段路径作为本地文件名；没有时返回原值
	 */
	public static String getPattern(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		return StringUtils.isNotBlank(name) ? name : url;
	}

	/**
	 * 服务器相对路径补全为UrlContext.URL下的地址，完整url不变
	 */
	public static String replaceUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return UrlContext.URL + (url.startsWith("/") ? "" : "/") + url;
	}
}
