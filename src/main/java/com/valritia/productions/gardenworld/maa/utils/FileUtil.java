package com.valritia.productions.gardenworld.maa.utils;

import android.os.Environment;

import com.valritia.productions.gardenworld.maa.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：升级安装包的存放位置和文件名处理
 */
public class FileUtil {

	/**
	 * Set by createFile: &lt;external storage&gt;/gw_maa/ and the apk inside it. Both stay null
	 * until createFile has run with external storage mounted.
	 */
	public static File updateDir = null;
	public static File updateFile = null;

	/**
	 * 创建升级文件：&lt;external storage&gt;/{BaseApplication.downloadDir}{app_name}.apk, with its
	 * directory. Nothing is created when external storage is not mounted.
	 */
	public static void createFile(String app_name) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory() + "/" + BaseApplication.downloadDir);
			updateFile = new File(updateDir + "/" + app_name + ".apk");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 取文件名：the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg"; a path without "/"
	 * is returned as it is.
	 */
	public static String getImgName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
}
