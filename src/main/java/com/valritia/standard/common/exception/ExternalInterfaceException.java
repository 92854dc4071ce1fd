package com.valritia.standard.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用来处理调用外部接口失败的exception
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ExternalInterfaceException extends BaseException {

	private static final long serialVersionUID = -4899877952369413151L;

	private ExternalInterfaceException() {
		super("");
	}

	/**
	 * Only the full constructor is public, so callers must supply errorId, detailId and details.
	 */
	public ExternalInterfaceException(String errorId, int detailId, String details) {
        super(errorId,detailId,details);
    }

}
