/*
 * Holds a response payload as JSON text plus a data type tag, and turns the text into a parsed
 * object on demand. The getter always reparses dataContent with fastjson, so a value passed to
 * setConcreteDataObject is overwritten, or cleared to null when the text is empty.
 */
package com.valritia.productions.gardenworld.maa.common.io;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;

import java.io.Serializable;

public class PssGenericResponse implements Serializable {
	private static final long serialVersionUID = -3021968665619391877L;

	private Object concreteDataObject;

	private String dataContent;
	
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

	/**
	 * Empty content, as judged by StringUtils.isEmpty, yields null and logs the content at debug
	 * level. Otherwise JSON.parse returns whatever structure the text holds: an object, an array
	 * or a scalar.
	 */
	public Object getConcreteDataObject() {
		if (StringUtils.isEmpty(dataContent)) {
			concreteDataObject = null;
			Log.d("sun","getConcreteDataObject: this.dataContent:" + dataContent);
			return concreteDataObject;
		} else {
			concreteDataObject = JSON.parse(dataContent);

			return concreteDataObject;
		}
	}

	public String getDataContent() {
		return dataContent;
	}

	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}
}
