/*
 * Uploads images and audio through the multipart base class, tags each returned address by its
 * extension, and posts the tagged list with the form fields from dataMap to the baby-info add
 * endpoint. Results are shown only as toasts; no Handler or callback reaches the caller.
 */
package com.valritia.productions.gardenworld.maa.components;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyShowMultiPost extends AbstractHttpMultipartPost {


    public BabyShowMultiPost(ArrayList<String> fileList, Map<String, String> dataMap) {
        super(fileList, CommonEnumConstants.FileBaseUrlEnum.BABYSHOW);
        this.dataMap = dataMap;
    }

    @Override
    public void onPostExecuteSuccess(String response) {
        // Stays empty when the response is empty; the post is then made with an empty res value.
        String imgs = "";
        if (!StringUtils.isEmpty(response)) {
            List<Object> list = JSON.parseArray(response);
            for (Object object : list) {
                if(StringUtils.isEmpty(object.toString())){
                    continue;
                }
                // The pattern is a regex matching a literal dot, so the last piece is the
                // extension. "p/a.mp3" gives "mp3" and is tagged "mp3:p/a.mp3", while any other
                // ending, or an address with no dot such as "abc", is tagged img:. The match is
                // case-sensitive, so "a.MP3" is tagged img:.
                String[] split = object.toString().split("[.]");
                if(split[split.length-1].equals("mp3")){
                    imgs +=",mp3:"+ object.toString();
                }else{
                    imgs +=",img:"+ object.toString();
                }

            }
        }
        // Strips the leading comma, so ",img:a.jpg,mp3:b.mp3" becomes "img:a.jpg,mp3:b.mp3".
        if(!StringUtils.isEmpty(imgs)&&imgs.length()>2)
        sendCircleinfoToHttp(dataMap.get("s_id"),dataMap.get("weight"),dataMap.get("height"),dataMap.get("content"),imgs.substring(1,imgs.length()), dataMap.get("isOpen"));
        else
            sendCircleinfoToHttp(dataMap.get("s_id"),dataMap.get("weight"),dataMap.get("height"),dataMap.get("content"),"", dataMap.get("isOpen"));
    }

    @Override
    public void onPostExecutefiled() {
        // An upload failure shows the same toast as a failed post.
        CommonTools.showShortToast(context,"失败，未能发布成功！");
    }


    @Override
    public void afterFinishUp(String response) {

    }


    /**
     * 发布宝贝秀
     */
    public void sendCircleinfoToHttp(String s_id,String weight,String height,String content,String res, String isOpen) {
        // res holds the tagged address list; isOpen, weight and height are passed through from
        // dataMap as given.
        RequestParams requestParams = new RequestParams();
        requestParams.add("s_id", s_id);
        requestParams.add("content", content);
        requestParams.add("weight", weight);
        requestParams.add("height", height);
        requestParams.add("isOpen", isOpen);
        requestParams.add("res", res);
        HttpClientUtil.asyncPost(
                "http://app-server.example:8091/rest/add/babyinfo",
                requestParams,
                new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {

                        CommonTools.showShortToast(context, "发布成功");

                    }
                    @Override
                    public void onFailure(String status, String response) {
                        CommonTools.showShortToast(context, "失败，未能发布成功！");
                    }

                }, false));
    }

}
