/*
 * Reuses the single-item payment screen and changes only the URL where the purchase record is
 * saved.
 */
package com.valritia.productions.gardenworld.maa.ui;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;

/**
 * 经典游戏--单个游戏支付界面
 */
public class ClassicGamesPayMentActivity extends StoryPayMentActivity {

	@Override
	protected String getPayUrl() {
		return UrlConstants.CLASSICINFOPAY;
	}
}
