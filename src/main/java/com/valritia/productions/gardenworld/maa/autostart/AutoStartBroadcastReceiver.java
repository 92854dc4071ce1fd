/*
 * Reacts to broadcasts: for the boot-completed action it reads the AddToAuto flag from the private
 * AutoStart preferences, and when that flag is true it writes debug log lines.
 */
package com.valritia.productions.gardenworld.maa.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class AutoStartBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private SharedPreferences mPreferences = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mPreferences = context.getSharedPreferences("AutoStart",
				Context.MODE_PRIVATE);

		Log.e("TAG2", "1111111111111test service");
		if (intent.getAction().equals(ACTION)) {
			Log.e("TAG2", "2222222222222222test service");
			// The flag defaults to false, so when no entry is stored only the earlier log lines
			// are written.
			if (mPreferences.getBoolean("AddToAuto", false)) {
				Log.e("TAG2", "3333333333333333333test service");
				Log.e("TAG2", "test service");
				Log.e("TAG2", "test service");
			}
		}
	}
}
