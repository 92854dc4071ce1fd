/*
 * A HashMap of named values that tracks whether it has been changed. Both constructors start it as
 * Normal, any put or remove on a Normal item marks it Modify, and toJsonString serializes the
 * entries through JsonUtil.
 */
package com.valritia.productions.gardenworld.maa.common.io.output;

import com.valritia.productions.gardenworld.maa.common.io.StatusType;
import com.valritia.productions.gardenworld.maa.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class BindItem extends HashMap<String, Object> {
	@SuppressWarnings("unchecked")
	public BindItem(String s) {
		super();
        Map<String, Object> map = JsonUtil.parseObject(s, Map.class);
		this.putAll(map);
		// Status is assigned only after putAll, so the entries parsed from the JSON text never
		// count as a change, whatever putAll does internally.
		status = StatusType.Normal;
	}

	public BindItem() {
		super();
		status = StatusType.Normal;
	}

	private static final long serialVersionUID = -944741892674060700L;

	private StatusType status;

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	@Override
	public Object put(String k, Object v) {
		// Only Normal is promoted to Modify; any other status is kept as it is. A remove marks the
		// item Modify even when the key was absent.
		if (getStatus() == StatusType.Normal)
			setStatus(StatusType.Modify);
		return super.put(k, v);
	}

	@Override
	public Object remove(Object k) {
		if (getStatus() == StatusType.Normal)
			setStatus(StatusType.Modify);
		return super.remove(k);
	}
    public String toJsonString(){
        return  JsonUtil.toJSONString(this);
    }
}
