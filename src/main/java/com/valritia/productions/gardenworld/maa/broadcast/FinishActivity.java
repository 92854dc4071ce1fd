/*
 * Broadcast receiver whose handler does nothing with any intent it is given.
 */
package com.valritia.productions.gardenworld.maa.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishActivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
