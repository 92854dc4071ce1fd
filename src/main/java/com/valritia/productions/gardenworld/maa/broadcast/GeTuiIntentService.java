/*
 * Handles push-SDK callbacks. A new client id is stored and, for a logged-in user, passed with the
 * session id to SaveMsgPushinfoPost through a handler. A message payload is parsed as JSON and may
 * become a system notification. onReceiveMessageData splits the comma-separated refmessage into
 * instance fields that showMessage later reads, so it must run first. showMessage picks the target
 * activity from the message type and session, builds a one-shot pending intent, and posts the
 * notification with sound and vibration taken from stored settings. A broadcast with action
 * message follows every payload.
 */
package com.valritia.productions.gardenworld.maa.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.SaveMsgPushinfoPost;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.HealthInfomationContentWebViewActivity;
import com.valritia.productions.gardenworld.maa.ui.HealthTTInfomationContentActivity;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.ui.NotificationShowActivity;
import com.valritia.productions.gardenworld.maa.ui.SplashActivity;
import com.valritia.productions.gardenworld.maa.ui.TRTCVoiceActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class GeTuiIntentService extends GTIntentService {

	/**
	 * A random id is used as both the pending-intent request code and the notification id, so each
	 * notification gets its own entry and its own tap intent.
	 */
	private int notificeShowTimes = -1;

	/**
	 * Taken from the last three refmessage fields of the latest payload and read by the
	 * message-type 4 branch of showMessage.
	 */
	private String url;
	private String type;
	private String title_id;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only messages tagged arg1 1 that carry a non-empty client id are uploaded, and only
			// while logged in; otherwise the id is dropped without retry.
			if (msg.arg1 == 1 && !StringUtils.isEmpty((String) msg.obj)) {
				if (GlobalVariables.isLogin) {
							new SaveMsgPushinfoPost((String) msg.obj, BaseApplication.getInstance().getSessionId()).execute();
				}
			}
		}

	};

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// The id is saved on the application before the upload message is queued, so it stays
		// available even when no upload happens.
		BaseApplication.getInstance().setToken(clientid);
		Message message = new Message();
		message.arg1 = 1;
		message.obj = clientid;
		mHandler.sendMessage(message);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

		byte[] payload = msg.getPayload();
		JSONObject jsonObject = JSONObject.parseObject(new String(payload));
		boolean notification = jsonObject.getBoolean("notification");
		jsonObject.getString("action");
		String mMsgType = jsonObject.getString("msgType");
		String mMessage = jsonObject.getString("message");
		String mTitle = jsonObject.getString("title");
		String messageId = jsonObject.getString("refmessage");
		// For refmessage r0,r1,tz,r3,r4,T,weburl,U (8 fields), title_id is T, type is weburl and
		// url is U; showMessage also reads fields 1 to 4.
		String[] split = messageId.split(",");
		type = split[split.length - 2];
		url = split[split.length - 1];
		title_id = split[split.length - 3];
		long mTime = jsonObject.getLong("time");
		dealNotifiMsg(mMsgType, notification, mTitle, mTime, mMessage,
				messageId, context);
	}

	public void dealNotifiMsg(String msgtype, boolean notification,
			String mtitle, long mTime, String mmessage, String msgid,
			Context context) {

		if (notification) {
			showMessage(msgtype, mtitle, mTime, mmessage, msgid, context);
		}

		// Sent after every payload, whether or not a notification was shown.
		Intent intent = new Intent();
		// 设置Intent的Action属性
		intent.setAction("message");
		intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
		context.sendBroadcast(intent);

	}

	public void showMessage(String msgtype, String mtitle, long mTime,
			String mmessage, String msgid, Context context) {
		// A stored setting of exactly false suppresses the notification; an empty setting leaves
		// it shown.
		if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotification())) {
			if (BaseApplication.getInstance().getNotification().equals("false")) {
				return;
			}
		}
        String voice = "true";
        String shake = "true";
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificeShowTimes = UUID.randomUUID().hashCode();
		Intent mIntent;
		// Without a session the tap opens the splash screen, and none of the extras below are
		// added.
		if (StringUtils.isEmpty(BaseApplication.getInstance().getSessionId())) {
			mIntent = new Intent(context, SplashActivity.class);
		} else {
			if ("0".equals(msgtype)) {
				mIntent = new Intent(context, NotificationShowActivity.class);
			} else if ("2".equals(msgtype)) {
				mIntent = new Intent(context, FriendCircleActivity.class);
			} else if ("4".equals(msgtype)) {
				if ("weburl".equals(type)) {
					mIntent = new Intent(context, HealthInfomationContentWebViewActivity.class);
					mIntent.putExtra("url", url);
				} else {
					mIntent = new Intent(context, HealthTTInfomationContentActivity.class);
					mIntent.putExtra("title", title_id);
				}
			} else if ("5".equals(msgtype)) {
				// Type 5 never posts a notification: if field 0 is 0, it opens the voice activity
				// with a name and an optional image; otherwise a whole message of 1 or 2 sends a
				// broadcast with the matching activity action.
				Intent i = new Intent(context, TRTCVoiceActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String[] split = mmessage.split(",");
				if ("0".equals(split[0])) {//进入页面
					i.putExtra("name",split[1]);
					if (split.length > 2){
						i.putExtra("img",split[2]);
					}
					startActivity(i);
				} else if ("1".equals(mmessage)) {//挂止页面

					Intent intent = new Intent();
					// 设置Intent的Action属性
					intent.setAction("com.valritia.productions.gardenworld.maa.ui.TRTCVoiceActivity");
					sendBroadcast(intent);
				} else if ("2".equals(mmessage)) {//拒绝通话

					Intent intent = new Intent();
					// 设置Intent的Action属性
					intent.setAction("com.valritia.productions.gardenworld.maa.ui.TRTCMainActivity");
					sendBroadcast(intent);
				}
				return;
			} else {
				mIntent = new Intent(context, LoginActivity.class);
			}
			mIntent.putExtra("flag", 2);
			// Extras come from refmessage fields 4 and 1, plus the notification id.
			mIntent.putExtra("notification_id", msgid.split(",")[4]);
			mIntent.putExtra("refmessage", msgid.split(",")[1]);
			mIntent.putExtra("notificationid", notificeShowTimes);
		}
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent mPendingIntent = PendingIntent.getActivity(context,
				notificeShowTimes, mIntent, PendingIntent.FLAG_ONE_SHOT);
		NotificationCompat.Builder mnotBuilder = new NotificationCompat.Builder(context);
		// Field 2 of refmessage selects a fixed title label; any code other than the six listed
		// gets the fallback label.
		String s = msgid.split(",")[2];
		String typenme = "";
		if (s.equals("tz")) {
			typenme = "通知";
		} else if (s.equals("sr")) {
			typenme = "生日提醒";
		} else if (s.equals("zy")) {
			typenme = "作业";
		} else if (s.equals("dx")) {
			typenme = "到校";
		} else if (s.equals("lx")) {
			typenme = "离校";
		} else if (s.equals("fy")) {
			typenme = "缴费";
		} else {
			typenme = "其他";
		}
		// The text reads as the title, two tabs, two dashes and refmessage field 3.
		mnotBuilder.setContentText(mtitle + "\t\t" + "--" + msgid.split(",")[3]);
		mnotBuilder.setContentTitle(typenme);
		mnotBuilder.setContentIntent(mPendingIntent);
		mnotBuilder.setTicker("新消息");
		mnotBuilder.setAutoCancel(true);

		// Voice and shake default to true when their stored settings are empty.
		if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotifcatevoice())) {
			voice = BaseApplication.getInstance().getNotifcatevoice();
		}

		if (!StringUtils.isEmpty(BaseApplication.getInstance().getNotificateshake())) {
			shake = BaseApplication.getInstance().getNotificateshake();
		}
		// 是否提醒声音
		if(voice.equals("true")){
			// The sound URI combines the package name with the raw sound resource id.
			mnotBuilder.setSound(Uri.parse("android.resource://com.valritia.productions.gardenworld.maa/" + R.raw.sound));
		}
		// 是否震动
		if (shake.equals("true")) {
			mnotBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		mnotBuilder.setSmallIcon(R.drawable.push_24);
		// Failures while posting are logged, and the notification is then not shown.
		try {
			notificationManager.notify(notificeShowTimes, mnotBuilder.build());
		} catch (Exception e) {
			Log.e("GeTuiIntentService", "Failed to post notification", e);
		}
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}
}
