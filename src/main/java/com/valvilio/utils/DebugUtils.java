package com.valvilio.utils;

import android.widget.Toast;

import com.valvilio.activity.QSApplication;

public class DebugUtils {

	public static void showToast(String msg) {
		Toast.makeText(QSApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
