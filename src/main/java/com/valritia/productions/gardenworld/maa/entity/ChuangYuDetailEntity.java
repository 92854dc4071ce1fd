package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 测评详版报告. One entry of /rest/chuangyu/doclist, handed on as a list in the Intent extra
 * "list" to ChuangYuDetailedListActivity, which shows name and createtime.
 */
public class ChuangYuDetailEntity implements Serializable {
	private String name;//报告名称
	private String createtime;//生成时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
