/*
 * Builds and posts a system notification for one incoming IM message, and posts nothing while any
 * activity of the app is started or when the notification setting is "false". The title falls back
 * to the sender id when the nickname is empty, and only text messages show their own text. Sound
 * and vibration are set from the two settings in two places: in the notification channel on
 * Android 8 and later, and on the builder for older releases, where channels do not exist.
 */
package com.valritia.productions.gardenworld.maa.tencentui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.ui.SplashActivity;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 新消息通知. Shows a system notification for an IM message that arrives while the app is in
 * the background (see Foreground). Follows the same settings as the push notifications: none
 * when "notification" is "false", sound and vibration unless notificatevoice / notificateshake
 * is "false". Tapping it opens the splash screen. One notification per sender; a newer message
 * of the same sender replaces it.
 */
public class MessageNotification {

    /**
     * Base of the channel id; notify appends a suffix for sound and one for vibration.
     */
    private static final String CHANNEL_ID = "im_message";

    private static MessageNotification instance;

    private MessageNotification() {
    }

    /**
     * Lazily created singleton; synchronized so that two first calls at once still create one
     * instance.
     */
    public synchronized static MessageNotification getInstance() {
        if (instance == null) {
            instance = new MessageNotification();
        }
        return instance;
    }

    public void notify(V2TIMMessage msg) {
        // Foreground.init must have run before this, since Foreground.get returns null until then.
        if (Foreground.get().isForeground()) {
            return;
        }
        BaseApplication app = BaseApplication.getInstance();
        if ("false".equals(app.getNotification())) {
            return;
        }
        String sender = msg.getSender();
        String title = TextUtils.isEmpty(msg.getNickName()) ? sender : msg.getNickName();
        String content;
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            content = msg.getTextElem().getText();
        } else {
            content = "[新消息]";
        }

        NotificationManager notificationManager = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        boolean voice = !"false".equals(app.getNotifcatevoice());
        boolean shake = !"false".equals(app.getNotificateshake());
        // Once a channel exists, the app cannot change its sound or vibration, so each combination
        // of the two settings gets its own channel. Voice on and shake off gives "im_message_v";
        // both off gives plain "im_message".
        String channelId = CHANNEL_ID + (voice ? "_v" : "") + (shake ? "_s" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "聊天消息", NotificationManager.IMPORTANCE_DEFAULT);
            if (voice) {
                channel.setSound(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                channel.setSound(null, null);
            }
            channel.enableVibration(shake);
            // Creating a channel whose id already exists does not change its sound or vibration,
            // so this can run for every message.
            notificationManager.createNotificationChannel(channel);
        }
        // The sender's hash is both the notification id and the PendingIntent request code, so a
        // newer message from the same sender replaces the older notification. Every message with a
        // null sender shares id 0.
        int id = sender == null ? 0 : sender.hashCode();
        Intent intent = new Intent(app, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required when targeting Android 12 or later. FLAG_UPDATE_CURRENT
        // updates the extras of an existing PendingIntent that has the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, channelId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setTicker("新消息");
        builder.setAutoCancel(true);
        // The IM timestamp is in seconds, while setWhen takes milliseconds.
        builder.setWhen(msg.getTimestamp() * 1000);
        builder.setSmallIcon(R.drawable.push_24);
        // 是否提醒声音
        if (!"false".equals(app.getNotifcatevoice())) {
            // Below Android 8 these builder settings decide sound and vibration; from Android 8
            // on, the channel's settings apply instead.
            builder.setSound(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound));
        }
        // 是否震动
        if (!"false".equals(app.getNotificateshake())) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        notificationManager.notify(id, builder.build());
    }
}
