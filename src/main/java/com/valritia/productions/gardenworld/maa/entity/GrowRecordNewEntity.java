/*
 * Groups a list of GrowRecordNewChildEntity items under one crdate value, which is kept as an
 * unparsed String.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class GrowRecordNewEntity {//时间轴

	private String crdate;
	private List<GrowRecordNewChildEntity> datas;

	public String getCrdate() {
		return crdate;
	}

	public void setCrdate(String crdate) {
		this.crdate = crdate;
	}

	public List<GrowRecordNewChildEntity> getDatas() {
		return datas;
	}

	public void setDatas(List<GrowRecordNewChildEntity> datas) {
		this.datas = datas;
	}
}
