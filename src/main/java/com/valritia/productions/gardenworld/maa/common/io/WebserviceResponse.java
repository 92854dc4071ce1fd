/*
 * Carries a web service reply whose DATA_CONTENT field holds Base64-encoded JSON and whose
 * DATA_TYPE tag tells a normal result from an error. The typed getters decode the Base64 text
 * first. When the tag is EXCEPTION they throw an Exception carrying the payload's MESSAGE entry.
 * Otherwise they hand the text back as one typed object, a typed list or the raw decoded string.
 * Content and type must be set through the setters, or filled by fastjson under the annotated
 * names, before any getter is called.
 */
package com.valritia.productions.gardenworld.maa.common.io;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.valritia.productions.gardenworld.maa.common.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WebserviceResponse implements Serializable {
	private static final long serialVersionUID = -4313107994226457678L;
	private Object concreteDataObject;

	@JSONField(name = "DATA_CONTENT")
	private String dataContent;

	@JSONField(name = "DATA_TYPE")
	protected GenericIoDataType dataType;

	public void setConcreteDataObject(Object concreteDataObject) {
		this.concreteDataObject = concreteDataObject;
	}

	public GenericIoDataType getDataType() {
		return dataType;
	}

	public void setDataType(GenericIoDataType dataType) {
		this.dataType = dataType;
	}

	public Object getConcreteDataObject() {
		if (StringUtils.isEmpty(dataContent)) {
			concreteDataObject = null;
			return concreteDataObject;
		} else {
			// Unlike the typed overloads, this one does not check dataType, so an error payload
			// comes back as its parsed map rather than being thrown.
			return JSON.parse(Base64Util.decode(dataContent));
		}
	}

	public <T> T getConcreteDataObject(Class<T> type) throws Exception {
		if (StringUtils.isEmpty(dataContent)) {
			concreteDataObject = null;
			return (T) concreteDataObject;
		} else {
			String resJson = Base64Util.decode(dataContent);

			// Example: with dataType EXCEPTION and decoded text {"MESSAGE":"not found"}, this
			// throws Exception("not found"); if the MESSAGE key is absent, the message is the
			// empty string.
			if (GenericIoDataType.EXCEPTION == dataType) {
				Map<String, Object> result = JSON.parseObject(resJson, Map.class);
				String msg = "";
				if (result.containsKey("MESSAGE")) {
					msg = (String) result.get("MESSAGE");
				}
				throw new Exception(msg);
			}

			return JSON.parseObject(resJson, type);
		}
	}

	/**
	 * 获取非结构化对象【即String 格式，比如base64编码】
	 */
	public String getConcreteOtherDataObject() throws Exception {
		if (StringUtils.isEmpty(dataContent)) {
			concreteDataObject = null;
			return null;
		} else {
			String resJson = Base64Util.decode(dataContent);

			if (GenericIoDataType.EXCEPTION == dataType) {
				Map<String, Object> result = JSON.parseObject(resJson, Map.class);
				String msg = "";
				if (result.containsKey("MESSAGE")) {
					msg = (String) result.get("MESSAGE");
				}
				throw new Exception(msg);
			}

			return resJson;
		}
	}

	public <T> List<T> getConcreteArrayDataObject(Class<T> type) throws Exception {
		if (StringUtils.isEmpty(dataContent)) {
			concreteDataObject = null;
			return null;
		} else {
			String resJson = Base64Util.decode(dataContent);

			if (GenericIoDataType.EXCEPTION == dataType) {
				Map<String, Object> result = JSON.parseObject(resJson, Map.class);
				String msg = "";
				if (result.containsKey("MESSAGE")) {
					msg = (String) result.get("MESSAGE");
				}
				throw new Exception(msg);
			}

			// The decoded text must be a JSON array; fastjson turns each element into an instance
			// of type.
			return JSON.parseArray(resJson, type);
		}
	}

	public String getDataContent() {
		return dataContent;
	}

	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}
}
