package com.valritia.productions.gardenworld.maa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;

/**
 * 微信支付结果回调界面
 * <p>
 * WeChat opens this screen with the answer to a PayReq. A paid answer (ERR_OK) is told to the
 * screen that waits, by a local broadcast with the action myAction that screen set before paying.
 * Any other answer, or an intent that holds no WeChat answer, only shows "取消支付" or "支付失败";
 * nothing is broadcast. The screen has no layout and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 等待支付结果的界面注册的广播action */
	public static String myAction = "WXPayEntry";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (!api.handleIntent(intent, this)) {
			CommonTools.showShortToast(this, "支付失败");
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(myAction));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				CommonTools.showShortToast(this, "取消支付");
			} else {
				CommonTools.showShortToast(this, "支付失败");
			}
		}
		finish();
	}
}
