package com.valvilio.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.valvilio.activity.base.SendWxPayTask;
import com.valvilio.activity.context.UrlContext;
import com.valvilio.activity.next.WebpageUI;
import com.valvilio.activity.voice.VoiceListener;
import com.valvilio.activity.voice.VoiceRecordPopWindow;
import com.valvilio.activity.voice.VoiceState;
import com.valvilio.activity.widget.CustomWebView;
import com.valvilio.entity.Contacts;
import com.valvilio.utils.DebugUtils;
import com.valvilio.web.util.FastJsonUtils;
import com.valvilio.web.util.WebUtils;

import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

/**
 * 网页调用的本地功能，在web view上注册为"qs"；结果以javascript:callbackfn('result');交回网页
 */
public class JsBridge implements VoiceListener {
	public static final int REQUEST_PICK_IMAGE = 1;

	Activity activity;
	CustomWebView webView;
	VoiceRecordPopWindow voicePop;
	String voiceCallbackfn;
	String imageCallbackfn;

	public JsBridge(Activity activity, CustomWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void wxpay(final String orderid, final String userid,
			final String plattype, final String callbackfn) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new SendWxPayTask(orderid, userid, plattype, callbackfn).execute();
			}
		});
	}

	@JavascriptInterface
	public void startVoice() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				voicePop = new VoiceRecordPopWindow(activity, JsBridge.this);
				voicePop.setVoiceState(VoiceState.VOICE_ING);
				voicePop.showPopWindow();
			}
		});
	}

	@JavascriptInterface
	public void showVoiceCancel(final boolean show) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				voicePop.showCancel(show);
			}
		});
	}

	@JavascriptInterface
	public void stopVoice(final boolean cancel, final String callbackfn) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				voiceCallbackfn = callbackfn;
				voicePop.setVoiceState(VoiceState.VOICE_END);
				voicePop.stopRecordVoice();
				if (cancel) {
					voicePop.cancelVoiceRecord();
				} else {
					voicePop.completeRecord();
				}
			}
		});
	}

	@Override
	public void onComplete(String voicePath, String length) {
		final String callbackfn = voiceCallbackfn;
		new VideoUploadTask(voicePath, length) {
			@Override
			public void callback(String result) {
				callJs(callbackfn, result);
			}
		}.execute();
	}

	@Override
	public void onRecordShort() {
		DebugUtils.showToast("录音时间太短");
	}

	@JavascriptInterface
	public void uploadImage(String callbackfn) {
		imageCallbackfn = callbackfn;
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
	}

	/**
	 * 由界面的onActivityResult转来：上传选中的图片
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver()
					.openInputStream(data.getData()));
			final String callbackfn = imageCallbackfn;
			new ImgUploadTask() {
				@Override
				public void callback(String result) {
					callJs(callbackfn, result);
				}
			}.execute(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void uploadContacts(final String callbackfn) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Set<Contacts> contacts = new HashSet<Contacts>();
				Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						Contacts contact = new Contacts();
						contact.setContactsName(cursor.getString(0));
						contact.setContactsPhone(cursor.getString(1));
						contacts.add(contact);
					}
					cursor.close();
				}
				JSONObject obj = WebUtils.sendReqJson(UrlContext.upload_contacts_url,
						new String[] { "contacts" }, FastJsonUtils.toJsonString(contacts));
				callJs(callbackfn, obj == null ? "" : obj.getString("type"));
			}
		}).start();
	}

	@JavascriptInterface
	public void openPage(String url) {
		activity.startActivity(new Intent(activity, WebpageUI.class).putExtra(WebpageUI.EXTRA_URL, url));
	}

	void callJs(final String callbackfn, final String result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callbackfn + "('" + result + "');");
			}
		});
	}
}
