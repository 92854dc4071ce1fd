package com.valritia.productions.gardenworld.maa.entity;

/**
 * 成长记录  照片列表中的一项（GrowRecordPhotoListViewEntity 的元素）
 */
public class GrowRecordPhotoOneEntity {

}
