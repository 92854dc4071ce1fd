package com.valritia.standard.common.exception;

/**
 * Holds no state of its own. All three values are kept by BaseException.
 */
public class AccessCountOverLimitException extends BaseException {
    
	private static final long serialVersionUID = -4899877952369413151L;

	public AccessCountOverLimitException(String errorId, int detailId, String details) {
        super(errorId,detailId,details);
    }

}
