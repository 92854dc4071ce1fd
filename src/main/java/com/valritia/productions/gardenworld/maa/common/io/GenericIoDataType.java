package com.valritia.productions.gardenworld.maa.common.io;

/**
 * 数据类型：server replies carry it as DATA_TYPE / dataType, matched by name. Requests send
 * "OBJECT" (see RequestContext); a reply of EXCEPTION holds an error object instead of data.
 */
public enum GenericIoDataType {
	OBJECT, EXCEPTION
}
