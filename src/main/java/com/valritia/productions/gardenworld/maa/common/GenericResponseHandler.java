/*
 * Bridges loopj AsyncHttpResponseHandler callbacks to a LoadDatahandler and optionally shows a
 * cancelable loading dialog from onStart until onFinish. The flow matches
 * GeneriContentResponseHandler, except that on success the handler receives only the parsed
 * PssGenericResponse. A 200 body whose dataType is EXCEPTION becomes onFailure with codes taken
 * from its errorId or ID keys. Statuses 401 and 403 become failures, and other statuses forward
 * nothing.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.io.GenericIoDataType;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

public class GenericResponseHandler extends AsyncHttpResponseHandler {
	private static final String Tag = "GenericResponseHandler";
	private Context context;
	private LoadDatahandler mHandler;
	private FlippingLoadingDialog mLoadingDialog = null;
	/**
	 * Defaults to true, so the two-argument constructor always shows the dialog.
	 */
	private  boolean isLoading = true;
	public GenericResponseHandler(Context context,LoadDatahandler handler) {

		this.context=context;
		this.mHandler = handler;
	}
	public GenericResponseHandler(Context context,LoadDatahandler handler,boolean isLoading) {

		this.context=context;
		this.mHandler = handler;
		this.isLoading=isLoading;
	}
	@Override
	public void onStart() {

		if (isLoading){
			DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					HttpClientUtil.cancelAsyncRequests(true);
				}
			};
			// If the dialog cannot be shown, the error is logged and the request continues without
			// it.
			try{
				mLoadingDialog = new FlippingLoadingDialog(context, "数据处理中.	.	.");
				mLoadingDialog.setOnCancelListener(cancelListener);
				mLoadingDialog.show();
			}catch(Exception e){
				Log.e(Tag, "数据处理对话框展示失败\n" + e.getMessage());
			}
		}
		super.onStart();
		mHandler.onStart();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Whatever caused the transport failure, the handler gets code "404" and a generic retry
		// message.
		Log.e(Tag, error.getMessage() + "\n" + content);
		mHandler.onFailure("404", "请求失败，请稍后重试");
	}

	@Override
	public void onFinish() {
		super.onFinish();
		mHandler.onFinish();
		if(isLoading) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {

		switch (statusCode) {
			case 200:
				PssGenericResponse response = null;
				try {
					response = JSON
							.parseObject(content, PssGenericResponse.class);

					// When dataContent is set, its parsed JSON replaces the concreteDataObject
					// map. errorId is checked before ID, and a map with neither key reports
					// "error" with the raw dataContent.
					if (response.getDataType() == GenericIoDataType.EXCEPTION) {
						Map map = null;
						if (response.getConcreteDataObject() != null) {
							map = (Map) response.getConcreteDataObject();
						}
						if (response.getDataContent() != null) {
							map = (Map) JSONObject.parseObject(response
									.getDataContent());
						}
						if (map == null) {
							this.onFailure("error",response.getDataContent());
						} else if (map.containsKey("errorId")) {
							this.onFailure(map.get("errorId").toString(), map.get("detailMsg") == null ? "" : map.get("detailMsg").toString());
						} else if (map.containsKey("ID")) {
							this.onFailure(map.get("ID").toString(), map.get("MESSAGE").toString());
						} else {
							this.onFailure("error",response.getDataContent());
						}
					} else {
						if (response==null){
							response=JSON.parseObject(content,PssGenericResponse.class);
						}

						// The handler gets only the parsed object, not the raw body text.
						mHandler.onSuccess(response);
					}
					Log.i(Tag, "返回的内容" + content);
				} catch (Exception ex) {
					// If parsing failed, response is null and a generic failure is reported. An
					// exception raised later, including one from the handler's onSuccess, is only
					// logged.
					Log.i(Tag, "错误信息->" + ex.getMessage());
					if (response == null) {
						this.onFailure("error", "请求失败，请稍后重试");
					}
				}
				break;
			case 401:
				try {
					this.onFailure("401", "没有登录");
				} catch (Exception ex) {
					Log.i(Tag, "错误信息->" + ex.getMessage());
				}
				break;
			case 403:
				try {
					// A 403 is reported with code "404" and an empty message.
					this.onFailure("404", "");
				} catch (Exception ex) {
					Log.i(Tag, "错误信息->" + ex.getMessage());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Every failure built in onSuccess reaches the handler through this method.
	 */
	public void onFailure(String errorId, String detailMsg) {
		mHandler.onFailure(errorId, detailMsg);

	}

}
