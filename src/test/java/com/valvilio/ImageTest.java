package com.valvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.valvilio.activity.QSApplication;
import com.valvilio.activity.context.UrlContext;
import com.valvilio.imageutils.FillImageFactory;
import com.valvilio.imageutils.GlobalImageMemCache;
import com.valvilio.imageutils.HttpImagePool;
import com.valvilio.utils.FileUtils;

import appserver.AppServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	AppServer server;
	File folder;
	GlobalImageMemCache cache = GlobalImageMemCache.getInstance();

	@Before
	public void startServer() throws Exception {
		folder = Files.createTempDirectory("appserver").toFile();
		server = BridgeTest.startAppServer(folder);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static File stored(String name) {
		return new File(FileUtils.getPath(FileUtils.FolderType.IMAGE) + name);
	}

	/** Waits for the image tasks started so far, then delivers their results. */
	static void awaitTasks() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void fillImageUsesCacheThenStoredFileThenServer() throws Exception {
		ImageView view = new ImageView(QSApplication.getInstance());
		FillImageFactory.fillImageResource(view, " ");
		assertNull(view.getTag());
		assertNull(view.getDrawable());

		Bitmap cached = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		cache.addBitmapToCache(UrlContext.URL + "/img/cached.png", cached);
		FillImageFactory.fillImageResource(view, "/img/cached.png");
		assertSame(cached, shown(view));

		png(stored("onDisk.png"));
		FillImageFactory.fillImageResource(view, "/img/onDisk.png");
		assertSame(shown(view), cache.getBitmapFromCache(UrlContext.URL + "/img/onDisk.png"));

		png(new File(folder, "img/fromServer.png"));
		FillImageFactory.fillImageResource(view, "/img/fromServer.png");
		awaitTasks();
		assertTrue(stored("fromServer.png").isFile());
		assertSame(shown(view), cache.getBitmapFromCache(UrlContext.URL + "/img/fromServer.png"));
	}

	@Test
	public void downloadEndingAfterViewMovedOnIsNotShown() throws Exception {
		ImageView view = new ImageView(QSApplication.getInstance());
		png(new File(folder, "old.png"));
		FillImageFactory.fillImageResource(view, "/old.png");
		Bitmap now = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		cache.addBitmapToCache(UrlContext.URL + "/now.png", now);
		FillImageFactory.fillImageResource(view, "/now.png");
		awaitTasks();
		assertTrue(stored("old.png").isFile());
		assertSame(now, shown(view));
		assertNull(cache.getBitmapFromCache(UrlContext.URL + "/old.png"));
	}

	@Test
	public void cutDownloadLeavesNoFileAndUrlWithoutPathStillShows() throws Exception {
		final byte[] image = Files.readAllBytes(png(new File(folder, "root.png")).toPath());
		// An image host at the root: "/cut.png" breaks off halfway through the image.
		HttpServer root = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		root.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, image.length);
				boolean cut = exchange.getRequestURI().getPath().equals("/cut.png");
				exchange.getResponseBody().write(image, 0, cut ? image.length / 2 : image.length);
				exchange.close();
			}
		});
		root.start();
		String host = "http://127.0.0.1:" + root.getAddress().getPort();
		ImageView view = new ImageView(QSApplication.getInstance());
		FillImageFactory.fillImageResource(view, host + "/cut.png");
		awaitTasks();
		assertFalse(stored("cut.png").exists());
		FillImageFactory.fillImageResource(view, host + "/");
		awaitTasks();
		root.stop(0);
		assertSame(shown(view), cache.getBitmapFromCache(host + "/"));
	}

	@Test
	public void memCacheKeepsPushedOutBitmapsInSoftCacheUntilCleared() {
		// Each bitmap fills the whole hard cache (a quarter of Robolectric's 16 MB memory class).
		Bitmap first = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		cache.addBitmapToCache("mem:first", first);
		cache.addBitmapToCache("mem:second", second);
		assertSame(first, cache.getBitmapFromCache("mem:first"));
		cache.clearCache();
		assertNull(cache.getBitmapFromCache("mem:second"));
		assertSame(first, cache.getBitmapFromCache("mem:first"));
	}

	@Test
	public void loadImageFromUrlDownloadsOnceAndFailedDownloadStoresNothing() throws Exception {
		final Drawable[] got = { new BitmapDrawable() };
		HttpImagePool.loadAsynImageFromUrl(server.getUrl() + "/missing.png", "missing.png",
				new HttpImagePool.OnLoadListener() {
					public void complete(Drawable drawable) {
						got[0] = drawable;
					}
				});
		awaitTasks();
		assertNull(got[0]);
		assertFalse(stored("missing.png").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		png(new File(folder, "pic.png"));
		assertNotNull(HttpImagePool.loadImageFromUrl(server.getUrl() + "/pic.png", "pic.png"));
		assertTrue(stored("pic.png").isFile());
		server.stop();
		assertNotNull(HttpImagePool.loadImageFromUrl(server.getUrl() + "/pic.png", "pic.png"));
		assertEquals(QSApplication.getInstance().getExternalFilesDir(null).getPath() + "/image/",
				FileUtils.getPath(FileUtils.FolderType.IMAGE));
	}
}
