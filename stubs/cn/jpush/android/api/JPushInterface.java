/*
 * Stand-in for the JPush Android client, which is not served: a plain no-op so that the screens
 * that report their resume and pause to it can run. No push messages arrive.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * Does nothing here, while the JPush client records the resume for its statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
