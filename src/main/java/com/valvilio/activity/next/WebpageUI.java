package com.valvilio.activity.next;

import android.os.Bundle;

import com.valvilio.activity.BaseUI;
import com.valvilio.activity.widget.CustomWebView;

/**
 * 二级网页界面，打开时加载传入的url
 */
public class WebpageUI extends BaseUI {
	public static final String EXTRA_URL = "url";
	private static WebpageUI instance;
	public CustomWebView webView;

	/**
	 * @return 当前打开的界面，没有时为null
	 */
	public static WebpageUI getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		instance = this;
		webView = initWebView(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
