package com.valritia.productions.gardenworld.maa.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果
 * <p>
 * Reads the answer of a pay call, resultStatus={...};memo={...};result={...}. 9000 means paid,
 * 8000 means the result is still being confirmed, anything else means not paid.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
	}

	/**
	 * 支付状态码, null when the answer held none
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
