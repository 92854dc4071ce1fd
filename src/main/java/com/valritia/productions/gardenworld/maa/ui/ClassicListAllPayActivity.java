/*
 * Reuses the batch payment screen and changes only the URL where purchases are recorded after a
 * successful payment.
 */
package com.valritia.productions.gardenworld.maa.ui;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;

/**
 * 经典游戏--全部游戏支付界面
 */
public class ClassicListAllPayActivity extends ChildrenBecomingAllPayActivity {

	@Override
	protected String getPayUrl() {
		return UrlConstants.CLASSICINFOPAY;
	}
}
