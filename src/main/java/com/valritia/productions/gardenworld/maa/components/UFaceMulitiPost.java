/*
 * Uploads face photos through the multipart base class, then registers the returned file names
 * with one of two face endpoints chosen by faceOfManufacturer. Every outcome goes back to the
 * caller as a Message on the supplied Handler: arg1 -1 with an error code or message on failure, 3
 * with upload progress, and 7 or 4 after the matching endpoint succeeds. The base class drives the
 * order, calling onProgressUpdate during the upload and then onPostExecuteSuccess or
 * onPostExecutefiled. The endpoint request starts only from the success path and answers
 * asynchronously, so the Handler must stay usable until that post returns.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UFaceMulitiPost extends AbstractHttpMultipartPost {

    private static final String TAG = "sun";

    private Handler handler;
    private String faceOfManufacturer;
    /**
     * Each path in this list is deleted from disk at the start of onPostExecuteSuccess, before the
     * server reply is parsed.
     */
    private List<String> lsTemporaryFilePath = new ArrayList<String>();//临时文件删除列表
    /**
     * Read in onPostExecuteSuccess under "ouid", "appnum" and "imageType"; when faceOfManufacturer
     * is "2", "imageType" must hold a non-null Integer, because it is unboxed into the int
     * parameter of sendPhotoToHttp2.
     */
    private Map dataMap;
    private ArrayList<String> urlStrings;

    public UFaceMulitiPost(ArrayList<String> urlStrings, Map<String, Object> dataMap,
                           String faceOfManufacturer,Handler handler) {
        super(urlStrings,
                CommonEnumConstants.FileBaseUrlEnum.UFACEPHOTO);
        this.dataMap = dataMap;
        this.handler = handler;
        this.faceOfManufacturer = faceOfManufacturer;
        this.urlStrings = urlStrings;
    }

    //执行失败后调用
    public void onPostExecutefiled() {
        // "E002" marks a failed upload, while an unparsable reply below sends "E001", so the
        // caller can tell the two apart.
        Message msg = new Message();
        msg.arg1 = -1;
        msg.obj = "E002";
        handler.sendMessage(msg);
    }

    //执行成功后调用
    public void onPostExecuteSuccess(String urls) {
        //图片上传成功之后将本地临时头像文件删除
        if (lsTemporaryFilePath != null && lsTemporaryFilePath.size() > 0) {
            for (String temporaryFilePath : lsTemporaryFilePath) {
                File deleteTemporaryFilePath = new File(temporaryFilePath);
                deleteTemporaryFilePath.delete();  //删除头像临时文件
            }
        }
        Log.d(TAG, "onPostExecuteSuccess: urls " + urls);
        String imageUrls = "";
        if (!StringUtils.isEmpty(urls)) {
            List<Object> lstPhotoResult = null;
            try {
                // The reply must be a JSON array of file names; anything else is reported as arg1
                // -1 with "E001" and returns here, so no face endpoint is called.
                lstPhotoResult = JSON.parseArray(urls);
            } catch (Exception e) {
                Message msg = new Message();
                msg.arg1 = -1;
                msg.obj = "E001";
                handler.sendMessage(msg);
                return;
            }

            // Each non-empty name is appended after a comma: for ["a.jpg","b.png"], imageUrls
            // becomes ",a.jpg,b.png", and the substring(1) calls below drop the first comma to
            // give "a.jpg,b.png".
            for (Object strFileName : lstPhotoResult) {
                if (!StringUtils.isEmpty(strFileName.toString())) {
                    String[] arrFileName = strFileName.toString().split("[.]");
                    String fileExtendName = arrFileName[arrFileName.length - 1];
                    imageUrls += "," + strFileName.toString();
                }
            }
        }
        // A length above 2 needs at least two characters after the leading comma, so a single
        // one-character name such as ",x" sends nothing. An empty reply, or a faceOfManufacturer
        // other than "0", "1" or "2", also ends here without any message to the Handler.
        if (!StringUtils.isEmpty(imageUrls) && imageUrls.length() > 2) {
            // "0": 未开通人脸, "1" 与 "2": 不同的人脸厂商接口
            switch (faceOfManufacturer) {
                case "0":
                    CommonTools.showLongToast(
                            context,
                            "学校未开通人脸");
                    break;
                case "1":
                    sendPhotoToHttp(
                            (String) dataMap.get("ouid"),
                            imageUrls.substring(1, imageUrls.length()));
                    break;
                case "2":
                    sendPhotoToHttp2((String) dataMap.get("ouid"),
                            (String) dataMap.get("appnum"),
                            imageUrls.substring(1, imageUrls.length()),
                            (Integer) dataMap.get("imageType"));
                    break;
            }
        }
    }


    private void sendPhotoToHttp(String nurseryId, String faceUrl) {
        RequestParams params = new RequestParams();
        // ouid, id and gcId are all read from BaseApplication.currentChild, which must be set
        // before this runs; type is fixed at "0" and feature is sent empty.
        params.put("ouid", BaseApplication.currentChild.getNurseryId());
        params.put("id", BaseApplication.currentChild.getId());
        params.put("gcId", BaseApplication.currentChild.getGcId());
        params.put("type", "0");
        params.put("img", faceUrl);
        params.put("feature", "");

        GenericResponseHandler genericResponseHandler = new GenericResponseHandler(
                context, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message ms = new Message();
                ms.arg1 = 7;
                handler.sendMessage(ms);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Message ms = new Message();
                ms.arg1 = -1;
                ms.obj = errorMsg;
                handler.sendMessage(ms);
            }
        }, true);

        HttpClientUtil
                .asyncPost("http://www.school-portal.example:8091/rest/yshface/save", params, genericResponseHandler);
    }

    private void sendPhotoToHttp2(String ouid, String appnum, String siteUrl, int imageType) {
        RequestParams params = new RequestParams();
        params.put("ouid", ouid);
        params.put("appnum", appnum);
        // The int image type is sent as its decimal string, so 2 becomes "2".
        params.put("imgType", imageType + "");
        params.put("imageUrl", siteUrl);
        Log.d(TAG, "sendPhotoToHttp2: ---------------------------------------------------+" + imageType);
        GenericResponseHandler genericResponseHandler = new GenericResponseHandler(
                context, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Log.d(TAG, "onSuccess: ");
                Message ms = new Message();
                // arg1 4 carries the response's data content in obj, whereas the other endpoint's
                // success message has no payload.
                ms.arg1 = 4;
                ms.obj = pssGenericResponse.getDataContent();
                handler.sendMessage(ms);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.d(TAG, "onFailure: ");
                Message ms = new Message();
                ms.arg1 = -1;
                ms.obj = errorMsg;
                handler.sendMessage(ms);
            }
        });

        HttpClientUtil
                .asyncPost("http://www.school-portal.example:8091/rest/wotu/add/personfaseurl", params, genericResponseHandler);
        Log.d(TAG, "sendPhotoToHttp2: url " + "http://www.school-portal.example:8091/rest/wotu/add/personfaseurl" + "?" + params);
    }


    //上传中
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only the first progress value is forwarded, as obj with arg1 3, and the base class's own
        // progress handling runs afterwards.
        Message ms = new Message();
        ms.arg1 = 3;
        ms.obj = progress[0];
        handler.sendMessage(ms);
        super.onProgressUpdate(progress);
    }

    @Override
    public void afterFinishUp(String filePath) {
    }

}
