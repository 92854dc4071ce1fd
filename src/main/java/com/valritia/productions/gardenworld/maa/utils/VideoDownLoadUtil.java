/*
 * Lets the user save a video from a URL either by posting it to a remote album service or by
 * streaming it into external storage under DCIM/Camera. The constructor inflates a view and builds
 * a Handler. startDownLoad checks the network and opens a two-button dialog. The local button
 * shows a progress dialog and calls start, whose worker thread writes the file and then posts
 * message 2 (success) or 3 (error text) back to the Handler. The album button calls saveGrown,
 * which sends the child ids, the thumbnail and the video URL asynchronously.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoDownLoadUtil {

	/**
	 * Codes returned by getNetworkType; 0 stands for no network or an unrecognised one.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	private Context context;
	private String msavePath;
	private String url;
	private String indexVideo;
	private View view;
	private Dialog mdialog;
	private Handler handler;
	private ProgressDialog progressdialog;
	private int mprogress;

	public VideoDownLoadUtil(Context context, String url) {
		super();
		this.context = context;
		this.url = url;
		initView();
	}
	public VideoDownLoadUtil(Context context, String url,String indexVideo) {
		super();
		this.context = context;
		this.url = url;
		this.indexVideo=indexVideo;
		initView();
	}

	public void initView() {

		view = LayoutInflater.from(context).inflate(
				R.layout.item_progressdialog, null);
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// the constructor must run on a Looper thread such as the UI thread for these toasts and
		// dismissals to happen there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					CommonTools.showLongToast(context, "保存到/DCIM/Camera中");
					// Message 2 expects mdialog and progressdialog to be set, which the local-save
					// button does before it calls start.
					mdialog.dismiss();
					progressdialog.dismiss();
					break;
				case 3:
					CommonTools.showShortToast(context, (String) msg.obj);
					break;
				}
			}
		};

	}

	/**
	 * 开始下载
	 */
	public void startDownLoad() {
		if (!isNetworkConnected()) {
			CommonTools.showShortToast(context, "网络不可用");
			return;
		}
		// A non-Wi-Fi network only triggers a warning; the dialog is still shown.
		if (getNetworkType() != NETTYPE_WIFI) {
			CommonTools.showShortToast(context, "当前不是WIFI网络");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("班级圈微视频下载");
		builder.setPositiveButton("保存到成长相册",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The tag argument is not read by saveGrown.
						saveGrown("");
					}
				});
		builder.setNegativeButton("保存到本地",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						progressdialog = new ProgressDialog(context);
						progressdialog.setMessage("下载中稍等一会儿吧~");
						progressdialog.show();

						start();

					}
				});
		mdialog = builder.create();
		mdialog.show();
	}

	/**
	 * 开始下载视频
	 * */
	public void start() {
		new Thread() {
			public void run() {
				try {
					String status = Environment.getExternalStorageState();
					// Only mounted external storage leads to a download; in any other state the
					// thread ends without posting a message.
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						String root = Environment.getExternalStorageDirectory()
								+ "/";
						msavePath = root + "DCIM/Camera";
						File path = new File(msavePath);
						if (!path.exists()) {
							path.mkdirs();
						}
						HttpURLConnection conn = (HttpURLConnection) new URL(url)
								.openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						conn.getContentLength();

						// 以链接的最后10个字符作为文件名
						path = new File(root + "/DCIM/Camera",
								url.substring(url.length() - 10, url.length()));
						FileOutputStream fos = new FileOutputStream(path);
						byte[] buffer = new byte[1024];
						while (true) {
							int l = is.read(buffer);
							if (l < 0) {
								break;
							}
							fos.write(buffer, 0, l);
						}
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						fos.close();
						is.close();

					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	// 判断当前是否有网络
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		if (networkinfo == null || !networkinfo.isConnectedOrConnecting()) {
			return false;
		}
		return true;
	}

	// 获取当前网络的类型，若返回NETTYPE_WIFI为wifi网络
	public int getNetworkType() {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo == null) {
			return netType;
		}
		int nType = networkinfo.getType();
		// Mobile networks are split by their extra info, compared case-insensitively: "cmnet"
		// gives NETTYPE_CMNET and any other non-empty value gives NETTYPE_CMWAP, while empty extra
		// info leaves 0.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkinfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	/**
	 * 保存到成长相册
	 */

	public void saveGrown(String tag) {

		RequestParams params = new RequestParams();

		// Requires BaseApplication.currentChild to be set.
		params.add("childid", BaseApplication.currentChild.getId());
		params.add("ouid",
				Base64Util.encode(BaseApplication.currentChild.getNkId()));
		// indexVideo stays null when the two-argument constructor was used.
		params.add("img", indexVideo);
		params.add("note", "");
		params.add("video", url);

		HttpClientUtil.asyncPost(
				"http://api.example:8091/rest/albumSchool/savePhoto", params,
				new GenericResponseHandler(context, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						CommonTools.showShortToast(context, "视频已保存到成长相册");

					}

					@Override
					public void onFailure(String errorCode, String errorInfo) {
						CommonTools.showShortToast(context, "视频保存到成长相册失败");
					}
				}, true));

	}
}
