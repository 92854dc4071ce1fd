/*
 * Attribute names, element names, XPath expressions and fixed values shared by code that reads
 * dynamic XML documents.
 */
package com.valritia.standard.spring.db.mb.dao;

/**
 * @ClassName: DynamicXMLConstants
 * @Description: TODO(动态XML常量)
 * @Analysis: TODO(动态XML常量)
 * 
 */

public class DynamicXMLConstants {
	public static final String ATTR_NAME_DAO = "dao";
	public static final String ATTR_NAME_DEFAULT = "default";
	public static final String ATTR_NAME_ID = "id";
	public static final String ATTR_NAME_INDEX = "index";
	public static final String ATTR_NAME_NAME = "name";
	public static final String ATTR_NAME_TYPE = "type";
	public static final String ATTR_NAME_VALUE = "value";
	public static final String ATTR_VALUE_KEY = "key";
	/**
	 * Holds the same text as `ATTR_NAME_VALUE`.
	 */
	public static final String ATTR_VALUE_VALUE = "value";
	public static final String ELE_NAME_COLUMN = "column";
	public static final String ELE_NAME_CONTROL = "control";
	public static final String ELE_NAME_DATA = "data";
	public static final String ELE_NAME_ROW = "row";
	public static final String NODE_NAME_MYCONTROL = "mycontrol";
	public static final String NODE_NAME_ROOT = "root";
	/**
	 * Selects `control` elements under `mycontrol` under any `root` element in the document, the
	 * same names as the element constants above.
	 */
	public static final String PATH_NODE_CONTROL = "//root/mycontrol/control";
	/**
	 * Selects every `results` element at any depth.
	 */
	public static final String PATH_NODE_RESULTS = "//results";
	public static final String REQUEST_TYPE_COMBOX = "ComboBox";
	public static final String TEXT_TRUE = "true";
}
