/*
 * Downloads an advertisement image in the background, taking the source from the intent's "url"
 * extra and the target path from its "savefile" extra. On success it records that path on the
 * application object; on failure it records an empty string. Progress callbacks are ignored.
 */
package com.valritia.productions.gardenworld.maa.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDownLoadFileListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;

/**
 * Description：广告后台下载
 */
public class DownLoadAvertServie extends IntentService {

	public DownLoadAvertServie() {
		super("DownLoadAvertServie");
		// With redelivery off, an intent that was still being handled when the process died is not
		// delivered again.
		setIntentRedelivery(false);
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		String url = intent.getStringExtra("url");
		final String saveFile = intent.getStringExtra("savefile");
		RequestCenter.downAppAdvertisementImg(url, new DisposeDownLoadFileListener() {

			@Override
			public void onSuccess(Object responseObj) {
				BaseApplication.getInstance().setAppSpaceImg(saveFile);
			}
			@Override
			public void onProgress(int progrss) {
			}
			@Override
			public void onFailure(Object errorObj) {
				// An empty string, rather than the unfinished path, marks that no usable image was
				// saved.
				BaseApplication.getInstance().setAppSpaceImg("");
			}
		}, saveFile);
	}
}
