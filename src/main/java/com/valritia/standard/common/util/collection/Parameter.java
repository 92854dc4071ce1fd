/*
 * Named bag of string values that can be read by key or by insertion position. addValue gives each
 * new key the next index in indexMap. A repeated key only replaces its value and keeps its
 * original slot.
 */
package com.valritia.standard.common.util.collection;

import java.io.Serializable;
import java.util.HashMap;

public class Parameter implements Serializable {
	private static final long serialVersionUID = 2907455266131568494L;
	private HashMap paraMap = new HashMap();
	private HashMap indexMap = new HashMap();
	private String name;

	public Parameter() {
	}

	public Parameter(String name) {
		this.name = name;
	}

	public void addValue(String key, String value) {
		if (!this.paraMap.containsKey(key)) this.indexMap.put(new Integer(this.indexMap.size()), key);
		this.paraMap.put(key, value);
	}

	public int getIntValue(int index) {
		return Integer.parseInt(getValue(index));
	}

	public int getIntValue(String key) {
		return Integer.parseInt((String) this.paraMap.get(key));
	}

	public String getName() {
		return this.name;
	}

	public int getSize() {
		return this.paraMap.size();
	}

	/**
	 * An index with no key gives an empty string, whereas getValue(String) returns null for an
	 * unknown key.
	 */
	public String getValue(int index) {
		String key = (String) this.indexMap.get(new Integer(index));
		if (key != null) {
			return (String) this.paraMap.get(key);
		}
		return "";
	}

	public String getValue(String key) {
		return (String) this.paraMap.get(key);
	}

	public void setName(String name) {
		this.name = name;
	}
}
