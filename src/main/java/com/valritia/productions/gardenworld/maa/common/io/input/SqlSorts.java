/*
 * An ordered list of SqlSort entries that serializes to a JSON array through JsonUtil; each add
 * helper appends one entry.
 */
package com.valritia.productions.gardenworld.maa.common.io.input;

import com.valritia.productions.gardenworld.maa.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SqlSorts extends ArrayList<SqlSort> {
	
	public SqlSorts(){
		
	}
	
	public void add(String json) {
		// 解析成为集合
		HashMap<String, String> item = JsonUtil.parseObject(json, HashMap.class);
		// Each key-value pair of the JSON object becomes one sort entry, with the key as the field
		// and the value as the direction. Entries follow HashMap iteration order, not the order in
		// the JSON text.
		if (item != null && item.size() > 0) {
			for (Map.Entry<String, String> entry : item.entrySet()) {
				this.add(entry.getKey(), entry.getValue());
			}
		}
	}
	
	public void add(String fn, String dir){
		SqlSort thisSort=new SqlSort();
		thisSort.put(fn,dir);
		this.add(thisSort);
	}
	
	public void addDesc(String fn)
	{
		this.add(fn, "desc");
	}
	
	public void addAsc(String fn)
	{
		this.add(fn, "asc");
	}
	
	public void add(String fn,boolean asc)
	{
		if(asc)
		{
			this.add(fn, "asc");
		}
		else
		{
			this.add(fn, "desc");
		}
	}
	
	public String toJsonString(){
		return JsonUtil.toJSONString(this);
	}
}
