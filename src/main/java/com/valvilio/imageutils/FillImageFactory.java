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
		final GlobalImageMemCache memorCache = GlobalImageMemCache.getInstance();
		// A blank url does nothing, leaving the view's image and tag as they were.
		if (StringUtils.isNotBlank(surl)) {
			final String url = UrlPatternUtils.replaceUrl(surl);
			// The tag records which url this view last asked for, so a late download for an older
			// url is not shown.
			view.setTag(url);
			// 从缓存中取
			Bitmap bm = memorCache.getBitmapFromCache(url);
			if (null != bm) {
				view.setImageBitmap(bm);
			} else {
				try {
					Drawable drawable = null;
					String author = UrlPatternUtils.getPattern(url);
					// author is used as the file name in the image folder. A blank author, or one
					// equal to the url, skips the disk read.
					if (StringUtils.isNotBlank(author) && !url.equals(author)) {
						// 从sdcard上取
						drawable = HttpImagePool.loadSdcardImg(author);
					}
					if (drawable != null) {
						view.setImageDrawable(drawable);
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						// 保存到缓存中
						memorCache.addBitmapToCache(url, bitmap);
					} else {
						// Such an author is no file name: the url's hash names the download.
						if (!StringUtils.isNotBlank(author) || url.equals(author)) {
							author = Integer.toHexString(url.hashCode());
						}
						HttpImagePool.loadAsynImageFromUrl(url, author,
								new HttpImagePool.OnLoadListener() {
									@Override
									public void complete(Drawable drawable) {
										// Apply the image only if the view is still tagged with
										// this url; a reused view may have been retagged
										// meanwhile.
										if (drawable != null
												&& url.equals(view.getTag())) {
											view.setImageDrawable(drawable);
											Bitmap bitmap = ((BitmapDrawable) drawable)
													.getBitmap();
											memorCache.addBitmapToCache(url,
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
