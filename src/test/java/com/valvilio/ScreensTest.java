/*
 * Drives the launch, guide, login and main screens under Robolectric and checks which screen each
 * one opens, reading the last started intent through next. Each test first saves the state a
 * screen reads through SharedPreferencesUtil (the isFirstIn flag, the synced resource JSON) or
 * writes files it loads. It then moves the main looper clock so timed moves can fire, and later
 * steps in a test rely on what earlier steps saved.
 */
package com.valvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvilio.activity.MainActivity;
import com.valvilio.activity.context.UrlContext;
import com.valvilio.activity.launch.GuideActivity;
import com.valvilio.activity.launch.LaunchChooseUI;
import com.valvilio.activity.launch.LaunchUI;
import com.valvilio.activity.login.LoginActivity;
import com.valvilio.utils.FileUtils;
import com.valvilio.utils.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The screen that activity opened last, or null. */
	static String next(Activity activity) {
		// Robolectric removes the intent it returns, so a later call sees only screens started
		// since then; null means none was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void launchFirstRunOpensGuideThenReturningUserGoesHome() {
		LaunchUI first = Robolectric.setupActivity(LaunchUI.class);
		// Runs only tasks already due: a first run goes to the guide with no delay and saves
		// isFirstIn, which the second launch below reads.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GuideActivity.class.getName(), next(first));
		assertEquals("true", SharedPreferencesUtil.getString("isFirstIn", ""));

		LaunchUI again = Robolectric.setupActivity(LaunchUI.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(MainActivity.class.getName(), next(again));
	}

	@Test
	public void launchShowsSavedWelcomePageAndDoubleTapOpensLogin() throws Exception {
		SharedPreferencesUtil.putString("isFirstIn", "true");
		SharedPreferencesUtil.putString("APP_SYN_RES_JSON",
				"{\"welcomepager\":\"http://h/qs/res/welcome.png?v=2\",\"delaytime\":500}");
		// The image is saved under welcomepager's last path segment without the ?v=2 query, which
		// is where the check below expects LaunchUI to find it.
		String dir = FileUtils.getPath(FileUtils.FolderType.GUIDE);
		FileUtils.createDirFile(dir);
		FileOutputStream out = new FileOutputStream(dir + "welcome.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// Only onCreate has run, so the taps come before the screen starts or resumes.
		ActivityController<LaunchUI> controller = Robolectric.buildActivity(LaunchUI.class).create();
		LaunchUI launch = controller.get();
		ImageView img = (ImageView) launch.findViewById(R.id.launch_img);
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		img.performClick();
		img.performClick();
		assertEquals(LoginActivity.class.getName(), next(launch));
		// Running 1 s, past the 500 ms delaytime, must start nothing more after the double tap.
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, next(launch));
	}

	@Test
	public void launchChooseGoesByFlagAfterDelayAndLongPressOpensLogin() {
		LaunchChooseUI home = Robolectric.setupActivity(LaunchChooseUI.class);
		// 2900 ms starts nothing and 3100 ms starts main, so the delay lies between the two; with
		// isFirstIn unset, the choice is main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, next(home));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(), next(home));

		// With the flag set, the same wait leads to the guide instead.
		SharedPreferencesUtil.putString("isFirstIn", "true");
		LaunchChooseUI guide = Robolectric.setupActivity(LaunchChooseUI.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GuideActivity.class.getName(), next(guide));

		LaunchChooseUI press = Robolectric.setupActivity(LaunchChooseUI.class);
		// Opens login at once, with no clock moved.
		press.findViewById(R.id.launch_img).performLongClick();
		assertEquals(LoginActivity.class.getName(), next(press));
	}

	@Test
	public void guideTapsThroughSavedPagesToMain() {
		SharedPreferencesUtil.putString("APP_SYN_RES_JSON",
				"{\"guidelist\":[\"/res/g1.png\",\"http://h/qs/res/g2.png\"]}");
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ImageView img = (ImageView) guide.findViewById(R.id.guide_img);
		// A relative path gets UrlContext.URL in front and an absolute URL is kept; the tag holds
		// the page now shown.
		assertEquals(UrlContext.URL + "/res/g1.png", img.getTag());
		img.performClick();
		assertEquals("http://h/qs/res/g2.png", img.getTag());
		assertEquals(null, next(guide));
		// On the last page a tap opens main and finishes the guide.
		img.performClick();
		assertEquals(MainActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void loginAddressMovesEveryUrlAndBlankRestoresServer() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.server_ip_et)).setText(" 10.1.2.3:8080 ");
		login.findViewById(R.id.save_btn).performClick();
		assertEquals("http://10.1.2.3:8080/qs/enter.do", UrlContext.default_url);
		assertEquals("http://10.1.2.3:8080/qs/uploadContacts.do", UrlContext.upload_contacts_url);
		assertEquals("http://10.1.2.3:8080/qs/uploadTaskImg.do", UrlContext.upload_task_img_url);
		assertEquals("http://10.1.2.3:8080/qs/uploadTaskVideo.do", UrlContext.upload_task_video_url);
		assertEquals(MainActivity.class.getName(), next(login));

		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		EditText field = (EditText) again.findViewById(R.id.server_ip_et);
		// The saved, trimmed address fills the field again.
		assertEquals("10.1.2.3:8080", field.getText().toString());
		field.setText("");
		// A blank address sends every endpoint back to UrlContext.SERVER_URL.
		again.findViewById(R.id.save_btn).performClick();
		assertEquals(UrlContext.SERVER_URL + "/enter.do", UrlContext.default_url);
		assertEquals(UrlContext.SERVER_URL + "/uploadTaskVideo.do", UrlContext.upload_task_video_url);
	}

	@Test
	public void mainLoadsDefaultUrlAndShowsLoadingDialog() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(UrlContext.default_url, shadowOf(main.webView).getLastLoadedUrl());
		main.showCustomDialog();
		// getLatestDialog is the newest dialog Robolectric saw, so dismissCustomDialog must hide
		// the one showCustomDialog opened.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		main.dismissCustomDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
