package com.valritia.productions.gardenworld.maa.common.io.input;

/**
 * SQL查询的分页信息，随 SqlQuery 一起转成 JSON（字段名即 JSON 键）
 */
public class SqlPager {
	public int PAGENUM;// 页码
	public int ROWCOUNT;// 每页行数
}
