package com.valritia.productions.gardenworld.maa.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valritia.productions.gardenworld.maa.BaseApplication;

/**
 * Fragment基类。
 * <p>
 * The layout comes from getContentViewId(): override it, or call setContentViewId before
 * super.onCreateView. onCreateView inflates it, then calls findViewById(view) and initView().
 * The shared fields are set in onCreate, so subclasses that inflate their own view still have
 * them.
 */
public abstract class BaseFragment extends Fragment {

	protected BaseApplication baseApplication;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/** 屏幕宽高（像素） */
	protected int width;
	protected int height;
	/**
	 * Status bar height in pixels; 0 until a screen measures it.
	 */
	protected int state_height;
	/**
	 * A handler on the main thread that handles nothing itself; fragments may declare their own.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	private int contentViewId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = (BaseApplication) getActivity().getApplication();
		imageLoader = ImageLoader.getInstance();
		options = baseApplication.getImgOptions();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentViewId(), container, false);
		findViewById(view);
		initView();
		return view;
	}

	public int getContentViewId() {
		return contentViewId;
	}

	public void setContentViewId(int contentViewId) {
		this.contentViewId = contentViewId;
	}

	/**
	 * 绑定控件
	 */
	protected abstract void findViewById(View view);

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 通过类名启动Activity
	 */
	public void openActivity(Class<?> pClass) {
		startActivity(new Intent(getActivity(), pClass));
	}
}
