package com.valvilio.utils;

import android.os.Environment;

import com.valvilio.activity.QSApplication;

import java.io.File;

public class FileUtils {

	public enum FolderType {
		GUIDE, IMAGE, VOICE_SEND
	}

	/**
	 * 文件夹路径，以"/"结尾；有sdcard时在外部存储上，否则在应用目录里
	 */
	public static String getPath(FolderType type) {
		File root = null;
		if (isSdcardExist()) {
			root = QSApplication.getInstance().getExternalFilesDir(null);
		}
		if (root == null) {
			root = QSApplication.getInstance().getFilesDir();
		}
		return new File(root, type.name().toLowerCase()).getPath() + "/";
	}

	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static long getFileSize(File file) {
		return file.length();
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
