/*
 * Exception marked for JAXB, like its parent. The private no-arg constructor is there for JAXB,
 * while other callers must use the full constructor and give errorId, detailId and details.
 */
package com.valritia.standard.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class AccessCountOverLimitException extends BaseException {
    
	private static final long serialVersionUID = -4899877952369413151L;

	private AccessCountOverLimitException() {
		super("");
	}

	public AccessCountOverLimitException(String errorId, int detailId, String details) {
        super(errorId,detailId,details);
    }

}
