/*
 * Database-layer exception that carries a message, a numeric code and a detail, and is bound to
 * XML field by field through JAXB.
 */
package com.valritia.standard.common.db.exception;

import com.valritia.standard.common.exception.BaseException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能： 定义DB服务异常类
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class DBException extends BaseException
{
    private static final long serialVersionUID = -8548170580901601228L;

    /**
     * JAXB needs a no-arg constructor to unmarshal; because it is private, code must use the
     * three-argument form.
     */
    private DBException()
    {
        super("");
    }

    public DBException(String message, int code, String detail)
    {
        super(message, code, detail);
    }
}
