/*
 * WebView subclass whose three constructors all apply one fixed settings set through initConfig.
 * Pages load without the HTTP cache and without zoom; file access, DOM storage, app cache,
 * database, geolocation and JavaScript are on, the default text encoding is UTF-8, and the view
 * then requests focus.
 */
package com.valvilio.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView{

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

	public CustomWebView(Context context) {
		super(context);
		initConfig();
	}

	public void initConfig(){
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE ignores the HTTP cache; the app cache enabled below is a separate store.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 1024*1024*8 = 8,388,608 bytes, an 8 MB cap for the app cache.
		getSettings().setAppCacheMaxSize(1024*1024*8);

		getSettings().setSupportZoom(false);//不支持缩放
		getSettings().setAllowFileAccess(true);//访问文件
		setMapTrackballToArrowKeys(false); 
		// With multiple windows supported, new-window requests go to the WebChromeClient's
		// onCreateWindow.
		getSettings().setSupportMultipleWindows(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		getSettings().setDefaultTextEncodingName("UTF-8");
		
		getSettings().setDomStorageEnabled(true);
		getSettings().setAppCacheEnabled(true);//启用应用缓存
		getSettings().setDatabaseEnabled(true);//启用数据库
		
		// getDir creates or returns an app-private directory, used here to store geolocation
		// permissions.
		String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath();  //设置地理定位数据库路径
		getSettings().setGeolocationEnabled(true);
		getSettings().setGeolocationDatabasePath(dir);
		
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        requestFocus();
	}

}
