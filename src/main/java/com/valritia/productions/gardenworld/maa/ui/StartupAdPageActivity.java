/*
 * Shows a startup image loaded with Glide from the application's configured image path, using
 * white as the placeholder and error image. A 3000 ms delayed Runnable and a tap on the skip text
 * both open the login screen when there is no session id, or the main screen otherwise.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 启动页活动
 *
 */
public class StartupAdPageActivity extends BaseActivity {
	private ImageView startupimg;

	private TextView tvclick;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startupadpage_layout);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		startupimg = (ImageView) findViewById(R.id.startupimg);
		tvclick = (TextView) findViewById(R.id.tvclick);
	}

	@Override
	protected void initView() {

		//-------载入网络图片
		String path =  BaseApplication.getInstance().getAppSpaceImg() ;
		Glide.with(this).load(path).placeholder(R.color.white).error(R.color.white).into(startupimg);

		tvclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the pending timer so a tap does not cause the same navigation to run a
				// second time.
				handler.removeCallbacks(goTo);

				if (StringUtils.isEmpty(baseApplication.getSessionId())) {
					openActivity(LoginActivity.class);
				} else {
					openActivity(MainActivity.class);
				}

			}
		});
		handler.postDelayed(goTo, 3000);
	}

	private Runnable goTo = new Runnable() {

		@Override
		public void run() {
			if (StringUtils.isEmpty(baseApplication.getSessionId())) {
				openActivity(LoginActivity.class);
			} else {
				openActivity(MainActivity.class);
			}

		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the timer if the activity is destroyed before it fires.
		handler.removeCallbacks(goTo);
	}
}
