/*
 * Uploads files through the multipart base class, tags each returned address as mp3, mp4 or img by
 * its extension, and posts the tagged list with the content and category from dataMap to the
 * community title save endpoint. Results appear only as toasts; nothing is passed back to the
 * caller.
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

public class CommunityMultiPost extends AbstractHttpMultipartPost {


    public CommunityMultiPost(ArrayList<String> fileList, Map<String, String> dataMap) {
        super(fileList, CommonEnumConstants.FileBaseUrlEnum.COMMUNITY);
        this.dataMap = dataMap;
    }

    @Override
    public void onPostExecuteSuccess(String response) {
        String imgs = "";
        if (!StringUtils.isEmpty(response)) {

            // A response that is not a JSON array stops the flow with a toast, and no post is
            // made. An empty response skips parsing and still posts with an empty url.
            List<Object> list=null;
            try{
                list = JSON.parseArray(response);
            }catch (Exception e){
                CommonTools.showShortToast(context,"失败，上传图片返回地址错误！");
                return;
            }

            for (Object object : list) {
                if(StringUtils.isEmpty(object.toString())){
                    continue;
                }
                // The regex "[.]" splits on literal dots, so the text after the last dot decides
                // the tag. "v/c.mp4" becomes ",mp4:v/c.mp4" and "a.mp3" gets mp3:, while anything
                // else, including no dot or "A.MP4", gets img:.
                String[] split = object.toString().split("[.]");
                String postfix = split[split.length-1];
                if (postfix.equals("mp3")) {
                    imgs +=",mp3:"+ object.toString();
                }else if (postfix.equals("mp4")){
                    imgs +=",mp4:"+ object.toString();
                }else{
                    imgs +=",img:"+ object.toString();
                }

            }
        }
        // The leading comma is dropped, so ",img:a.jpg,mp4:c.mp4" becomes "img:a.jpg,mp4:c.mp4".
        if(!StringUtils.isEmpty(imgs)&&imgs.length()>2)
        sendCircleinfoToHttp(dataMap.get("s_id"),dataMap.get("child_id"),dataMap.get("content"),imgs.substring(1,imgs.length()),dataMap.get("cateid"));
        else
            sendCircleinfoToHttp(dataMap.get("s_id"),dataMap.get("child_id"),dataMap.get("content"),"",dataMap.get("cateid"));
    }

    @Override
    public void onPostExecutefiled()  {
        // An upload failure and a failed post show the same toast.
        CommonTools.showShortToast(context,"发帖失败");
    }


    @Override
    public void afterFinishUp(String response) {

    }


    public void sendCircleinfoToHttp(String s_id,String child_id,String content,String url,String cateid) {
        // url carries the tagged address list and cateid the category read from dataMap.
        RequestParams requestParams = new RequestParams();
        requestParams.add("s_id", s_id);
        requestParams.add("content", content);
        requestParams.add("url", url);
        requestParams.add("cateid", cateid);

        HttpClientUtil.asyncPost(
                "http://app-server.example:8091/rest/community/save/title",
                requestParams,
                new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        CommonTools.showShortToast(context, "发帖成功");


                    }
                    @Override
                    public void onFailure(String status, String response) {
                        CommonTools.showShortToast(context, "发帖失败");
                    }

                }, false));


    }

}
