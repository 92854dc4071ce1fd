/*
 * Uploads the attached files for a friend-circle post, then creates the post on the server with
 * the uploaded paths and the text from dataMap. onPostExecuteSuccess tags each returned path by
 * its extension and hands the joined list to sendCircleinfoToHttp. That method adds the current
 * child's name, class id and nursery id from BaseApplication before posting. Upload progress and
 * post success reach the caller's Handler as what 3 and what 2, while upload, parse and post
 * failures only show a toast.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.AppManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 好友圈发说说
 * 
 */
public class FriendCircleMultiPost extends
		AbstractHttpMultipartPost {

	/**
	 * Must be non-null, since progress and success messages are sent to it without a check.
	 */
	private Handler handler;

	/**
	 *
	 * @param fileNames
	 *            需要上传的文件路径
	 * @param dataMap
	 *            需要上传的data key-value
	 */
	@SuppressWarnings("unchecked")
	public FriendCircleMultiPost(
			ArrayList<String> fileNames, Map<String, String> dataMap,Handler handler) {
		super(
				fileNames,
				CommonEnumConstants.FileBaseUrlEnum.CIRLEEXCHANGE,true);
		// dataMap is an inherited field; onPostExecuteSuccess reads s_id, child_id and content
		// from it.
		this.dataMap = dataMap;
		this.handler = handler;
	}

	@Override
	public void onPostExecuteSuccess(String result) {
		String urls = "";
		if (!StringUtils.isEmpty(result)) {
			List<Object> arras = null;
			// A reply that is not a JSON array ends the flow here with a toast, and no post is
			// created.
			try {
				arras = JSON.parseArray(result);
			} catch (Exception e) {
				CommonTools.showShortToast(context,"失败，上传图片返回地址错误！");
				return;
			}
			for (Object src:arras) {
				if (!StringUtils.isEmpty(src.toString())) {
					// The text after the last dot decides the tag, so a path with no dot is tagged
					// img. Example: ["a.jpg","b.mp4"] builds ",img:a.jpg,mp4:b.mp4".
					String[] srcSplit = src.toString().split("[.]");
					String postfix = srcSplit[srcSplit.length-1];
					if (postfix.equals("mp3")){
						urls = urls + ",mp3:" + src.toString();
					}else if (postfix.equals("mp4")){
						urls = urls + ",mp4:" + src.toString();
					}else {
						urls = urls + ",img:" + src.toString();
					}
				}
			}
		}

		// substring(1) drops the leading comma, giving "img:a.jpg,mp4:b.mp4"; with no usable paths
		// the post is still sent with an empty urls value.
		if (!StringUtils.isEmpty(urls) && urls.length() > 2) {
			sendCircleinfoToHttp(dataMap.get("s_id"), dataMap.get("child_id"), dataMap.get("content"),urls.substring(1, urls.length()));
		}else {
			sendCircleinfoToHttp(dataMap.get("s_id"), dataMap.get("child_id"), dataMap.get("content"),"");
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Message message = new Message();
		message.what = 3;
		// Only the first progress value is forwarded as the message object.
		message.obj = values[0];
		handler.sendMessage(message);
		super.onProgressUpdate(values);
	}

	@Override
	public void onPostExecutefiled() {
		CommonTools.showShortToast(context,"失败，您的说说未能发布成功！");
	}

	@Override
	public void afterFinishUp(String result) {
		
	}

	public void sendCircleinfoToHttp(String sid,String childId,String content,String urlTypes) {
		// send data using lib http async.
		LoadDatahandler dataHandler = new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse reponse) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(String responseCode, String reason) {
				CommonTools.showShortToast(context,"失败，您的说说未能发布成功！");
			}
		};

		RequestParams params = new RequestParams();
		params.add("s_id", sid);
		params.add("child_id", childId);
		// Requires a current child in BaseApplication; its name, class id and nursery id are sent
		// next to the caller's child_id.
		params.add("child_name", BaseApplication.getCurrentChild().getName());
		params.add("gc_id", BaseApplication.getCurrentChild().getGcId());//班级id
		params.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());//园id
		params.add("content", content);
		params.add("urls", urlTypes);
		HttpClientUtil.asyncPost("http://app-server.example:8091/rest/circle/create/exchange4",
				params, new GenericResponseHandler(AppManager.getInstance().getMainActivity(), dataHandler, false));

	}

}
