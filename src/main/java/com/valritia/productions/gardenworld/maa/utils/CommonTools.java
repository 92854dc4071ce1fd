package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;

/**
 * 常用工具：提示和从Map取值
 */
public class CommonTools {

	/**
	 * Time of the last click that isFastDoubleClick let through.
	 */
	private static long lastClickTime;

	/**
	 * 短时间显示Toast
	 */
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 从Map中取字符串：a missing key or a null value gives "", anything else its toString().
	 */
	public static String getStringByMap(Map map, String key) {
		Object value = map.get(key);
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * 从Map中取整数：a missing key or a null value gives 0; a number gives its int value, any
	 * other value is parsed from its text.
	 */
	public static Integer getIntegerByMap(Map map, String key) {
		Object value = map.get(key);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return Integer.valueOf(value.toString());
	}

	/**
	 * 防止重复点击：true when called again within 500 ms of the last click let through. The
	 * timer is shared by every screen.
	 */
	public static boolean isFastDoubleClick(Context context) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
