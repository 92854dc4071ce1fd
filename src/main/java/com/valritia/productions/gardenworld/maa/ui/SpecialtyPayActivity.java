/*
 * Pay screen for the specialty course, built on BasePayActivity. initView shows the pay panel and
 * asks the server for the course price. The OK button starts payment only once a price has
 * arrived. requestPaySuccess records the purchase with the same course parameters plus the amount
 * paid.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.view.View;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 特色课程--购买课程支付界面
 */
public class SpecialtyPayActivity extends BasePayActivity {
	private String name;
	/**
	 * Empty until requestPrice succeeds. The OK button refuses to pay while it is empty, so a
	 * failed price lookup blocks payment.
	 */
	private String price = "";

	@Override
	protected void initView() {
		name = StringUtils.getText(this, R.string.characteristiccourse);
		showPay(name);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(price)) {
					CommonTools.showShortToast(SpecialtyPayActivity.this,
							StringUtils.getText(SpecialtyPayActivity.this, R.string.pleasetryagain));
					return;
				}
				pay(name, price);
			}
		});
		requestPrice();
	}

	// 课程的园所和项目
	private RequestParams courseParams() {
		// Shared by the price query and the purchase record, so both name the same school and
		// course. Each call builds a new object, so adding amt later does not change the price
		// request.
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("fid", "1025");
		params.add("tag", "tskc");
		return params;
	}

	// 查询课程价格
	public void requestPrice() {
		HttpClientUtil.asyncPost(UrlConstants.PRIC, courseParams(), new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				price = response.getDataContent();
				showAmt(price);
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				CommonTools.showShortToast(SpecialtyPayActivity.this, errMsg);
			}
		}, true));
	}

	// 支付成功后保存课程订单
	@Override
	public void requestPaySuccess() {
		RequestParams params = courseParams();
		// price is the raw data content from the price query, sent unchanged as the paid amount.
		params.add("amt", price);
		savePurchase(UrlConstants.SPECIALCOURSES, params);
	}
}
