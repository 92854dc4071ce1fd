/*
 * A runtime annotation for fields or methods that says where a value sits in an XML document: a
 * path, a name, an element-or-attribute kind, a data type and a handler class. `XmlUnmarshaller`
 * reads `path()` to locate field values.
 */
package com.valritia.standard.common.util.xml;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 扩展的元素注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.FIELD })
@Documented
public @interface XmlElementExtension {

	// `elementType` takes one of these two codes. "##default" marks `name` or `path` as not set.
	public static final int XML_ELEMENT = 0;
	public static final int XML_ATTRIBUTE = 1;

	/**
	 * 获得元素id
	 */
	String name() default "##default";

	/**
	 * 获得元素的路径
	 */
	String path() default "##default";

	/**
	 * 获得元素类型，缺省情况下元素类型为XML_ELEMENT
	 */
	int elementType() default XML_ELEMENT;

	/**
	 * 数据类型，缺省情况下类型为String
	 */
	Class dataType() default String.class;

	/**
	 * 数据转换器，缺省情况下数据转换器为DEFAULT_HANDLER
	 */
	Class dataHandler() default DEFAULT_HANDLER.class;

	/**
	 * 默认的数据转换器
	 */
	final class DEFAULT_HANDLER {
	}
}
