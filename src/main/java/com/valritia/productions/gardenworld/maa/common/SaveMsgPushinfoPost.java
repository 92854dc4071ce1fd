/*
 * Registers the device push token and device details for a session with the server. Calling
 * execute runs savePushInfo on the AsyncTask background thread, and that thread only builds the
 * parameters and queues an asynchronous POST. The server's answer arrives later through the async
 * client's handler, not through this task's result.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.os.AsyncTask;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

/***
 * 保存消息推送信息
 */
public class SaveMsgPushinfoPost extends AsyncTask<String,Integer,Boolean> {
    private String sessionId;
    private String cidString;

    public SaveMsgPushinfoPost(String cidString,String sessionId){
        this.cidString=cidString;
        this.sessionId=sessionId;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Returns null once the POST is queued, so onPostExecute always receives null whatever the
        // server later answers.
        savePushInfo();
        return null;
    }

    public void savePushInfo() {
        RequestParams params = new RequestParams();
                             params.add("s_id",sessionId);
                             // A null or empty token or device value is sent as "", so every field
                             // is always present.
                             params.add("device_token",StringUtils.isEmpty(cidString)?"":cidString);
                             params.add("enable","0");
                             params.add("dev_type","1");
                             params.add("devos_ver",StringUtils.isEmpty(BaseApplication.getInstance().getDevosver())?"":BaseApplication.getInstance().getDevosver());
                             params.add("ip4",StringUtils.isEmpty(BaseApplication.getInstance().getIp4())?"":BaseApplication.getInstance().getIp4());
                             params.add("ip6","");
                             params.add("acc_type","maa");
                             params.add("device_id","");
        // Neither callback changes any state, so the caller is never told whether registration
        // succeeded.
        HttpClientUtil.asyncPost("http://www.parentapp.example:8091/rest/messagepush/devicesinfo", params, new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                "1".equals(response.getConcreteDataObject());
            }
            @Override
            public void onFailure(String errorNo, String errorMsg) {
            }
        }, false));
    }


}
