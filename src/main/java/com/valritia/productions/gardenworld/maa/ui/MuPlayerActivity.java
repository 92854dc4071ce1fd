/*
 * Plays a video whose title and address come from the launching intent. findViewById must run
 * before initView, because it reads both extras and initView checks the address that was stored.
 * Only addresses ending in "m3u8" are handed to the CommonVideoView. Any other address, or any
 * start failure, shows a toast and closes the screen. Turning the device to landscape switches the
 * player to full screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.view.commonvideoview.CommonVideoView;
import com.valritia.productions.gardenworld.maalib.R;

public class MuPlayerActivity extends BaseActivity{
	private CommonVideoView videoView;
	private int position=0;
	private String url;
	private TextView tvTitle;
    private VideoView myVideoView;
    private MediaController mediaControls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		findViewById();
		initView();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape gives full screen, and every other orientation, portrait included, goes back
		// to the normal layout.
		if(newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE){
//			横屏时全屏播放
			videoView.setFullScreen();
		}else{
			videoView.setNormalScreen();
		}
	}
	@Override
	protected void findViewById() {
		{
			videoView = (CommonVideoView)findViewById(R.id.common_videoView);
			tvTitle=(TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(getIntent().getStringExtra("name"));
			url=getIntent().getStringExtra("url");
		}
	}
	@Override
	protected void initView() {
		// The length check keeps the suffix substring in range. For example, "a.m3u8" has length
		// 6, so substring(2, 6) gives "m3u8". A null or short address falls through to the "not
		// found" toast.
		if(url != null && url.length()>5)
		{
			if("m3u8".equals(url.substring(url.length()-4, url.length())))
			{
				// If start throws, the error is logged and the user gets a retry toast before the
				// activity finishes.
				try {
					videoView.start(url);
				}
				catch (Exception e) {
					Log.e("Error", String.valueOf(e.getMessage()));
					e.printStackTrace();
					CommonTools.showLongToast(MuPlayerActivity.this, "请稍后重试");
					finish();
				}
			}
			else{
				CommonTools.showLongToast(MuPlayerActivity.this, "视频不能，请稍后重试");
				finish();
			}
		}
		else
		{
			CommonTools.showLongToast(MuPlayerActivity.this, "未找到播放地址，请稍后重试");
			finish();
		}

	}
	//监听回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back finishes the screen and then returns true, so the key is consumed. Every other key
       // is passed to the superclass.
       if (keyCode == KeyEvent.KEYCODE_BACK)
      	{
       		finish();
      	}
       return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	public void onBackBtn(View v) {
		finish();
	}
}
