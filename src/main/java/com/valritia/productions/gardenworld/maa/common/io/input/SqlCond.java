/*
 * One filter condition with public fields named for its JSON keys: a field name, an operator
 * placed before the value, the value, and an optional data type.
 */
package com.valritia.productions.gardenworld.maa.common.io.input;

public class SqlCond {
	public String DATATYPE;// 数据类型
	public String FN;//字段名
	public String LC_OPT;//左操作符
	public Object VAL;//字段数值

	public SqlCond(String fn, String lc_opt, Object val) {
		super();
		FN = fn;
		LC_OPT = lc_opt;
		VAL = val;
	}

	public SqlCond(String fn, String lc_opt, Object val, String dataType) {
		super();
		FN = fn;
		LC_OPT = lc_opt;
		VAL = val;
		DATATYPE = dataType;
	}

	/**
	 * This form always uses "=" as the operator; DATATYPE stays null, as it does in the
	 * three-argument form.
	 */
	public SqlCond(String fn,Object val){
		FN=fn;
		LC_OPT="=";
		VAL=val;
	}
}
