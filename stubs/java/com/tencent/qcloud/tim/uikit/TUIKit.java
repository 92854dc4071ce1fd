// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, the Tencent IM UI kit, not served by Maven Central):
// init keeps the configs, event listeners are kept in a list; a host fires the events with
// fireForceOffline / fireNewMessage (call them on the main thread).
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {

    private static final List<IMEventListener> LISTENERS = new ArrayList<>();
    private static TUIKitConfigs configs;
    private static Context appContext;

    private TUIKit() {
    }

    public static synchronized TUIKitConfigs getConfigs() {
        if (configs == null) {
            configs = new TUIKitConfigs();
        }
        return configs;
    }

    public static synchronized void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        TUIKit.configs = configs;
        // a new start of the SDK: listeners of an earlier application are dropped
        synchronized (LISTENERS) {
            LISTENERS.clear();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void addIMEventListener(IMEventListener listener) {
        synchronized (LISTENERS) {
            if (listener != null && !LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    /**
     * The account was signed in elsewhere: every listener's onForceOffline.
     */
    public static void fireForceOffline() {
        for (IMEventListener listener : listeners()) {
            listener.onForceOffline();
        }
    }

    /**
     * A message arrived: every listener's onNewMessage.
     */
    public static void fireNewMessage(V2TIMMessage msg) {
        for (IMEventListener listener : listeners()) {
            listener.onNewMessage(msg);
        }
    }

    private static List<IMEventListener> listeners() {
        synchronized (LISTENERS) {
            return new ArrayList<>(LISTENERS);
        }
    }
}
