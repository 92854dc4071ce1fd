/*
 * Bridges loopj AsyncHttpResponseHandler callbacks to a LoadDatahandlerContent, optionally showing
 * a cancelable loading dialog while the request runs. The library calls onStart, then onSuccess or
 * onFailure, then onFinish. onStart shows the dialog and onFinish dismisses it, both through the
 * shared mLoadingDialog field. onSuccess parses the body as a PssGenericResponse and either passes
 * it, with the raw text, to the handler or turns an error payload into onFailure(errorId,
 * detailMsg).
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

public class GeneriContentResponseHandler  extends AsyncHttpResponseHandler {
    private static final String Tag = "GenericResponseHandler";
    private Context context;
    private LoadDatahandlerContent mHandler;
    private FlippingLoadingDialog mLoadingDialog = null;
    /**
     * Defaults to true, so the two-argument constructor always shows the dialog.
     */
    private  boolean isLoading = true;
    public GeneriContentResponseHandler(Context context, LoadDatahandlerContent handler) {

        this.context=context;
        this.mHandler = handler;
    }
    public GeneriContentResponseHandler(Context context, LoadDatahandlerContent handler,boolean isLoading) {

        this.context=context;
        this.mHandler = handler;
        this.isLoading=isLoading;
    }
    @Override
    public void onStart() {

        if (isLoading){
            // Cancelling the dialog also cancels requests through HttpClientUtil, so backing out
            // stops the network call and does not just hide the dialog.
            DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpClientUtil.cancelAsyncRequests(true);
                }
            };
            // If building or showing the dialog throws, the error is logged and the request goes
            // on without a dialog. onFinish then skips the dismiss because the dialog is null or
            // not showing.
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
        // Every transport failure, whatever its cause, reaches the handler as code "404" with a
        // generic retry message; the original error goes only to the log.
        Log.e(Tag, error.getMessage() + "\n" + content);
        mHandler.onFailure("404", "请求失败，请稍后重试");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The handler's onFinish runs before the dialog is dismissed.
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

                    // EXCEPTION marks an error payload. The map comes from concreteDataObject, but
                    // when dataContent is set its parsed JSON replaces that map. Keys are tried in
                    // order: errorId with detailMsg (a missing detailMsg becomes ""), then ID with
                    // MESSAGE, and otherwise the code is "error" with the raw dataContent as
                    // message. For example, dataContent {"errorId":"E1"} gives onFailure("E1",
                    // "").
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
                        // Any other dataType counts as success, and the handler also gets the
                        // unparsed body text.
                        mHandler.onSuccess(response, content);
                    }
                    Log.i(Tag, "返回的内容" + content);
                } catch (Exception ex) {
                    // If parsing failed, response is still null and a generic failure is reported.
                    // An exception after parsing, such as one thrown from the handler's onSuccess,
                    // is only logged, and the handler then hears nothing more than onFinish.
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
                    // A 403 reaches the handler as code "404" with an empty message.
                    this.onFailure("404", "");
                } catch (Exception ex) {
                    Log.i(Tag, "错误信息->" + ex.getMessage());
                }
                break;
            // Any other status forwards nothing here, so the handler only gets onFinish.
            default:
                break;
        }
    }

    /**
     * The error paths in onSuccess also end here, so every failure reaches the handler through
     * this one call.
     */
    public void onFailure(String errorId, String detailMsg) {
        mHandler.onFailure(errorId, detailMsg);

    }

}
