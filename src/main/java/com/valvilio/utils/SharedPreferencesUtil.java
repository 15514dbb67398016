package com.valvilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvilio.activity.QSApplication;

public class SharedPreferencesUtil {
	private static final String PREFS_NAME = "valvilio";

	private static SharedPreferences getPreferences() {
		return QSApplication.getInstance().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
