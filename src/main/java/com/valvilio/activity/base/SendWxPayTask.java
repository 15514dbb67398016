/*
 * Requests a unified WeChat Pay order from the server for one order and passes the returned prepay
 * data to the WeChat SDK. The constructor takes the PayReq and IWXAPI from QSApplication and
 * registers the callback name with WXPayEntryActivity. onPreExecute shows the main activity's
 * loading dialog. doInBackground posts userid, orderid and plattype and keeps the parsed reply.
 * onPostExecute hides the dialog and fills and sends the PayReq only when the reply type is "1".
 */
package com.valvilio.activity.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvilio.activity.MainActivity;
import com.valvilio.activity.QSApplication;
import com.valvilio.activity.context.UrlContext;
import com.valvilio.entity.WxPayEntity;
import com.valvilio.utils.MyAsyncTask;
import com.valvilio.web.util.WebUtils;
import com.valvilio.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendWxPayTask extends MyAsyncTask<Void, Void, Void> {
	String orderid;
	String userid;
	String plattype;
	String callbackfn;
	PayReq req;
	IWXAPI msgApi;

	public SendWxPayTask(String orderid, String userid, String plattype,
			String callbackfn) {
		this.orderid = orderid;
		this.userid = userid;
		this.plattype = plattype;
		this.callbackfn = callbackfn;
		// req and msgApi come from QSApplication rather than being created here, and onPostExecute
		// writes every PayReq field it sends.
		req = QSApplication.getInstance().getPayReq();
		msgApi = QSApplication.getInstance().msgApi;
		WXPayEntryActivity.setCallback(callbackfn);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MainActivity.getInstance().showCustomDialog();
	}

	boolean isPayResult;
	WxPayEntity wxpay;

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		MainActivity.getInstance().dismissCustomDialog();
		// type is assigned only in doInBackground from a non-null reply, so nothing is sent to
		// WeChat unless the server answered "1".
		if ("1".equals(type)) {
			req.appId = "YOUR_WX_APP_ID";
			
			req.partnerId = "YOUR_WX_PARTNER_ID";
			req.prepayId = wxpay.prepayId;
			req.packageValue = "Sign=WXPay";
			
			req.nonceStr = wxpay.nonceStr;
			req.timeStamp = wxpay.timeStamp;
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
			// The signature comes from the server reply and is not computed on the device, so the
			// fields set above must match what the server signed.
			req.sign = wxpay.sign;
			msgApi.registerApp("YOUR_WX_APP_ID");
			// extData carries the callback name with the request, in addition to the copy given to
			// WXPayEntryActivity in the constructor.
			req.extData = callbackfn;
			msgApi.sendReq(req);
		}
	}

	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String url = UrlContext.URL + "/wx/munifiedOrder.do";
		JSONObject obj = WebUtils.sendReqJson(url, new String[] { "userid",
				"orderid", "plattype" }, userid, orderid, plattype);
		// A null reply leaves type, msg and wxpay unassigned here, so onPostExecute only hides the
		// dialog.
		if (obj != null) {
			type = obj.getString("type");
			msg = obj.getString("msg");
			isPayResult = "1".equals(type);
			if (isPayResult) {
				// The data object is mapped onto WxPayEntity, whose prepayId, nonceStr, timeStamp
				// and sign fields feed the PayReq.
				JSONObject data = obj.getJSONObject("data");
				wxpay = JSON.toJavaObject(data, WxPayEntity.class);
			}
		}

		return null;
	}
}
