/*
 * Exception with one public constructor and no arguments, so every instance starts with an empty
 * errorId, detailId 0 and empty details until the setters change them.
 */
package com.valritia.standard.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class UnsupportedDefinitionException extends BaseException {

	private static final long serialVersionUID = 1270461515749803476L;

	public UnsupportedDefinitionException() {
		super("", 0, "");
	}
}
