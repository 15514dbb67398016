package com.valvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.valvilio.R;
import com.valvilio.activity.web.JsBridge;
import com.valvilio.activity.widget.CustomWebView;
import com.valvilio.activity.widget.webview.MyWebChromeClient;

/**
 * 各界面的基类
 */
public class BaseUI extends Activity {
	private JsBridge jsBridge;

	/**
	 * 网页界面：显示web view，注册网页调用的"qs"，加载url
	 */
	protected CustomWebView initWebView(String url) {
		setContentView(R.layout.web_page);
		CustomWebView webView = findViewById(R.id.webview);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		jsBridge = new JsBridge(this, webView);
		webView.addJavascriptInterface(jsBridge, "qs");
		webView.loadUrl(url);
		return webView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (jsBridge != null) {
			jsBridge.onActivityResult(requestCode, resultCode, data);
		}
	}
}
