/*
 * Adapts the async client's callbacks to a WeatherLoadDatahandler: it forwards start and finish,
 * decodes a 200 body as JSON, and turns transport or parse errors into onFailure calls.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class WeatherResponseHandler extends AsyncHttpResponseHandler {
	private static final String Tag =  "WeatherResponseHandler";
	private WeatherLoadDatahandler mHandler;

	public  WeatherResponseHandler(WeatherLoadDatahandler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.mHandler.onStart();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Every transport failure is reported as code "404" with a fixed message, whatever its
		// actual cause.
		Log.e(Tag, error.getMessage() + "\n" + content);
		this.mHandler.onFailure("404", "获取数据失败，请稍后重试");
	}

	@Override
	public void onFinish() {
		super.onFinish();
		this.mHandler.onFinish();

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		// A success callback with a status other than 200 triggers neither onSuccess nor
		// onFailure; only onFinish follows.
		if (statusCode == 200) {
			JSONObject stateObj = null;
			try {
				// JSONObject implements Map<String,Object>, so it is passed on directly. A parse
				// error, or an exception thrown by the delegate's onSuccess, is reported as "data
				// error".
				stateObj =  JSON.parseObject(content);
				this.mHandler.onSuccess(stateObj);
			} catch (Exception e) {
				Log.e(Tag, "错误信息->"+e.getMessage());
				this.mHandler.onFailure("data error", e.getMessage());
			}

		}

	}

	/**
	 * Passes the code and message straight to the delegate, bypassing the "404" mapping above.
	 */
	public void onFailure(String errorNo, String errorMsg) {
		this.mHandler.onFailure(errorNo, errorMsg);
	}
}
