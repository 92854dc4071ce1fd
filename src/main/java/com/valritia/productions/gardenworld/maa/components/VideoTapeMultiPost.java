/*
 * Uploads video files through the multipart base class with the CIRLEEXCHANGE target and reports
 * the outcome only by toast on the base class's context. The Handler is passed to the base class
 * and kept in mHandler, but neither result callback here posts a message to it.
 */
package com.valritia.productions.gardenworld.maa.components;

import android.os.Handler;

import com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost;
import com.valritia.productions.gardenworld.maa.config.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频文件上传
 * 
 */
public class VideoTapeMultiPost extends AbstractHttpMultipartPost {
	
	private Handler mHandler;

	public VideoTapeMultiPost(ArrayList<String> mFiles, Map<String, String> extraData,Handler handler) {
		super(mFiles,
				CommonEnumConstants.FileBaseUrlEnum.CIRLEEXCHANGE,handler);
		// dataMap is an inherited field, since this class declares none of its own.
		this.dataMap = extraData;
		this.mHandler=handler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost
	 * #onPostExecutefiled()
	 */
	@Override
	public void onPostExecutefiled() {
		CommonTools.showShortToast(context, "失败，小拍下上传失败！");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valritia.productions.gardenworld.maa.common.AbstractHttpMultipartPost
	 * #onPostExecuteSuccess(java.lang.String)
	 */
	@Override
	public void onPostExecuteSuccess(String result) {
		CommonTools.showShortToast(context, "小拍下上传成功！");

	}

	@Override
	public void afterFinishUp(String filePath) {
		
	}

}
