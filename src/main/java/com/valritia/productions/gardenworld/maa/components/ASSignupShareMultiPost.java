/*
 * Uploads images through the multipart base class, joins the returned addresses into one
 * comma-separated string, and posts it with the form fields from dataMap, typed as img, to the
 * shared-activity save endpoint. Outcomes go to the optional Handler as Message.arg1, 1 for
 * success and 2 for any failure, with the server response attached on a failed post. With no
 * Handler, a toast is shown instead.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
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
import java.util.Map;

public class ASSignupShareMultiPost extends AbstractHttpMultipartPost {
    private Handler mHandler;
    public ASSignupShareMultiPost(ArrayList<String> fileList, Map<String, String> dataMap, Handler handler) {
        super(fileList, CommonEnumConstants.FileBaseUrlEnum.CIRLEEXCHANGE);
        this.dataMap = dataMap;
        mHandler=handler;
    }
    @Override
    public void onPostExecuteSuccess(String response) {
        // Stays empty when the response is empty, in which case the post still goes out with an
        // empty path.
        String imgs = "";
        if (!StringUtils.isEmpty(response)) {
            JSONArray array = null;
            try {
                array = JSONArray.parseArray(response);
            } catch (Exception e) {
                Message message=new Message();
                message.arg1=2;
                if(mHandler !=null){
                    mHandler.sendMessage(message);
                }else{
                    CommonTools.showShortToast(context,"校园活动晒图失败！");
                }
                return;
            }
            for(int i=0;i<array.size();i++){
                if(!StringUtils.isEmpty(array.getString(i))){
                    // Each non-empty entry is prefixed with a comma, so ["a.jpg","","b.jpg"]
                    // builds ",a.jpg,b.jpg".
                    imgs +=","+ array.getString(i);
                }
            }
        }
        // substring(1) drops the leading comma, turning ",a.jpg,b.jpg" into "a.jpg,b.jpg". A total
        // length of 2 or less, such as ",a", falls to the empty-path branch.
        if(!StringUtils.isEmpty(imgs)&&imgs.length()>2)
            request(dataMap.get("s_id"),dataMap.get("mainid"),dataMap.get("content"),imgs.substring(1,imgs.length()),dataMap.get("appnum"), dataMap.get("ouid"));
        else
            request(dataMap.get("s_id"),dataMap.get("mainid"),dataMap.get("content"),"",dataMap.get("appnum"), dataMap.get("ouid"));
    }

    @Override
    public void onPostExecutefiled() {
        // An upload failure reports the same arg1 2 as a parse or post failure, so the receiver
        // cannot tell these cases apart.
        Message message=new Message();
        message.arg1=2;
        if(mHandler !=null){
            mHandler.sendMessage(message);
        }else{
            CommonTools.showShortToast(context,"校园活动晒图失败！");
        }
    }

    @Override
    public void afterFinishUp(String response) {

    }

    public void request(String s_id,String mainid,String content,String imgs,String appNum,String ouId) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("sid", s_id);
        requestParams.add("mainid", mainid);
        requestParams.add("type", "img");
        requestParams.add("path", imgs);
        // videoimg is always sent as an empty string for this img-type post.
        requestParams.add("videoimg", "");
        requestParams.add("content", content);
        requestParams.add("ouid", ouId);
        requestParams.add("appnum",appNum);
        HttpClientUtil.asyncPost(
                "http://app-server.example:8091/rest/pubactivity/nk/save/share",
                requestParams,
                new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        Message message=new Message();
                        message.arg1=1;
                        if(mHandler !=null){
                            mHandler.sendMessage(message);
                        }else{
                            CommonTools.showShortToast(context,"校园活动晒图成功");
                        }


                    }
                    @Override
                    public void onFailure(String status, String response) {
                        Message message=new Message();
                        message.arg1=2;
                        if(mHandler !=null){
                            // obj carries the raw failure response only when a Handler is there to
                            // receive it.
                            message.obj = response;
                            mHandler.sendMessage(message);
                        }else{
                            CommonTools.showShortToast(context,"校园活动晒图失败！");
                        }
                    }

                }, false));
    }

}
