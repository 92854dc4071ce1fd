package com.valritia.productions.gardenworld.maa.pay;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.loopj.android.http.RequestParams;

/**
 * 开通会员
 * <p>
 * Extras: goods (name), unitprice (单价), type. The screen asks the server for a member-service
 * order number, pays it with the pay util and, only for a paid answer, asks the server to recharge
 * the membership and returns RESULT_OK. An unpaid answer shows "未支付" and the screen stays.
 */
public class VipPayActivity extends PayActivity {

	@Override
	protected String getPayTitle() {
		return "开通会员";
	}

	@Override
	protected String getOrderUrl() {
		return UrlConstants.VIPORDERNO;
	}

	@Override
	protected RequestParams getOrderParams() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		return params;
	}

	/**
	 * 会员充值
	 */
	@Override
	protected String getPayOverUrl() {
		return UrlConstants.VIPSUCCESS;
	}

	@Override
	protected RequestParams getPayOverParams() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tradeno", tradeno);
		params.add("amt", getTotal());
		return params;
	}
}
