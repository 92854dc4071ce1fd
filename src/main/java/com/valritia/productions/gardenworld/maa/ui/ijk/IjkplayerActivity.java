package com.valritia.productions.gardenworld.maa.ui.ijk;

import android.content.Context;
import android.content.Intent;

import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;

/**
 * 朋友圈视频播放: the same player as PlayerActivity. The opener also puts the int extra
 * "IRenderView" (0); a VideoView has only one way to render, so it is not read.
 */
public class IjkplayerActivity extends PlayerActivity {

	public static Intent newIntent(Context context) {
		return new Intent(context, IjkplayerActivity.class);
	}
}
