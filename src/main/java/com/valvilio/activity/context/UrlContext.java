/*
 * Holds the server base URL and the endpoint URLs built from it as mutable statics. The derived
 * fields are concatenated once at class load, so initRequsetServer must run again after the stored
 * server_ip changes to rebuild all of them.
 */
package com.valvilio.activity.context;

import com.valvilio.activity.util.StringUtils;
import com.valvilio.utils.SharedPreferencesUtil;

public class UrlContext {
	
	//正式服务器地址
	public static String SERVER_URL = "http://m.app.example/qs";

	public static String URL = SERVER_URL;
	public static String default_url = URL + "/enter.do";
	/**
	 * 通讯联系人上传地址
	 */
	public static String upload_contacts_url = URL + "/uploadContacts.do";// 通讯录上传地址
	public static String upload_task_img_url = URL + "/uploadTaskImg.do";// 发布任务图片上传
	public static String upload_task_video_url = URL + "/uploadTaskVideo.do";// 发布任务视频上传
	
	public static void initRequsetServer(){
		String serverIp = SharedPreferencesUtil.getString("server_ip", "");
		if(StringUtils.isNotBlank(serverIp)){
			URL = "http://" + serverIp + "/qs";
		}else{
			// A blank or missing server_ip falls back to SERVER_URL and undoes any earlier
			// override.
			URL = SERVER_URL;
		}
		default_url = URL + "/enter.do";
		upload_contacts_url = URL + "/uploadContacts.do";// 通讯录上传地址
		upload_task_img_url = URL + "/uploadTaskImg.do";// 发布任务图片上传
		upload_task_video_url = URL + "/uploadTaskVideo.do";// 发布任务视频上传
	}
}
