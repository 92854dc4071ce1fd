/*
 * Handles clicks in the exit view. The exit button closes the view and posts the session id to the
 * logout endpoint. On success it clears the saved login flag and the application's session and
 * login state, shows a toast and starts LoginActivity; a failed request leaves all login state as
 * it was. The cancel button only closes the view.
 */
package com.valritia.productions.gardenworld.maa.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.ExitView;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class OnExitViewItemsListener implements View.OnClickListener {
	
	private BaseApplication baseApplication;

	private Context context;

	private ExitView exitView;

	public OnExitViewItemsListener(BaseApplication baseApplication,Context context, ExitView exitView) {
		this.baseApplication=baseApplication;
		this.context = context;
		this.exitView = exitView;
	}

	@Override
	public void onClick(View v) {
		// library resource ids are not constant, so no switch here
		int id = v.getId();
		if (id == R.id.btn_exit) {
			exitView.dismiss();
			// This is created before the request so that the success callback, which runs later,
			// can clear the saved login flag.
			final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
					context);
			LoadDatahandler mHandler = new LoadDatahandler() {
				@Override
				public void onSuccess(PssGenericResponse rspObj) {
					sharedPreferencesUtil.setValue("user_islogin", false);
					baseApplication.setSessionId("");
					baseApplication.setIsLogin(false);
					CommonTools.showShortToast(context, "退出登录成功");
					Intent intent = new Intent(
							context, LoginActivity.class);
					context.startActivity(intent);
				}
				@Override
				public void onFailure(String responseStatusCode,
						String errorMsg) {
					
				}
			};
			RequestParams params = new RequestParams();
			// The session id is read here, before onSuccess resets it to an empty string.
			params.add("s_id", baseApplication.getSessionId());
			HttpClientUtil
					.asyncPost(
							"http://www.app-server.example:8091/rest/session/logout/maa",
							params, new GenericResponseHandler(
									context, mHandler));
		} else if (id == R.id.btn_cancel) {
			exitView.dismiss();
		}

	}
}
