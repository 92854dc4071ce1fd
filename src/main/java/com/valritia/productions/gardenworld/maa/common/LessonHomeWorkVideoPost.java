/*
 * Uploads a homework video with its thumbnail through the multipart base class, then posts a
 * homework reply whose "res" parameter holds one "video" entity. The upload reply must be a JSON
 * array of exactly the video URL and the thumbnail URL, in either order. Progress (what 3) and
 * reply success (what 2) are sent to the caller's Handler, and an empty upload reply goes to the
 * failure path with no reply posted.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants.FileBaseUrlEnum;
import com.valritia.productions.gardenworld.maa.entity.LessonHomeWorkPostEntity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LessonHomeWorkVideoPost extends AbstractHttpMultipartPost {
	private Handler handler;

	public LessonHomeWorkVideoPost(ArrayList<String> filePaths, Map<String, String> dataMap, Handler handler) {
		super(filePaths, FileBaseUrlEnum.CIRLEEXCHANGE, true);
		this.dataMap=dataMap;
		this.handler = handler;
	}

	@Override
	public void onPostExecuteSuccess(String responseStr) {
		if(!StringUtils.isEmpty(responseStr)){
			Log.d("tag", responseStr);
			Log.d("tag", responseStr);
			List<String> zipurls = (List<String>) JSONArray.parse(responseStr);
			List<LessonHomeWorkPostEntity > entities =new ArrayList<LessonHomeWorkPostEntity>();

			LessonHomeWorkPostEntity  entity=new LessonHomeWorkPostEntity ();
				entity.setId(UUID.randomUUID().toString());
				entity.setType("video");
				// the mp4 entry is the video, the other one its thumbnail
				if(zipurls.get(0).contains("mp4")) {
					entity.setUrl(zipurls.get(0));
					entity.setThumbnail(zipurls.get(1));
				}else{
					entity.setUrl(zipurls.get(1));
					entity.setThumbnail(zipurls.get(0));
				}
				entities.add(entity);

			String resourceSrtin = JSONArray.toJSONString(entities);
			sendCircleinfoToHttp(dataMap.get("s_id"),dataMap.get("homeworkid"),dataMap.get("content"),resourceSrtin);
		}else{
			// Unlike the photo variant, an empty reply counts as a failure, because a video entity
			// needs both URLs.
			onPostExecutefiled();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Forwards the first progress value as obj, with what 3.
		Message message=new Message();
		message.what=3;
		message.obj=values[0].intValue();
		handler.sendMessage(message);
		super.onProgressUpdate(values);
	}

	@Override
	public void onPostExecutefiled() {
			CommonTools.showShortToast(context, "失败，您的说说未能发布成功！");
	}
	@Override
	public void afterFinishUp(String result) {

	}
	/***
	 * 将作业回复发送到服务器，包括内容和资源
	 */
	public void sendCircleinfoToHttp( String s_id,String  homeworkid,String  content,String resources) {
		// Builds the same fields as the photo variant, except that song is not sent.
		RequestParams params = new RequestParams();
		params.add("sid",s_id);
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("homeworkid", homeworkid);
		params.add("childid", BaseApplication.getCurrentChild().getId());
		params.add("content", content);
		params.add("res", resources);
		HttpClientUtil.asyncPost("http://www.parentapp.example:8091/rest/add/homework/reply", params, new GenericResponseHandler(AppManager.getInstance().getMainActivity(), new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				// what 2 signals the reply was saved; onFailure only shows a toast.
				Message message=new Message();
				message.what= 2;
				handler.sendMessage(message);
			}
			@Override
			public void onFailure(String errorNo, String errorMsg) {
				CommonTools.showShortToast(context, "失败，您的作业未能上传成功！");
			}
		}, false));
	}

}
