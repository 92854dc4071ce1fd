/*
 * Two static checks with no shared state: one matches text against a mobile-number pattern, the
 * other asks the system whether this app may post notifications.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.regex.Pattern;

/**
 * 手机相关工具
 */
public class PhoneUtil {

	/**
	 * 是否为手机号：11 digits starting with 1 and a second digit 3-9.
	 */
	public static boolean isMobileNO(String mobiles) {
		// Pattern.matches must match the whole string, so spaces or a "+86" prefix fail, and a
		// null argument throws.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 系统设置中本应用的通知是否打开
	 */
	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
