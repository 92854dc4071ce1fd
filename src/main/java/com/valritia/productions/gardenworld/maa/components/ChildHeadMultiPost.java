/*
 * Uploads a new head image for a child, then posts the returned address with the sid, ou_id and
 * child_id values from dataMap to the child-head update endpoint. The caller's Handler receives
 * arg1 2 with the image address in obj when the update succeeds, and arg1 3 when the upload or the
 * update fails. The Handler is used without a null check, so one must be supplied.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 头像更新
 */
public class ChildHeadMultiPost extends AbstractHttpMultipartPost {
    private Handler mHandler;
    public ChildHeadMultiPost(ArrayList<String> fileList, Map<String, String> dataMap, Handler handler) {
        super(fileList, CommonEnumConstants.FileBaseUrlEnum.HEAD);
        this.dataMap = dataMap;
        mHandler = handler;
    }

    @Override
    public void onPostExecuteSuccess(String response) {
        // If the response is empty, no update is posted and no message is sent, so the caller
        // hears nothing.
        String urls = "";
        if (!StringUtils.isEmpty(response)) {
            List<Object> list = JSON.parseArray(response);
            // the last returned address is used as the head image
            for (Object object : list) {
                // Each entry must be a String, since it is cast directly.
                urls = (String) object;
            }
            updateHeadForPss(dataMap.get("s_id"),urls,dataMap.get("ou_id"),dataMap.get("child_id"));

        }
    }

    @Override
    public void onPostExecutefiled() {
        Message message = new Message();
        // arg1 3 is the shared failure code, also sent when the update post fails.
        message.arg1 = 3;
        mHandler.sendMessage(message);
    }


    @Override
    public void afterFinishUp(String response) {

    }

    public void updateHeadForPss(String s_id,final String urls,String ou_id,String childId){

        // urls is final so this callback can hand the same address back to the caller in obj.
        final LoadDatahandler handler=new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = urls;
                mHandler.sendMessage(message);

            }

            @Override
            public void onFailure(String status, String response) {
                Message message = new Message();
                message.arg1 = 3;
                mHandler.sendMessage(message);

            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", s_id);
        params.add("img", urls);
        params.add("child_id", childId);
        params.add("ou_id", ou_id);

        HttpClientUtil.asyncPost("http://app-server.example:8091/rest/session/update/childhead", params, new GenericResponseHandler(AppManager.getInstance().getMainActivity(), handler, true));

    }

}
