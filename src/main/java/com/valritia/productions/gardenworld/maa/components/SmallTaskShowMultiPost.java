/*
 * Uploads a short video together with an image, then saves both paths and the text through a
 * videotape request. onPostExecuteSuccess splits the raw reply text by hand, keeping a part that
 * ends in mp4 as the video and another part as the image, and passes them to sendCircleinfoToHttp.
 * Upload progress reaches the Handler as what 4 and a saved post as what 3, while failures only
 * show toasts.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

/**
 * 小拍秀
 */
public class SmallTaskShowMultiPost extends
        AbstractHttpMultipartPost {
    /**
     * img and vedio are filled by onPostExecuteSuccess and keep their values on the instance
     * between calls.
     */
    private String s_id;
    private String img;
    private String vedio;

    private Handler handler;
    private String content;
    public static final String TAG = "gggggg";

    public SmallTaskShowMultiPost(ArrayList<String> fileNames,
                                  String s_id,
                                  String content,
                                  Handler handler) {
        super(
                fileNames,
                CommonEnumConstants.FileBaseUrlEnum.SMALLTASK);
        this.s_id = s_id;
        this.content = content;
        this.handler = handler;
    }

    @Override
    public void onPostExecuteSuccess(String result) {

        // The reply is treated as JSON array text: for ["a.jpg","b.mp4"] this strips the brackets
        // to "a.jpg","b.mp4", and the split gives two parts that still carry their quotes.
        String str = result.substring(1, result.length() - 1);
        String parts[] = str.split(",");
        Log.d(TAG, "onCreate: " + str);
        for (int i = 0; i <= parts.length - 1; i++) {

            // The three characters before each part's closing quote are compared. For "b.mp4",
            // seven characters with its quotes, substring(3, 6) is mp4. When several parts match,
            // the last one wins, and the same holds for images.
            if ("mp4".equals(parts[i].substring(parts[i].length() - 4, parts[i].length() - 1))) {

                vedio = parts[i];
            } else {
                img = parts[i];
            }
        }
        sendCircleinfoToHttp(s_id, img, vedio, content);
    }

    @Override
    public void onPostExecutefiled() {
        CommonTools.showShortToast(context, "失败，您的视频未能发布成功！");
    }

    private void sendCircleinfoToHttp(String s_id, String img, String vedio, String content) {

        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        // The substring strips the quotes left by the split, so "a.jpg" is sent as a.jpg.
        params.add("img", img.substring(1, img.length() - 1));
        params.add("video", vedio.substring(1, vedio.length() - 1));
        params.add("content", content);
        HttpClientUtil.asyncPost("http://app-server.example:8091/rest/videotape/save/info",
                params, new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse reponse) {
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}

					@Override
					public void onFailure(String responseCode, String reason) {
						CommonTools.showShortToast(context, "小拍秀发布失败");
					}
				}, false));
	}

    @Override
	protected void onProgressUpdate(Integer... values) {
		Message message = new Message();
		message.what = 4;
		// Only the first progress value is forwarded.
		message.obj = values[0];
		handler.sendMessage(message);
		super.onProgressUpdate(values);
	}

	@Override
	public void afterFinishUp(String result) {
		
	}
}
