/*
 * A list of BindItem entries whose get hands back a BindItem in either case, and which can be
 * serialized to JSON as a whole.
 */
package com.valritia.productions.gardenworld.maa.common.io.output;

import com.valritia.productions.gardenworld.maa.common.io.StatusType;
import com.valritia.productions.gardenworld.maa.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class BindList extends ArrayList<BindItem> {
	private static final long serialVersionUID = -5456308575485069130L;

	@Override
	public BindItem get(int index){
	    BindItem bindItem = null;
        Map<String,Object> kvs = super.get(index);
        if (kvs instanceof BindItem) {
            bindItem = (BindItem) kvs;
        } else {
            bindItem = new BindItem();
            bindItem.putAll(kvs);
            bindItem.setStatus(StatusType.Normal);
        }
       return bindItem;
    }
    public String toJsonString(){
        return JsonUtil.toJSONString(this);
    }
}
