package com.valvilio.activity.util;

public class StringUtils {

	/**
	 * null或""时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 不为null且不全是空白时为true
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
