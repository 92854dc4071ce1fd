/*
 * A single sort entry, stored as a map with exactly the keys FN and DIR.
 */
package com.valritia.productions.gardenworld.maa.common.io.input;

import java.util.HashMap;

public class SqlSort extends HashMap<String, String>{
	private static final long serialVersionUID = 176576999960315982L;
	
	public SqlSort(){
		
	}
	
	public SqlSort(String fn, String dir){
		this.put(fn, dir);
	}
	/**
	 * 添加sql排序信息  key:字段名 value:排序方式
	 */
	@Override
	public String put(String fn, String dir){
		// This overrides map put so that its arguments become the FN and DIR values rather than a
		// key and value. A second call replaces both, and the method always returns null.
		super.put("FN", fn);
		super.put("DIR", dir);
		return null;
	}
	
	/**
	 * 默认升序
	 */
	public void put(String fn){
		super.put("FN",fn );
		super.put("DIR", "asc");
	}
	
	/**
	 * 获取排序对象的字段名
	 */
	public String getField(){
		return super.get("FN");
	}
	
	/**
	 * 获取排序对象的排序方式 asc/desc
	 */
	public String getDirection(){
		return super.get("DIR");
	}
}
