/*
 * A java.sql.Date built from epoch milliseconds, with nothing added.
 */
package com.valritia.standard.common.util.date;

/**
 * java.sql.Date的日期值类型
 */
public class SDate extends java.sql.Date {

	private static final long serialVersionUID = 1L;

	public SDate(long date) {
		super(date);
	}
}
