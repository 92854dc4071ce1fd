// Stand-in for the Getui push SDK (com.igexin.sdk, not served by Maven Central):
// keeps the registered intent service and, through deliverClientId / deliverMessage (for a host
// or a test, as the push server would), starts it with a client id or a message.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * SDK初始化. Keeps the context; the push service is not started and no connection is made.
     */
    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        this.context = context.getApplicationContext();
    }

    /**
     * 注册接收消息的 IntentService.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        this.context = context.getApplicationContext();
        this.intentService = userIntentServiceClass;
    }

    /**
     * Delivers a client id to the registered intent service (onReceiveClientId).
     * Returns false when no intent service is registered.
     */
    public static boolean deliverClientId(String clientId) {
        Intent intent = INSTANCE.serviceIntent();
        if (intent == null) {
            return false;
        }
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        INSTANCE.context.startService(intent);
        return true;
    }

    /**
     * Delivers a transparent message to the registered intent service (onReceiveMessageData).
     * Returns false when no intent service is registered.
     */
    public static boolean deliverMessage(byte[] payload) {
        Intent intent = INSTANCE.serviceIntent();
        if (intent == null) {
            return false;
        }
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        INSTANCE.context.startService(intent);
        return true;
    }

    private Intent serviceIntent() {
        if (context == null || intentService == null) {
            return null;
        }
        return new Intent(context, intentService);
    }
}
