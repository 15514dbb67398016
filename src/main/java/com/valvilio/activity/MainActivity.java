package com.valvilio.activity;

import android.os.Bundle;

import com.valvilio.activity.context.UrlContext;
import com.valvilio.activity.dialog.FlippingLoadingDialog;
import com.valvilio.activity.widget.CustomWebView;

public class MainActivity extends BaseUI {
	private static MainActivity instance;
	public CustomWebView webView;
	private FlippingLoadingDialog loadingDialog;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		instance = this;
		webView = initWebView(UrlContext.default_url);
	}

	public void showCustomDialog() {
		if (loadingDialog == null) {
			loadingDialog = new FlippingLoadingDialog(this);
		}
		loadingDialog.show();
	}

	public void dismissCustomDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
