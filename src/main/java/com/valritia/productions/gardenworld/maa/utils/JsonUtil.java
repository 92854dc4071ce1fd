package com.valritia.productions.gardenworld.maa.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * JSON工具（fastjson）
 */
public class JsonUtil {

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	/**
	 * JSON对象文本转Map
	 */
	public static Map<String, Object> toMap(String text) {
		return JSON.parseObject(text);
	}

	/**
	 * 取返回结果中的错误码：the reply's text is parsed as a JSON object and the value under key
	 * is returned as an Integer, or null when the key is absent.
	 */
	public static Integer getErrorCode(Object responseObj, String key) {
		JSONObject json = JSON.parseObject(responseObj.toString());
		return json.getInteger(key);
	}

	/**
	 * 取返回结果中的错误信息（errorMsg），absent gives null.
	 */
	public static String getErrorMessages(Object responseObj) {
		JSONObject json = JSON.parseObject(responseObj.toString());
		return json.getString("errorMsg");
	}
}
