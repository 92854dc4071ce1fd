/*
 * Bundles a query request into public fields that serve as its JSON keys: table name, comma-joined
 * column list, paging, sorting and a condition tree. toJsonString serializes the whole request
 * through JsonUtil.
 */
package com.valritia.productions.gardenworld.maa.common.io.input;

import com.valritia.productions.gardenworld.maa.utils.JsonUtil;

public class SqlQuery {
	public String RN;// 表名
	public String COl;//字段列表
	
	public SqlPager PAGE;//分页信息
	
	public SqlSorts ORD;//排序信息
	
	public SqlConds RC_CONDS;//筛选条件

	/**
	 * Paging starts at page 0 with a row count of 0.
	 */
	public SqlQuery() {
		PAGE = new SqlPager();
		PAGE.PAGENUM = 0;
		PAGE.ROWCOUNT = 0;
	}
	
	public void setTable(String tableName){
		RN=tableName;
	}
	
	public void addOrder(SqlSorts item){
		ORD=item;
	}
	
	public void addCond(SqlConds item){
		RC_CONDS=item;
	}
	
	/**
	 * Example: addColumn("a") then addColumn("b") gives "a,b"; null or empty items after the first
	 * are skipped.
	 */
	public void addColumn(String item){
		if(COl==null||COl.equals(""))
		{
			COl=item;
		}
		else
		{
			if(item!=null&&!item.equals(""))
			{
				COl=String.format("%s,%s", COl,item);
			}
		}
	}
	
	public void setPager(int pageNum,int rowCount){
		PAGE.PAGENUM=pageNum;
		PAGE.ROWCOUNT=rowCount;
	}
	
	public String toJsonString(){
		return JsonUtil.toJSONString(this);
	}
}
