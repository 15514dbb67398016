/*
 * Stand-in for the WeChat SDK (WeChat Pay is a billing service that can't be had here). No
 * WeChat app answers: sendReq of a PayReq opens the app's own <package>.wxapi.WXPayEntryActivity
 * at once with an unpaid answer, which handleIntent hands to the handler as a pay response
 * (type 5). Only a test's own call of setPaidForTest makes the answer paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** COMMAND_PAY_BY_WX */
	static final int PAY_TYPE = 5;
	static final int UNPAID = -2;
	private static final String EXTRA_TYPE = "stub_wx_resp_type";
	private static final String EXTRA_ERRCODE = "stub_wx_resp_errcode";
	private static final String EXTRA_ERRSTR = "stub_wx_resp_errstr";

	private static boolean paid;

	/** For tests only: whether the next answers are paid. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests are sent here; the SDK hands any request type to the WeChat
				// app.
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, PAY_TYPE);
				intent.putExtra(EXTRA_ERRCODE, paid ? 0 : UNPAID);
				intent.putExtra(EXTRA_ERRSTR, paid ? "" : "not paid: no WeChat here");
				// Opens the app's own WXPayEntryActivity at once instead of WeChat, so no payment
				// happens.
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PAY_TYPE) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return PAY_TYPE;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, UNPAID);
				resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
