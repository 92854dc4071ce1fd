/*
 * A FrameLayout that wraps a full-size VideoView with the system playback controller. start()
 * plays a URI, and the fullScreen flag decides how onMeasure sizes the height. setFullScreen and
 * setNormalScreen flip the flag, change the layout height and request a new layout.
 */
package com.valritia.productions.gardenworld.maa.view.commonvideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放控件：一个带系统播放控制条（MediaController）的 VideoView。
 * 普通模式下高度为宽度的 9/16，setFullScreen() 后铺满父布局。
 */
public class CommonVideoView extends FrameLayout {

	private VideoView videoView;
	private boolean fullScreen = false;

	public CommonVideoView(Context context) {
		this(context, null);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		addView(videoView, lp);
		MediaController controller = new MediaController(context);
		// Anchoring to the video view places the control bar over the video.
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
	}

	/**
	 * 播放网络视频（如 m3u8 直播流）
	 */
	public void start(String url) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();
	}

	/**
	 * 横屏时铺满父布局
	 */
	public void setFullScreen() {
		fullScreen = true;
		// The params are null before the view has a parent; the flag still applies at the next
		// measure.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp);
		}
		requestLayout();
	}

	/**
	 * 竖屏时恢复为宽度 9/16 的高度
	 */
	public void setNormalScreen() {
		fullScreen = false;
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			// In normal mode onMeasure overrides this height anyway; WRAP_CONTENT only undoes the
			// MATCH_PARENT set for full screen.
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			setLayoutParams(lp);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Normal mode forces an exact 16:9 height from the given width; e.g. width 1080 gives
		// 1080*9/16 = 607 after integer division.
		if (!fullScreen) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
