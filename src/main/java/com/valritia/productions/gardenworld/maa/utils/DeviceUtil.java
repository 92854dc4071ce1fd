package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

	/**
	 * 设备标识：the ANDROID_ID of this device, which needs no permission. It changes after a
	 * factory reset and, from Android 8, differs between apps signed with different keys.
	 */
	public String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
