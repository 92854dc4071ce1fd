package com.valritia.productions.gardenworld.maa.entity;

/**
 * 成长记录（按孩子新接口）的一条记录：字段与 GrowRecordEntity 相同。
 */
public class GrowRecordNewChildEntity extends GrowRecordEntity {
}
