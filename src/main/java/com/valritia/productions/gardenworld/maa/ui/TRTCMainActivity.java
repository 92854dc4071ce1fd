package com.valritia.productions.gardenworld.maa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 通话界面, opened when a call is answered in TRTCVoiceActivity. The call itself (audio and
 * video) is not made here: the screen only shows the call (with the "file_path" extra when
 * "custom_capture" is true) and closes on 挂断 or when the
 * "reject" broadcast (action com.valritia.productions.gardenworld.maa.ui.TRTCMainActivity)
 * arrives.
 */
public class TRTCMainActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvState;
	private Button btnHangup;
	private CloseBroadCastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trtcmain);
		receiver = new CloseBroadCastReceiver();
		registerReceiver(receiver, new IntentFilter("com.valritia.productions.gardenworld.maa.ui.TRTCMainActivity"));
		findViewById();
		initView();
	}

	/**
	 * 功能: 接收广播，关闭界面
	 */
	public class CloseBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvState = (TextView) findViewById(R.id.tvState);
		btnHangup = (Button) findViewById(R.id.btnHangup);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		boolean customCapture = intent.getBooleanExtra("custom_capture", false);
		tvTitle.setText("通话");
		if (customCapture) {
			tvState.setText("通话中：" + intent.getStringExtra("file_path"));
		} else {
			tvState.setText("通话中");
		}
		btnHangup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onBackBtn(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
