/*
 * Turns incoming push broadcasts into notifications and in-app broadcasts. onReceive decodes a
 * JSON payload and picks a path by msgType. Ordinary messages go through notifyAndBroadcast, which
 * may call showNotification and then always sends a system-wide "message" broadcast. Chat messages
 * are split into fields and sent as a local "chat" broadcast. A client-id broadcast stores the id
 * on the application and passes it to the handler.
 */
package com.valritia.productions.gardenworld.maa.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ai;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.R;
import com.valritia.productions.gardenworld.maa.b.DeviceInfo;
import com.valritia.productions.gardenworld.maa.h.StringUtil;
import com.valritia.productions.gardenworld.maa.ui.NotificationShowActivity;
import com.valritia.productions.gardenworld.maa.ui.SplashActivity;

import java.util.UUID;

public class GetuiPushReceiver extends BroadcastReceiver {
    /**
     * Holds the id of the most recent notification built by showNotification; each call overwrites
     * it.
     */
    private int notificationId = -1;
    /**
     * Bound to this receiver; it receives the client id in onReceive.
     */
    Handler handler = new PushHandler(this);

    /**
     * 显示通知
     *
     * @param title    信息标题
     * @param time     信息时间戳
     * @param message  通知显示内容
     * @param refvalue 选择跳转页面标记
     * @param context
     */
    public void showNotification(String title, long time, String message,
                                 String refvalue, Context context) {

        /*提醒*/
        if (StringUtil.isEmpty(BaseApplication.getInstance().getSystemNotify()) || !BaseApplication.getInstance().getSystemNotify().equals("false")) {
            // Reached unless the stored system-notify setting is exactly "false"; an empty or any
            // other value still shows the notification.
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A random UUID hash serves as both the notification id and the PendingIntent request
            // code, so successive notifications are unlikely to replace each other or share an
            // intent.
            UUID uuid = UUID.randomUUID();
            notificationId = uuid.hashCode();

            Intent intent;
            // With no stored user id the tap opens SplashActivity with no extras; otherwise
            // refvalue must hold at least five comma-separated fields, with index 4 passed as
            // notification_id and index 1 as refmessage.
            if (StringUtil.isEmpty(BaseApplication.getInstance().getUserId())) {
                intent = new Intent(context, SplashActivity.class);
            } else {
                intent = new Intent(context, NotificationShowActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("notification_id", refvalue.split(",")[4]);
                intent.putExtra("refmessage", refvalue.split(",")[1]);
                intent.putExtra("notificationid", notificationId);
            }
            // Needed because the activity is started from a receiver context rather than from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    notificationId, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            ai builder = new ai(
                    context);
            // Field 2 of refvalue is a type code; tz, sr, zy, dx, lx and fy each get their own
            // label, and any other code falls back to the last label.
            String type = refvalue.split(",")[2];
            String typeLabel;
            if(type.equals("tz")){
                typeLabel="通知";
            }else if(type.equals("sr")){
                typeLabel="生日提醒";
            }else if(type.equals("zy")){
                typeLabel="作业";
            }else if(type.equals("dx")){
                typeLabel="到校";
            }else if(type.equals("lx")){
                typeLabel="离校";
            }else if(type.equals("fy")){
                typeLabel="缴费";
            }else{
                typeLabel="其他";
            }
            // Field 3 of refvalue is appended to the title after two tabs and "--".
            builder.b(title + "\t\t--" + refvalue.split(",")[3]);
            builder.a(typeLabel);
            builder.a(pendingIntent);
            builder.c("新消息");
            builder.a(true);
            String isSound;
            String isShake;
            // An empty sound or vibrate setting counts as "true", so both are on by default.
            if (!StringUtil.isEmpty(BaseApplication.getInstance().getSoundSetting())) {
                isSound = BaseApplication.getInstance().getSoundSetting();
            } else {
                isSound = "true";
            }
            if (!StringUtil.isEmpty(BaseApplication.getInstance().getVibrateSetting())) {
                isShake = BaseApplication.getInstance().getVibrateSetting();
            } else {
                isShake = "true";
            }
            // Only the exact string "true" enables each one; the sound URI is built from the
            // package name plus the raw resource id.
            if (isSound.equals("true")) {
                builder.a(Uri.parse("android.resource://com.valritia.productions.gardenworld.maa/"
                        + R.raw.xinxi));
            }
            if (isShake.equals("true")) {
                builder.b(2);
            }

            builder.a(R.drawable.push_24);
            // A failure to post is logged and not rethrown, so it cannot crash the receiver.
            try {
                //创建通知

                notificationManager.notify(notificationId, builder.a());
            } catch (Exception e) {
                Log.e("GetuiPushReceiver", "notify failed", e);
            }
        }
    }

    /**
     * Sends only inside this app through LocalBroadcastManager, under action "chat". The extras go
     * under keys content, time, accEmpId and chatId, in the order the arguments are given.
     */
    public void sendChatBroadcast(String userId, String userName,
                                  String figureUrl, Context context, String chatId) {
        Intent intent = new Intent();
        intent.putExtra("content", userId);
        intent.putExtra("time", userName);
        intent.putExtra("accEmpId", figureUrl);
        intent.putExtra("chatId", chatId);
        intent.setAction("chat");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The "message" broadcast is sent whether or not the notification flag is set.
     */
    public void notifyAndBroadcast(boolean notification, String title,
                                   long time, String message, String refMessage, Context context) {
        if (notification) {
            showNotification(title, time, message,
                    refMessage, context);
        }
        Intent intent = new Intent();
        intent.setAction("message");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the chat path, this goes through context.sendBroadcast rather than the local
        // manager.
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiPushReceiver",
                "onReceive() action=" + bundle.getInt("action"));
        boolean notification;

        // 10001 carries a message payload and 10002 carries the assigned client id; any other
        // action is ignored.
        switch (bundle.getInt("action")) {

            // message payload
            case 10001: {
                byte[] payload = bundle.getByteArray("payload");

                String data = new String(payload);
                JSONObject jsonObject = JSONObject.parseObject(data);

                notification = jsonObject.getBoolean("notification");
                String action = jsonObject.getString("action");
                String message = jsonObject.getString("message");
                String title = jsonObject.getString("title");
                String refMessage = jsonObject.getString("refmessage");
                long time = jsonObject.getLong("time");

                // When msgType is present it alone decides the path: 0 notifies and broadcasts, 1
                // sends chat, and other values do nothing. The outer break then skips the fallback
                // below.
                if (jsonObject.containsKey("msgType")) {

                    switch (jsonObject.getInteger("msgType")) {
                        case 0: {
                            notifyAndBroadcast(notification, title, time,
                                    message, refMessage, context);
                            break;
                        }
                        case 1: {
                            try {
                                // Chat data needs four comma-separated fields in refMessage. Any
                                // failure drops the chat broadcast and is logged.
                                String[] chatData = refMessage.split(",");
                                sendChatBroadcast(chatData[0], chatData[1],
                                        chatData[2], context, chatData[3]);
                            } catch (Exception e) {
                                Log.e("GetuiPushReceiver", "chat broadcast failed", e);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                // Reached only when msgType is absent, and handled the same as msgType 0.
                notifyAndBroadcast(notification, title, time, message,
                        refMessage, context);
                break;
            }
            // client id assigned
            case 10002: {
                String model = DeviceInfo.device_model;//获取用户设备类型
                String cid = bundle.getString("clientid");//获取ClientID用于cid绑定

                Log.d("GetuiPushReceiver", cid);
                // The id is stored on the application before it is passed on.
                BaseApplication.getInstance().setClientId(cid);
                // The handler gets arg1 = 1 and the client id as obj.
                Message m = new Message();
                m.arg1 = 1;
                m.obj = cid;
                handler.sendMessage(m);
                break;
            }
            default:
                break;
        }
    }
}
