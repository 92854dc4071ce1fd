package com.valritia.productions.gardenworld.maa.ui.exo;

import android.content.Context;
import android.content.Intent;

/**
 * 班级摄像头直播 (频道自带的 hls 地址): the same screen as PlayerHlsActivity, opened for the
 * channels that carry their own hls address.
 */
public class PlayerHlsNewActivity extends PlayerHlsActivity {

	public static Intent newIntent(Context context) {
		return new Intent(context, PlayerHlsNewActivity.class);
	}
}
