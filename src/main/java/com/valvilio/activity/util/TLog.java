package com.valvilio.activity.util;

import android.util.Log;

public class TLog {
	private static final String TAG = "valvilio";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
