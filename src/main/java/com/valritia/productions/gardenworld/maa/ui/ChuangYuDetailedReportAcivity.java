/*
 * Fetches a fixed report document over HTTP into external storage and hands it to the system
 * viewer. findViewById shows a non-cancelable horizontal progress dialog and starts a worker
 * thread. That thread reuses a file already at the target path, or calls downLoad to stream the
 * file in while it updates the dialog's progress. The thread then posts DOWNLOAD_SUCCESS with the
 * File, or DOWNLOAD_ERROR, to handler. On the main thread, handler opens a chooser or shows a
 * toast, and in both cases finishes the activity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 创育详细报告
 */
public class ChuangYuDetailedReportAcivity extends BaseActivity {

	private WebView webview;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_ERROR = 2;
	private ProgressDialog mProgressDialog;
	private File file1;
	private TextView tvTitle;
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				File file = (File) msg.obj;
				// 调用系统的打开方式打开文档
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				startActivity(Intent.createChooser(intent, "标题"));
				finish();
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(ChuangYuDetailedReportAcivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				finish();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuangyudetailedreport);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		getIntent();
		 mProgressDialog = new ProgressDialog(this);
		 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 mProgressDialog.setCancelable(false);
		 mProgressDialog.show();
		final String downUrl =
		 "http://dl.vas.wpscdn.cn/wps/cdnwps//upload/partner/files/3/d/9/a/3/61366466-6135-6639-2d30-6562312d3335.doc";
		
		// Keeps the URL text from index 93 on, then getFileName drops everything up to its last
		// slash; the result names the file under the external storage root.
		String fileName = getFileName(downUrl.substring(93));
		 file1 = new File(Environment.getExternalStorageDirectory(), fileName);
		new Thread() {
			public void run() {
				File file = new File(file1.getAbsolutePath());
				// 本地存在则打开
				if (file.exists()) {
					Message msg = Message.obtain();
					msg.obj = file;
					msg.what = DOWNLOAD_SUCCESS;
					handler.sendMessage(msg);
					mProgressDialog.dismiss();
				} else {
					// 本地不存在，联网下载在打开
					File file2 = downLoad(downUrl, file1.getAbsolutePath(), mProgressDialog);
					Message msg = Message.obtain();
					if (file2 != null) {
						msg.obj = file2;
						msg.what = DOWNLOAD_SUCCESS;
					} else {
						msg.what = DOWNLOAD_ERROR;
					}
					handler.sendMessage(msg);
					mProgressDialog.dismiss();
				}

			};
		}.start();
	}

	/**
	 * @param path
	 *            下载路径
	 * @param targetFile
	 *            本地存放地址
	 * @return 下载完成的本地文件
	 */
	public static File downLoad(String path, String targetFile,
			ProgressDialog mProgressDialog2) {
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			int responseCode = con.getResponseCode();
			// Any status other than 200, redirects included, yields null.
			if (responseCode == 200) {
				int contentLength = con.getContentLength();
				mProgressDialog2.setMax(contentLength);
				in = con.getInputStream();
				File file = new File(targetFile);
				// Bytes go to targetFile plus .tmp first, so a broken transfer never leaves a file
				// at the final path.
				File tmpFile = new File(targetFile + ".tmp");
				out = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				int process = 0;
				while (((len = in.read(buffer)) != -1)) {
					out.write(buffer, 0, len);
					process += len;
					mProgressDialog2.setProgress(process);
				}
				out.flush();
				out.close();
				in.close();
				// With a known length of 4096 and only 3072 bytes read, null is returned and the
				// .tmp file stays; a length of -1, returned when the size is unknown, skips this
				// check.
				if (contentLength > 0 && process != contentLength) {
					return null;
				}
				if (!tmpFile.renameTo(file)) {
					return null;
				}
				return file;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(out);
			IoUtils.closeSilently(in);
			if (con != null) {
				con.disconnect();
			}
		}
		return null;

	}

	/**
	 * 获取文件名
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		// lastIndexOf gives -1 when there is no slash, so the whole string is returned;
		// "a/b/r.doc" gives "r.doc".
		return path.substring(path.lastIndexOf("/") + 1);
	}

	@Override
	protected void initView() {
		tvTitle.setText("详版报告");
	}

	public class AppWebViewClients extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}


	public void onBackBtn(View view) {
		finish();
	}
}
