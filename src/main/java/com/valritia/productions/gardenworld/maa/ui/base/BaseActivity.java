package com.valritia.productions.gardenworld.maa.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TabHost;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.languageUtils;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 所有界面的基类。
 * <p>
 * onCreate only applies the saved language, prepares the shared fields and registers the screen
 * with AppManager. Each subclass calls setContentView, then its own findViewById() and initView(); this class never
 * calls them. The screen leaves AppManager's stack in onDestroy.
 */
public abstract class BaseActivity extends Activity {

	protected BaseApplication baseApplication;
	/**
	 * A handler on the main thread that handles nothing itself; screens may replace it.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected ImageLoader imageLoader;
	/** 通用图片显示参数（BaseApplication.imgOptions） */
	protected DisplayImageOptions options;
	/** 头像显示参数：defult_head while loading, for an empty uri and on failure */
	protected DisplayImageOptions headOptions;
	/** 屏幕宽高（像素） */
	protected int width;
	protected int height;
	/**
	 * Created in onCreate with the "数据处理中" text; showProgressDialog(String) replaces it.
	 */
	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languageUtils.getLanguage(this, new SharedPreferencesUtil(this).getValue("language", "zh"));
		baseApplication = (BaseApplication) getApplication();
		AppManager.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		options = baseApplication.getImgOptions();
		headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defult_head)
				.showImageForEmptyUri(R.drawable.defult_head).showImageOnFail(R.drawable.defult_head)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		mLoadingDialog = new FlippingLoadingDialog(this,
				StringUtils.getText(this, R.string.dataprocessing) + ".\t.\t.");
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 绑定控件
	 */
	protected abstract void findViewById();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 通过类名启动Activity
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 通过类名启动Activity，并且含有Bundle数据（可为null）
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 显示默认文字的加载对话框
	 */
	public void showProgressDialog() {
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * 显示带指定文字的加载对话框；it replaces the current dialog, closing it first.
	 */
	public void showProgressDialog(String message) {
		dismissProgressDialog();
		mLoadingDialog = new FlippingLoadingDialog(this, message);
		mLoadingDialog.show();
	}

	public void dismissProgressDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public boolean isShowingLoadingDialog() {
		return mLoadingDialog != null && mLoadingDialog.isShowing();
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int getWidth() {
		return width;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 是否已登录：a session id is stored.
	 */
	public boolean isLogin() {
		return !StringUtils.isEmpty(baseApplication.getSessionId());
	}

	/**
	 * 个人信息：logged in opens PersonInfoActivity, otherwise LoginActivity.
	 */
	public void onPersonalButtonClick(View view) {
		if (isLogin()) {
			openActivity(PersonInfoActivity.class, null);
		} else {
			openActivity(LoginActivity.class, null);
		}
	}

	/**
	 * 布局中的选项卡：the TabHost with id android:id/tabhost in the current content view, or null
	 * when there is none. The caller still calls setup() on it.
	 */
	public TabHost getTabHost() {
		return (TabHost) findViewById(android.R.id.tabhost);
	}

	/**
	 * 选项卡切换后更新选项卡样式；does nothing here, screens with tabs override it.
	 */
	public void updateTab(TabHost tabHost) {
	}
}
