package com.valritia.productions.gardenworld.maa.config;

import android.os.Environment;

/**
 * 屏幕参数和本地目录。
 * <p>
 * The SCREEN_* values are filled in by SplashActivity. The directories live under
 * &lt;external storage&gt;/maa; MainActivity creates them at start. CAMERAIMG and AUDIOPATH end
 * with "/" because callers append a file name directly; the others are joined with "/" or
 * File(dir, name).
 */
public class Constants {

	public static float SCREEN_DENSITY;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	private static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/maa";

	/** 图片缓存目录 */
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "/cache/images";
	/** 拍照图片目录 */
	public static final String CAMERAIMG = BASE_PATH + "/camera/";
	/** 压缩后待上传的图片目录 */
	public static final String COMPRESSIMG = BASE_PATH + "/compress";
	/** 保存的其他图片目录 */
	public static final String OTHERIMG = BASE_PATH + "/images";
	/** 录音目录 */
	public static final String AUDIOPATH = BASE_PATH + "/audio/";
	/** 启动广告图片目录 */
	public static final String ADVERT = BASE_PATH + "/advert";
	/** 录像目录 */
	public static final String RECORDPATH = BASE_PATH + "/record";
}
