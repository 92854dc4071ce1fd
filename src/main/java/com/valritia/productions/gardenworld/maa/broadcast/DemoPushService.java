package com.valritia.productions.gardenworld.maa.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务. The service class handed to PushManager.initialize; the push SDK runs its
 * connection in this process under it. It adds nothing of its own and binds to nobody.
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
