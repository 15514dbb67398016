/*
 * Shows an image in an ImageView from the first source that has it: the shared memory cache, then
 * a file in the image folder, then a background download saved to that folder. Bitmaps found on
 * disk or downloaded are added to the memory cache under the rewritten url. The view's tag holds
 * the url last requested for it, so a download that finishes after the view was given another url
 * is not shown.
 */
package com.valvilio.imageutils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valvilio.activity.util.StringUtils;
import com.valvilio.activity.util.TLog;
import com.valvilio.utils.UrlPatternUtils;

import java.io.IOException;

public class FillImageFactory {

	/**
	 * 异步加载资源文件
	 * 
	 * @param view
	 * @param surl
	 */
	public static void fillImageResource(final ImageView view, String surl) {
		final GlobalImageMemCache memoryCache = GlobalImageMemCache.getInstance();
		// A blank url leaves the view unchanged.
		if (StringUtils.isNotBlank(surl)) {
			final String url = UrlPatternUtils.replaceUrl(surl);
			// The tag is set before any lookup so that the listener below can check it against
			// this url.
			view.setTag(url);
			// 从缓存中取
			Bitmap bm = memoryCache.getBitmapFromCache(url);
			if (null != bm) {
				view.setImageBitmap(bm);
			} else {
				try {
					Drawable drawable = null;
					String fileName = UrlPatternUtils.getPattern(url);
					// fileName names the file in the image folder. A blank one, or one equal to the
					// url, skips the disk read.
					if (StringUtils.isNotBlank(fileName) && !url.equals(fileName)) {
						// 从sdcard上取
						drawable = HttpImagePool.loadSdcardImg(fileName);
					}
					if (drawable != null) {
						view.setImageDrawable(drawable);
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						// 保存到缓存中
						memoryCache.addBitmapToCache(url, bitmap);
					} else {
						// Then the url's hash names the download instead.
						if (!StringUtils.isNotBlank(fileName) || url.equals(fileName)) {
							fileName = Integer.toHexString(url.hashCode());
						}
						HttpImagePool.loadAsynImageFromUrl(url, fileName,
								new HttpImagePool.OnLoadListener() {
									@Override
									public void complete(Drawable drawable) {
										if (drawable != null
												&& url.equals(view.getTag())) {
											view.setImageDrawable(drawable);
											Bitmap bitmap = ((BitmapDrawable) drawable)
													.getBitmap();
											memoryCache.addBitmapToCache(url,
													bitmap);
										}
									}
								});
					}
				} catch (IOException e) {
					TLog.e("error:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}
