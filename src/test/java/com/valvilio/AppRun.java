package com.valvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valvilio.activity.MainActivity;
import com.valvilio.activity.QSApplication;

import appserver.AppServer;

import java.nio.file.Files;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the app server's stand-in: `mvn -B test -Dtest=AppRun` (README). Not a test:
 * surefire picks it up only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		AppServer server = BridgeTest.startAppServer(Files.createTempDirectory("appserver").toFile());
		System.out.println("app server stand-in: " + server.getUrl());
		QSApplication app = QSApplication.getInstance();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			System.out.println("screen: " + screen.getSimpleName());
			if (activity instanceof MainActivity) {
				System.out.println("web view loads: "
						+ shadowOf(((MainActivity) activity).webView).getLastLoadedUrl());
				break;
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		server.stop();
	}
}
