/*
 * Shows a screen with two tappable rows: one opens MsgActivity and the other opens
 * TheSameCityActivity. getQianbao posts the session id to a server endpoint. Its callbacks pass
 * the reply to mHandler as a Message, and mHandler reduces the reply to 0 or 1 in index.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.MsgActivity;
import com.valritia.productions.gardenworld.maa.ui.TheSameCityActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class MessageFragments extends BaseFragment implements View.OnClickListener {

	private RelativeLayout childinfo;
	private RelativeLayout growthalbum;
	/**
	 * Holds the last parsed reply of getQianbao. It is 0 until a reply arrives, then 0 only when
	 * the server returned exactly "0", and 1 otherwise.
	 */
	private int index = 0;
	private ImageView mBackgroundImageView = null;
	@Override
	public int getContentViewId() {
		return R.layout.activity_message_fragments;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void findViewById(View v) {
		// initView registers click listeners on these two fields, so they must be looked up before
		// initView runs.
		childinfo = (RelativeLayout) v.findViewById(R.id.childinfo);
		growthalbum = (RelativeLayout) v.findViewById(R.id.growthalbum);
	}

	@Override
	protected void initView() {
		childinfo.setOnClickListener(this);
		growthalbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Routing goes by view id, so only the two rows registered in initView open anything.
		if (id == R.id.childinfo) {
			startActivity(new Intent(getActivity(), MsgActivity.class));
		} else if (id == R.id.growthalbum) {
			startActivity(new Intent(getActivity(), TheSameCityActivity.class));
		}

	}
	public void openActivity(Class<?> pClass) {
		startActivity(new Intent(getActivity(), pClass));
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only arg1 1 (success) changes state; the failure message with arg1 -1 falls to
			// default and leaves index unchanged.
			switch (msg.arg1) {
			case 1:
				Log.e("fff", "222222 " + msg.obj.toString());
				String result = msg.obj.toString();
				// For example, "0" gives 0, "1" gives 1, and any other text such as "2" also gives
				// 1.
				if (result.equals("1")) {
					index = 1;
				} else if (result.equals("0")) {
					index = 0;
				} else {
					index = 1;
				}
				break;
			default:
				break;
			}
		}
	};
	public void getQianbao() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://api.gardenhost.example:8091/rest/wallet/isreg", params,
				new GenericResponseHandler(getActivity(), new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						// Each callback wraps its result in a Message whose arg1 is the outcome
						// code, so mHandler can tell success from failure.
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message, String failureCause) {
						Message msg = new Message();
						msg.obj = failureCause;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					}
				}, true));

	}

}
