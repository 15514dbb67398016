package com.valvilio.activity;

import android.app.Application;

import com.valvilio.activity.context.UrlContext;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class QSApplication extends Application {
	private static QSApplication instance;
	public IWXAPI msgApi;

	public static QSApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 使用保存的服务器地址
		UrlContext.initRequsetServer();
		msgApi = WXAPIFactory.createWXAPI(this, null);
	}

	public PayReq getPayReq() {
		return new PayReq();
	}
}
