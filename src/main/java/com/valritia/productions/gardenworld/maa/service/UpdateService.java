/*
 * Downloads an update APK on a worker thread into FileUtil.updateFile and drives MessageDialog's
 * progress dialog through handler messages. onStartCommand reads content, app_name, down_url and
 * forced from the intent, creates the file and starts the thread. The worker posts arg1 1 (total
 * size, which opens the dialog), 2 (bytes so far), 3 (percentage text), then 4 on success or 5 on
 * failure. The static state (0 running, 1 done, -1 failed) lets installOnclick ignore clicks until
 * the download finishes.
 */
package com.valritia.productions.gardenworld.maa.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.utils.FileUtil;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载更新服务
 */
public class UpdateService extends Service {

	/**
	 * 当前下载状态
	 */
	private static int state = 0;
	/**
	 * 更新说明、应用名及下载地址
	 */
	private String content, app_name, down_url;
	/**
	 * Defaults to 1 (forced) when the extra is missing.
	 */
	private int forced; //0 不强制更新 1 强制更新
	public static final String URL = "down_url";
	/**
	 * Targets this class, so stopService with it stops this service itself.
	 */
	private Intent updateIntent;
	/**
	 * 超时时间
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * onStartCommand() 是在Service中开始执行某个具体工作的方法 开始执行任务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateIntent = new Intent(UpdateService.this, UpdateService.class);
		if (intent == null) {
			stopService(updateIntent);
			return START_STICKY_COMPATIBILITY;
		}
		// Reset on each start so an earlier finished download cannot enable the install button.
		state = 0;
		content = intent.getStringExtra("content");
		app_name = intent.getStringExtra("app_name");
		app_name = intent.getStringExtra("app_name");
		down_url = intent.getStringExtra("down_url");
		forced = intent.getIntExtra("forced", 1);
		FileUtil.createFile(app_name);
		createThread();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 创建线程
	 */
	public void createThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Zero bytes counts as failure (arg1 5), just like an exception.
					long downloadSize = downloadUpdateFile(down_url, FileUtil.updateFile.toString());
					if (downloadSize > 0) {
						Message message = new Message();
						message.arg1 = 4;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.arg1 = 5;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.arg1 = 5;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 下载文件
	 */
	public long downloadUpdateFile(String down_url, String file) throws Exception {
		int down_step = 5;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经提示的百分比

		InputStream inputStream = null;
		OutputStream outputStream = null;

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// 获取下载文件的size
		totalSize = httpURLConnection.getContentLength();
		// Only 404 is rejected up front; other error codes make getInputStream throw instead.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new Exception("fail!");
		}
		try {
		inputStream = httpURLConnection.getInputStream();
		outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte buffer[] = new byte[1024];
		int readsize = 0;

		// Sent before any progress message. The handler's queue keeps order, so the dialog exists
		// before messages 2 and 3 are handled.
		Message message = new Message();
		message.arg1 = 1;
		message.obj = totalSize;//文件大小
		handler.sendMessage(message);

		while ((readsize = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			/**
			 * 百分比每次增长5%
			 */
			Message messagesize = new Message();
			messagesize.arg1 = 2;
			messagesize.obj = downloadCount;//获取下载到的大小
			handler.sendMessage(messagesize);

			// The step text rises by at most 5 points per chunk. For example, with totalSize
			// 10000, the first chunk shows "5%"; at 1000 bytes, 10 - 5 = 5 >= 5, so it shows
			// "10%".
			if (updateCount == 0 || (downloadCount * 100L) / totalSize - down_step >= updateCount) {
				updateCount += down_step;
				Message messagesizeSet = new Message();
				messagesizeSet.arg1 = 3;
				messagesizeSet.obj = updateCount + "%";//下载百分比
				handler.sendMessage(messagesizeSet);

			}

		}
		} finally {
			// Nested finally blocks ensure that each close and the disconnect still run when an
			// earlier close throws.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			}
		}

		return downloadCount;

	}

	/*
	 * 定义Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:
					MessageDialog.confirmDialog2(BaseApplication.getInstance(), content, forced, installOnclick);
					MessageDialog.progressBar1.setMax((Integer) msg.obj);
					break;
				case 2:
					// Progress and percentage updates apply only while the dialog is showing.
					if (MessageDialog.dialogDel2.isShowing()) {
						MessageDialog.progressBar1.setProgress((Integer) msg.obj);
					}
					break;
				case 3:
					if (MessageDialog.dialogDel2.isShowing()) {
						MessageDialog.tvSize.setText((String) msg.obj);
					}
					break;
				case 4:// 下载完成
					state = 1;
					BaseApplication.updateState = 0;
					// Installs at once when there is no dialog, it is hidden, or the update is not
					// forced. Only a forced update with a visible dialog stops the service and
					// waits for the user's click.
					if (MessageDialog.dialogDel2 == null || !MessageDialog.dialogDel2.isShowing() || forced == 0) {//强制更新且对话框显示时停止服务，由用户点击安装；否则直接安装
						if (MessageDialog.dialogDel2 != null && MessageDialog.dialogDel2.isShowing()) {
							MessageDialog.dialogDel2.dismiss();
						}
						installApp();
					} else {
						stopService(updateIntent);
					}
					break;
				case 5:// 下载异常
					state = -1;
					BaseApplication.updateState = 0;
					// On failure, the percentage label turns red and shows the failure text.
					MessageDialog.tvSize.setTextColor(getResources().getColor(
							R.color.red));
					MessageDialog.tvSize.setText("失败");
					stopService(updateIntent);
					break;
				default:
					break;

			}

		}

	};
	View.OnClickListener installOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored unless the download has completed (state 1).
			if (state == 1) {
				installApp();
				if (MessageDialog.dialogDel2 != null && MessageDialog.dialogDel2.isShowing()) {
					MessageDialog.dialogDel2.dismiss();
				}
			}
		}
	};

	public void installApp() {
		Uri downloadFileUri = Uri.fromFile(FileUtil.updateFile);
		Intent intent = new Intent("android.intent.action.VIEW");
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context. The APK
		// MIME type routes the file to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
		startActivity(intent);
		stopService(updateIntent);
	}

}
