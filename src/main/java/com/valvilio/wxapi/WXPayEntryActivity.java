/*
 * Receives WeChat payment results through the SDK and reports them to a web page by running a
 * JavaScript function whose name is held in a static, settable callback field. onCreate and
 * onNewIntent both hand the current intent to the SDK, which calls back onResp. For a pay response
 * the activity finishes, then runs the callback in WebpageUI's web view if an instance exists,
 * otherwise in MainActivity's.
 */
package com.valvilio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valvilio.R;
import com.valvilio.activity.MainActivity;
import com.valvilio.activity.next.WebpageUI;
import com.valvilio.utils.DebugUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Static and shared by all instances, so setCallback must run before a payment completes for
	 * its name to be used; otherwise paysuccess is called.
	 */
	private static String 	callback = "paysuccess";
	private IWXAPI 			api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
            
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps getIntent consistent with the result just delivered.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	public static void setCallback(String callbackfn) {
		callback = callbackfn;
	}
	public static String getCallback(String callbackfn) {
		return callback;
	}

	@Override
	public void onReq(BaseReq req) {
		if(req instanceof PayReq){
		}
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: pay response (COMMAND_PAY_BY_WX)
		if(resp.getType() == 5){
			
			// errCode 0 calls callback('1'), and any other code passes the code and errStr as two
			// string arguments.
			if(resp.errCode == 0){
				DebugUtils.showToast("支付成功" + "javascript:"+callback+"();");
				finish();

				if(WebpageUI.getInstance() != null)
					WebpageUI.getInstance().webView.loadUrl("javascript:"+callback+"(\'1\');");
				else
					MainActivity.getInstance().webView.loadUrl("javascript:"+callback+"(\'1\');");
			}
			else{
				DebugUtils.showToast("支付失败:"
						+ "javascript:"+callback+"('"+resp.errCode+ "', '"+resp.errStr+"');");
				finish();

				if(WebpageUI.getInstance() != null)
					WebpageUI.getInstance().webView.loadUrl("javascript:"+callback+"(\'"+resp.errCode+"', '"+resp.errStr+ "\');");
				else
					MainActivity.getInstance().webView.loadUrl("javascript:"+callback+"(\'"+resp.errCode+"', '"+resp.errStr+ "\');");
			}
		}
	}
}
