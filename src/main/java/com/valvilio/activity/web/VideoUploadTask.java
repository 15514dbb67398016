/*
 * Uploads a file from a path to the video upload URL as a multipart part "file", together with a
 * "voicelength" text part, then gives the server reply to the subclass. The post runs in
 * doInBackground and stores its reply in retresult; onPostExecute then calls callback on the UI
 * thread with that value.
 */
package com.valvilio.activity.web;

import android.os.AsyncTask;

import com.valvilio.activity.context.UrlContext;
import com.valvilio.web.util.WebHttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class VideoUploadTask extends AsyncTask<Void, Void, Void>{

	WebHttp webHttp = new WebHttp();
	String filepath;
	/**
	 * Stays "" when the file is missing or the post throws, so callback then receives "".
	 */
	String retresult="";

	String voicelength;

	public VideoUploadTask(String filepath, String voicelength){
		this.filepath = filepath;
		this.voicelength = voicelength;
	}
	
	/**
	 * Runs on the UI thread after doInBackground, even when nothing was sent.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		callback(retresult);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		File file = new File(filepath);
		// A missing file is skipped silently; callback still runs with "".
		if(file.exists()){
			String filename = file.getName();
			InputStream fis;
			try {
				fis = new FileInputStream(file);
				DefaultHttpClient httpclient = webHttp.createDefault();
				String url =  UrlContext.upload_task_video_url;
				Map<String, ContentBody> dataMap = new HashMap<String, ContentBody>();
				// The part keeps the file's own name as its filename.
				InputStreamBody isb = new InputStreamBody(fis,filename);
				dataMap.put("file", isb);
				// The length string is sent exactly as given to the constructor.
				dataMap.put("voicelength", new StringBody(voicelength));
				retresult = webHttp.postFile(httpclient, url, dataMap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 凡是web端上传文件以后的返回结果，有此类来处理
	 * @param result
	 */
	public abstract void callback(String result);

}
