/*
 * Uploads a bitmap in the background as a multipart part "file" named temp.jpg to the image upload
 * URL, then passes the server's reply to the subclass's callback. The bitmap is turned into a
 * stream by FormatTools and posted through WebHttp. doInBackground returns null, so onPostExecute
 * gets nothing and the reply reaches subclasses only through callback.
 */
package com.valvilio.activity.web;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valvilio.activity.context.UrlContext;
import com.valvilio.activity.util.FormatTools;
import com.valvilio.web.util.WebHttp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ImgUploadTask extends AsyncTask<Object, Void, Object>{

	WebHttp webHttp = new WebHttp();
	
	@Override
	protected Object doInBackground(Object... params) {
		// With no arguments it returns at once and callback is never called.
		if(params==null ||params.length==0){
			return null;
		}
		// The first argument must be a Bitmap; any other type throws ClassCastException, which is
		// not caught here.
		Bitmap bitmap = (Bitmap)params[0];
		String result = "";
		try {
			DefaultHttpClient httpclient = webHttp.createDefault();
			String url =  UrlContext.upload_task_img_url;
			Map<String, ContentBody> dataMap = new HashMap<String, ContentBody>();
			InputStream inputStream = FormatTools.getInstance().Bitmap2InputStream(bitmap);
			InputStreamBody isb = new InputStreamBody(inputStream,"temp.jpg");
			dataMap.put("file", isb);
			result = webHttp.postFile(httpclient, url, dataMap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs on the background thread, not the UI thread. It gets "" when the upload throws.
		callback(result);
		return null;
	}
	
	/**
	 * 凡是web端上传图片以后的返回结果，有此类来处理
	 * @param result
	 */
	public abstract void callback(String result);

}
