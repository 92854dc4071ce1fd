package com.valritia.productions.gardenworld.maa.fragment.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.languageUtils;

/**
 * 带Fragment的界面基类。
 * <p>
 * Like BaseActivity, onCreate only applies the saved language, sets baseApplication and registers
 * the screen with AppManager; subclasses call findViewById() and initView() themselves after setContentView.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected BaseApplication baseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languageUtils.getLanguage(this, new SharedPreferencesUtil(this).getValue("language", "zh"));
		baseApplication = (BaseApplication) getApplication();
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void findViewById();

	protected abstract void initView();

	/**
	 * 是否已登录：a session id is stored.
	 */
	public boolean isLogin() {
		return !StringUtils.isEmpty(baseApplication.getSessionId());
	}

	/**
	 * 通过类名启动Activity
	 */
	public void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}
}
