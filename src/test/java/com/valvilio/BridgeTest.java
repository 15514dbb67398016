package com.valvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.valvilio.activity.MainActivity;
import com.valvilio.activity.QSApplication;
import com.valvilio.activity.context.UrlContext;
import com.valvilio.activity.next.WebpageUI;
import com.valvilio.activity.web.JsBridge;
import com.valvilio.activity.voice.VoiceRecordPopWindow;
import com.valvilio.activity.voice.VoiceState;
import com.valvilio.wxapi.WXPayEntryActivity;
import com.valvilio.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import appserver.AppServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	AppServer server;
	File folder;
	MainActivity main;
	JsBridge bridge;

	/** Starts the server's stand-in on folder and points the app's server setting at it. */
	static AppServer startAppServer(File folder) throws Exception {
		AppServer server = new AppServer(0, folder);
		SharedPreferencesUtil.putString("server_ip", "127.0.0.1:" + server.getPort());
		UrlContext.initRequsetServer();
		return server;
	}

	@Before
	public void startAppAgainstServer() throws Exception {
		folder = Files.createTempDirectory("appserver").toFile();
		server = startAppServer(folder);
		main = Robolectric.setupActivity(MainActivity.class);
		bridge = (JsBridge) shadowOf(main.webView).getJavascriptInterface("qs");
	}

	@After
	public void stopServer() {
		WXAPIFactory.setPaidForTest(false);
		server.stop();
	}

	/** Runs the main looper until the web view has loaded a url that starts with prefix. */
	static String awaitUrl(WebView webView, String prefix) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url.startsWith(prefix)) {
				return url;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("web view never loaded " + prefix);
	}

	/** The page's wxpay, then WeChat's answer delivered to WXPayEntryActivity; the page's callback. */
	String pay(WebView page) throws InterruptedException {
		bridge.wxpay("order-7", "user-1", "android", "payDone");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent toWeChat = null;
		for (int i = 0; i < 200 && toWeChat == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			toWeChat = shadowOf(QSApplication.getInstance()).getNextStartedActivity();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(WXPayEntryActivity.class.getName(), toWeChat.getComponent().getClassName());
		assertEquals("[order-7]", server.orders.toString());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, toWeChat).setup().get();
		assertTrue(entry.isFinishing());
		return awaitUrl(page, "javascript:payDone(");
	}

	@Test
	public void wxpayUnpaidAnswerReachesMainPage() throws Exception {
		assertEquals("javascript:payDone('-2', 'not paid: no WeChat here');", pay(main.webView));
	}

	@Test
	public void wxpayPaidAnswerReachesOpenWebpage() throws Exception {
		WXAPIFactory.setPaidForTest(true);
		bridge.openPage("http://example.org/next");
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<WebpageUI> page = Robolectric.buildActivity(WebpageUI.class, open).setup();
		assertEquals("http://example.org/next", shadowOf(page.get().webView).getLastLoadedUrl());
		assertEquals("javascript:payDone('1');", pay(page.get().webView));
		page.destroy();
		assertNull(WebpageUI.getInstance());
	}

	@Test
	public void wxpayBlankOrderShowsServerMessageAndSendsNothing() throws Exception {
		bridge.wxpay(" ", "user-1", "android", "payDone");
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("订单号为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(QSApplication.getInstance()).getNextStartedActivity());
	}

	/**
	 * Starts a recording, lets it run (to the 60 s limit if toLimit), then stops it as the page
	 * does; the pop window's file.
	 */
	File record(long millis, boolean toLimit, boolean cancel) throws Exception {
		bridge.startVoice();
		Thread.sleep(millis);
		Field popField = JsBridge.class.getDeclaredField("voicePop");
		popField.setAccessible(true);
		VoiceRecordPopWindow pop = (VoiceRecordPopWindow) popField.get(bridge);
		if (toLimit) {
			Field time = pop.getClass().getDeclaredField("mRecordTime");
			time.setAccessible(true);
			// Set until the sampling thread meets the limit, as it clears the time when it starts
			// and may add a tick over the set value; it then posts the stop to the main looper.
			for (int i = 0; i < 100 && pop.getVoiceState() == VoiceState.VOICE_ING; i++) {
				time.setDouble(pop, 60);
				Thread.sleep(50);
			}
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Field recording = pop.getClass().getDeclaredField("mRecordUtil");
		recording.setAccessible(true);
		// Robolectric's recorder writes no sound: the clip's bytes stand in for it.
		File clip = new File(((com.valvilio.activity.voice.VoiceRecording) recording.get(pop)).getVoicePath());
		Files.write(clip.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		bridge.stopVoice(cancel, "voiceDone");
		return clip;
	}

	@Test
	public void voiceOverTwoSecondsUploadsClipAndLength() throws Exception {
		record(2900, false, false);
		String url = awaitUrl(main.webView, "javascript:voiceDone(");
		String reply = url.substring("javascript:voiceDone('".length(), url.length() - "');".length());
		assertEquals("2", JSON.parseObject(reply).getString("voicelength"));
		String stored = JSON.parseObject(reply).getString("data");
		assertTrue(stored.endsWith(".amr"));
		assertEquals(6, new File(folder, stored.substring(stored.lastIndexOf('/') + 1)).length());
	}

	@Test
	public void voiceStoppedAtTheLimitIsUploadedAsSixtySeconds() throws Exception {
		record(0, true, false);
		String url = awaitUrl(main.webView, "javascript:voiceDone(");
		assertTrue(url, url.contains("\"voicelength\":\"60\""));
	}

	@Test
	public void voiceShortOrCancelledUploadsNothing() throws Exception {
		record(0, false, false);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		record(2900, false, true);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, folder.list().length);
		assertEquals(UrlContext.default_url, shadowOf(main.webView).getLastLoadedUrl());
	}

	/** The page's uploadImage, then the picker's answer; the url that the page is called back with. */
	String pickImage(String callbackfn) throws Exception {
		bridge.uploadImage(callbackfn);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(main.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		return awaitUrl(main.webView, "javascript:" + callbackfn + "(");
	}

	@Test
	public void pickedImageIsUploadedAsTempJpgAndFailedUploadStillAnswers() throws Exception {
		String url = pickImage("imageDone");
		assertTrue(url, url.contains("\"type\":\"1\""));
		assertTrue(folder.list()[0].endsWith("-temp.jpg"));
		server.stop();
		assertEquals("javascript:imageFailed('');", pickImage("imageFailed"));
	}

	@Test
	public void contactsAreSentOncePerPhone() throws Exception {
		final MatrixCursor phones = new MatrixCursor(new String[] { "display_name", "data1" });
		phones.addRow(new Object[] { "Ann", "13800000001" });
		phones.addRow(new Object[] { "Ann (work)", "13800000001" });
		phones.addRow(new Object[] { "Bob", "13800000002" });
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return phones; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		bridge.uploadContacts("contactsDone");
		assertEquals("javascript:contactsDone('1');", awaitUrl(main.webView, "javascript:contactsDone("));
		assertEquals(2, server.contacts.size());
	}
}
