package com.valvilio.utils;

import android.os.AsyncTask;

import com.valvilio.activity.util.StringUtils;

/**
 * 子类根据返回结果设置type和msg；type不为"1"且有msg时提示msg
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	protected String type;
	protected String msg;

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (!"1".equals(type) && StringUtils.isNotBlank(msg)) {
			DebugUtils.showToast(msg);
		}
	}
}
