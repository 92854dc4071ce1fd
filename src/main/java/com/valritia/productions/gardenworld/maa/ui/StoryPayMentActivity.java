/*
 * Shows one paid item (its id, name and price come from the launching intent) on the inherited pay
 * screen, and once payment succeeds posts the session id, item id and price to the purchase-record
 * address given by getPayUrl.
 */
package com.valritia.productions.gardenworld.maa.ui;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.loopj.android.http.RequestParams;

/**
 * 经典故事--单个故事支付界面（绘本、儿童话剧的单项支付界面同此，经典游戏的只是保存记录的地址不同）
 */
public class StoryPayMentActivity extends BasePayActivity {
	private String infoid;
	private float amt;

	@Override
	protected void initView() {
		infoid = getIntent().getStringExtra("infoid");
		String name = getIntent().getStringExtra("name");
		amt = getIntent().getFloatExtra("amt", 0f);
		showPay(name);
		// amt + "" turns the float into text, so 10f becomes "10.0" and 9.9f becomes "9.9";
		// requestPaySuccess sends the same text.
		showAmt(amt + "");
		payOnClick(name, amt + "");
	}

	// 保存购买记录的地址
	protected String getPayUrl() {
		return UrlConstants.STORYINFOPAY;
	}

	// 支付成功后保存购买记录
	@Override
	public void requestPaySuccess() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("infoid", infoid);
		params.add("amt", amt + "");
		savePurchase(getPayUrl(), params);
	}
}
