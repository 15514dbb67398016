/*
 * Loads image drawables from files in the image folder and downloads missing images into that
 * folder. The asynchronous path runs LoadimgTask, which saves the response body to the named file
 * and then passes whatever that file decodes to, or null, to the listener. loadSdcardImg is the
 * shared decoder and shrinks large files as it decodes; loadImageFromUrl is a blocking variant
 * that downloads only when the file is absent and decodes at full size.
 */
package com.valvilio.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valvilio.activity.QSApplication;
import com.valvilio.activity.util.StringUtils;
import com.valvilio.activity.util.TLog;
import com.valvilio.utils.FileUtils;
import com.valvilio.utils.ThreadBlockingTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpImagePool {
	/**
	 * Connection timeout in milliseconds, that is 45 seconds.
	 */
	public static final int TIMEOUTS = 45000;

	public interface OnLoadListener {
		public void complete(Drawable drawable);
	}

	/**
	 * Carries one download: the source url, the target file name inside the image folder and the
	 * listener to call when it ends.
	 */
	static class LoadimgTask extends ThreadBlockingTask<Void, Void, Void> {
		String url;
		String fileName;
		OnLoadListener listener;

		LoadimgTask(String url, String fileName, OnLoadListener listener) {
			this.url = url;
			this.fileName = fileName;
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String path = FileUtils.getPath(FileUtils.FolderType.IMAGE);
			FileUtils.createDirFile(path);
			// The download is written to this file, overwriting any earlier copy under the same
			// file name.
			File file = new File(path + fileName);

			HttpClient client = new DefaultHttpClient();
			final HttpGet getRequest = new HttpGet(url);

			try {
				HttpConnectionParams.setConnectionTimeout(client.getParams(),
						TIMEOUTS);
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();

				// A reply other than 200 leaves any existing file untouched.
				if (statusCode != HttpStatus.SC_OK) {
					TLog.w("Error " + statusCode
							+ " while retrieving bitmap from " + url);
					return null;
				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {

					InputStream inputStream = null;
					FileOutputStream out = null;
					try {
						inputStream = entity.getContent();
						DataInputStream in = new DataInputStream(inputStream);
						out = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int byteread = 0;
						while ((byteread = in.read(buffer)) != -1) {
							out.write(buffer, 0, byteread);
						}
						in.close();
						out.close();
						// Clearing out marks the copy as complete for the finally block below.
						out = null;

					} finally {
						// A copy cut short is removed, so the image is downloaded again later.
						if (out != null) {
							out.close();
							file.delete();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						// Releases the response body before the connection manager is shut down.
						entity.consumeContent();
					}
				}
			} catch (IOException e) {
				// Aborting releases the request's connection; a partly written file has already
				// been deleted by the inner finally.
				getRequest.abort();
				TLog.w("I/O error while retrieving bitmap from " + url);
				return null;
			} catch (IllegalStateException e) {
				getRequest.abort();
				TLog.w("Incorrect URL: " + url);
				return null;
			} catch (Exception e) {
				getRequest.abort();
				TLog.w("Error while retrieving bitmap from " + url);
				return null;
			} finally {
				// Runs on every path, so each task's client is shut down after use.
				client.getConnectionManager().shutdown(); 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (listener != null) {
				try {
					// The file is read back instead of using the downloaded bytes, so a failed
					// download yields an earlier copy of the file if one exists, else null.
					Drawable drawable = loadSdcardImg(fileName);
					listener.complete(drawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void loadAsynImageFromUrl(String url, String fileName,
			OnLoadListener listener) throws IOException {
		// With a blank url or a null listener no task starts and no callback ever comes.
		if (StringUtils.isNotBlank(url) && listener != null) {
			new LoadimgTask(url, fileName, listener).execute();
		}
	}

	public static Drawable loadSdcardImg(String fileName) throws IOException {
		Drawable drawable = null;
		String path = FileUtils.getPath(FileUtils.FolderType.IMAGE);
		FileUtils.createDirFile(path);
		File file = new File(path + fileName);
		try {
			if (file.isFile()) {
				long filesize = FileUtils.getFileSize(file);
				FileInputStream fis = new FileInputStream(file);
				// Files over 50*1024 by FileUtils.getFileSize are decoded at a quarter of each
				// side, so an 800x600 image becomes 200x150, a sixteenth of the pixels.
				if(filesize>50*1024){
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inSampleSize=4;
					Bitmap bitmap = BitmapFactory.decodeStream(fis,null,bitmapOptions); // 把流转化为Bitmap图片  
					drawable = new BitmapDrawable(QSApplication.getInstance().getResources(), bitmap);
				}else{
					TLog.i("filesize:"+filesize/1024);
					// Smaller files are decoded at full size.
					drawable = Drawable.createFromStream(fis, "src");
				}
				fis.close();
			}
		} catch (Exception e) {
			// Any read or decode failure is logged and yields null, as does a missing file.
			TLog.e("error:" + e.getMessage());
		}
		return drawable;
	}

	/**
	 * Does its network I/O on the calling thread; a file already present is reused without any
	 * download.
	 */
	public static Drawable loadImageFromUrl(String url, String fileName)
			throws IOException {
		Drawable d;
		URL imageUrl;
		if (FileUtils.isSdcardExist()) {
			String path = FileUtils.getPath(FileUtils.FolderType.IMAGE);
			FileUtils.createDirFile(path);
			File file = new File(path + fileName);
			if (!file.exists()) {
				URL u = new URL(url);

				InputStream inputStream = (InputStream) u.getContent();

				DataInputStream in = new DataInputStream(inputStream);
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int byteread = 0;
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
					in.close();
					out.close();
					out = null;
				} finally {
					// A copy cut short is removed, so the next call downloads the image again.
					if (out != null) {
						out.close();
						file.delete();
					}
				}
				// The second call finds the file just written and takes the decode branch.
				return loadImageFromUrl(url, fileName);
			} else {
				InputStream is = new FileInputStream(file);
				d = Drawable.createFromStream(is, "src");
				is.close();
			}
		} else {
			// When FileUtils.isSdcardExist is false, the image is decoded straight from the url
			// and nothing is saved.
			imageUrl = new URL(url);
			InputStream is = (InputStream) imageUrl.getContent();
			d = Drawable.createFromStream(is, "src");
			is.close();
		}
		return d;
	}
}
