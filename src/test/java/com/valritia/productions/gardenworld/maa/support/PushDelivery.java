/*
 * Builds a JSON push payload (notification true, an empty action, the given msgType, title,
 * message and refmessage, and the current time in milliseconds), hands its bytes to
 * PushManager.deliverMessage, then runs GeTuiIntentService. The service is built only after the
 * app has been seen to start it, so a delivery that never starts the service fails the test after
 * the 20-second wait.
 */
package com.valritia.productions.gardenworld.maa.support;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.valritia.productions.gardenworld.maa.broadcast.GeTuiIntentService;

import org.robolectric.Robolectric;

/** Delivers a push message through the push SDK stand-in and runs the push service it starts. */
public final class PushDelivery {

    private PushDelivery() {
    }

    public static void message(String msgType, String title, String message, String refmessage) throws Exception {
        JSONObject json = new JSONObject();
        json.put("notification", true);
        json.put("action", "");
        json.put("msgType", msgType);
        json.put("title", title);
        json.put("message", message);
        json.put("time", System.currentTimeMillis());
        json.put("refmessage", refmessage);
        PushManager.deliverMessage(json.toJSONString().getBytes());
        runPushService();
    }

    public static void runPushService() throws Exception {
        // Started.service waits until an Intent naming GeTuiIntentService has been recorded as
        // started; the service then gets onCreate and one onStartCommand with flags 0 and startId
        // 1.
        Robolectric.buildService(GeTuiIntentService.class, Started.service(GeTuiIntentService.class)).create().startCommand(0, 1);
    }
}
