/*
 * Mutable holder of request metadata. The numeric fields start at 1, DATA_TYPE starts as "OBJECT",
 * and the remaining strings start empty.
 */
package com.valritia.productions.gardenworld.maa.common;

/**
 * 请求信息元素
 * 
 */
public class RequestContext {

	public int VERSION = 1;
	public int PRODUCTION_ID = 1;
	public int MODEL_ID = 1;
	public String DATA_TYPE = "OBJECT";
	public String IO_ID = "";
	public String OU_ID = "";
	public String SESSION_ID = "";
	public String F_ID = "";
	public String DATA_CONTENT = "";
}
