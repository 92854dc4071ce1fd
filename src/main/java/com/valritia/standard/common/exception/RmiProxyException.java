package com.valritia.standard.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class RmiProxyException extends BaseException {
    
	private static final long serialVersionUID = 7767416832343414510L;

	private RmiProxyException() {
		super("");
	}

	/**
	 * Only the three-argument form is public, and BaseException stores the values unchanged.
	 */
	public RmiProxyException(String errorId, int detailId, String details) {
        super(errorId,detailId,details);
    }

}
