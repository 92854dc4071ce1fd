/*
 * Service that accepts no bindings and, on creation, writes the same debug line to the error log
 * many times under the TAG2 tag.
 */
package com.valritia.productions.gardenworld.maa.autostart;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AutoStartService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses every bind request, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
		Log.e("TAG2", "test service");
	}


}
