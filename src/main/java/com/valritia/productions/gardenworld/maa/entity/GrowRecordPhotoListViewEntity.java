/*
 * Wraps one list of GrowRecordPhotoOneEntity items. The only constructor takes that list and
 * stores it as given, including null.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class GrowRecordPhotoListViewEntity {

	private List<GrowRecordPhotoOneEntity> list;

	public GrowRecordPhotoListViewEntity(List<GrowRecordPhotoOneEntity> list) {
		this.list = list;
	}

	public List<GrowRecordPhotoOneEntity> getList() {
		return list;
	}

	public void setList(List<GrowRecordPhotoOneEntity> list) {
		this.list = list;
	}

}
