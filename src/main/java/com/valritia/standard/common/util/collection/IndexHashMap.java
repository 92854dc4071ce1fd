/*
 * HashMap that also keeps its keys in insertion order in keyList, so values can be read or removed
 * by position. put and putAll append only keys that are not already present, which keeps keyList
 * and the map keys in step. moveToTear moves an existing key to the end of that order.
 */
package com.valritia.standard.common.util.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IndexHashMap extends HashMap {
	private static final long serialVersionUID = 696989889506264901L;

	ArrayList keyList = new ArrayList();

	public void clear() {
		super.clear();
		this.keyList.clear();
	}

	public Object get(int index) {
		return super.get(this.keyList.get(index));
	}

	public Object moveToTear(Object key) {
		Object value = get(key);
		// Only a key that is already present is moved to the end, and its value stays unchanged.
		if (this.keyList.remove(key)) this.keyList.add(key);
		return value;
	}

	public Object put(Object key, Object value) {
		if (!containsKey(key)) this.keyList.add(key);
		return super.put(key, value);
	}

	public void putAll(Map map) {
		Set set = map.keySet();
		for (Object key : set) if (!containsKey(key)) this.keyList.add(key);
		super.putAll(map);
	}

	public Object remove(int index) {
		return super.remove(this.keyList.remove(index));
	}

	public Object remove(Object key) {
		this.keyList.remove(key);
		return super.remove(key);
	}

	public Object removeFirst() {
		return super.remove(this.keyList.remove(0));
	}
}
