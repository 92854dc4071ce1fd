/*
 * Pays for a batch of items at once. The id list and total amount come from the intent, and
 * BasePayActivity shows and runs the payment. After success, requestPaySuccess saves the purchase
 * to the URL returned by getPayUrl, which subclasses override to save under another section.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.text.TextUtils;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 儿童话剧--全部节目支付界面
 */
public class ChildrenBecomingAllPayActivity extends BasePayActivity {
	private List<String> infoids;
	private float amt;

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		infoids = (List<String>) getIntent().getSerializableExtra("infoids");
		amt = getIntent().getFloatExtra("amt", 0f);
		// A missing id list is shown as 0 items, and a missing amount defaults to 0.
		showPay("共" + (infoids == null ? 0 : infoids.size()) + "项");
		showAmt(amt + "");
		payOnClick(StringUtils.getText(this, R.string.paymentout), amt + "");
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
		// The ids are sent comma-joined; for example, a list of "3" and "7" becomes "3,7".
		params.add("infoids", TextUtils.join(",", infoids));
		params.add("amt", amt + "");
		savePurchase(getPayUrl(), params);
	}
}
