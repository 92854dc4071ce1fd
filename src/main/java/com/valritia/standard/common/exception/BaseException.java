/*
 * Checked exception whose error details are kept as JAXB elements: errorId, detailId and
 * detailMsg. All public constructors chain down to the three-argument one, filling a missing
 * detailId with 0 and missing details with "". No message is passed to Exception, so these fields
 * are the only place the values live.
 */
package com.valritia.standard.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class BaseException extends Exception {
    private static final long serialVersionUID = 3341727060149343594L;
    @XmlElement
    protected String errorId;
    @XmlElement
    protected int detailId;
    @XmlElement
    protected String detailMsg;

    // JAXB needs a no-arg constructor, in each marshalled class
    private BaseException() {
        this("");
    }

    public BaseException(String errorId) {
        // For example, new BaseException("E1") becomes ("E1", 0), then ("E1", 0, "").
        this(errorId,0);
    }

    public BaseException(String errorId, int detailId) {
        this(errorId,detailId,"");
    }

    public BaseException(String errorId, String details) {
        this(errorId,0,details);
    }

    /**
     * Stores the values as given; null is allowed for both strings.
     */
    public BaseException(String errorId, int detailId, String details) {
        this.errorId = errorId;
        this.detailId = detailId;
        this.detailMsg = details;
    }

    public int getDetailId() {
        return detailId;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setDetailMsg(String details) {
        this.detailMsg = details;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

}
