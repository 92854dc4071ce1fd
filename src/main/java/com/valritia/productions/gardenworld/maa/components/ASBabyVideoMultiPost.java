/*
 * Uploads files through the multipart base class, then posts the first two returned addresses with
 * the form fields from dataMap to the shared-activity save endpoint. Progress goes to the caller's
 * Handler: what 1 after the post succeeds, and an empty message (what 0) when either the upload or
 * the post fails, each paired with a toast.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

public class ASBabyVideoMultiPost extends AbstractHttpMultipartPost {
    private Map<String, String> dataMap;
    private Handler handler;
    private String imgurl;
    private String videourl;


    public ASBabyVideoMultiPost(ArrayList<String> fileList, Map<String, String> dataMap, Handler handler) {
        super(fileList, CommonEnumConstants.FileBaseUrlEnum.PSSACTIVITYMAIN);
        this.dataMap = dataMap;
        this.handler=handler;
    }


    @Override
    public void onPostExecuteSuccess(String s) {
        // The response is handled as JSON array text, e.g. ["a.jpg","b.mp4"]. Removing the
        // brackets and splitting on commas gives "\"a.jpg\"" and "\"b.mp4\"", whose quotes are
        // stripped further down. At least two entries are required, and a comma inside an address
        // would shift the split.
        String replace = s.replace("[", "").replace("]","");
        String[] split = replace.split(",");
        StringBuilder imgBuilder =new StringBuilder(split[0]);
        imgBuilder.insert(1,"");
        System.out.println(imgBuilder.toString());
        StringBuilder videoBuilder =new StringBuilder(split[1]);
        videoBuilder.insert(1,"");
        System.out.println(videoBuilder.toString());
        // The first entry becomes imgUrl and the second videoUrl. The other fields are read from
        // dataMap under the keys s_id, mainid, content, appnum and ouid.
        sendCircleinfoToHttp(
                dataMap.get("s_id"),dataMap.get("mainid"),dataMap.get("content"),
                imgBuilder.toString().replace("\"",""),videoBuilder.toString().replace("\"",""),
                dataMap.get("appnum"),dataMap.get("ouid"));
        
    }

    @Override
    public void onPostExecutefiled() {
        CommonTools.showShortToast(context,"上传视频出错");
        handler.sendEmptyMessage(0);
    }

    @Override
    public void afterFinishUp(String response) {

    }
    /**
     * 发布校园活动
     */
    public void sendCircleinfoToHttp(String s_id,String mainid,String content,String imgUrl,String videoUrl,String appNum,String ouid) {

        // imgUrl is sent as path and videoUrl as videoimg, with type fixed to video.
        RequestParams requestParams = new RequestParams();
        requestParams.add("sid", s_id);
        requestParams.add("mainid", mainid);
        requestParams.add("type", "video");
        requestParams.add("path", imgUrl);
        requestParams.add("videoimg",videoUrl);
        requestParams.add("content", content);
        requestParams.add("ouid", ouid);
        requestParams.add("appnum",appNum);
        HttpClientUtil.asyncPost(
                "http://app-server.example:8091/rest/pubactivity/nk/save/share",
                requestParams,
                new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        CommonTools.showShortToast(context, "短片发布成功");
                        Message message = new Message();
                        message.what = 1;
                        // what 1 tells the caller the post succeeded; the failure path below and
                        // the upload failure both use what 0.
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String status, String  response) {
                        CommonTools.showShortToast(context, "短片发布失败");
                        handler.sendEmptyMessage(0);
                    }
                }, true));

    }

}
