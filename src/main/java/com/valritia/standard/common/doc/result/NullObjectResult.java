/*
 * Result whose payload is a string that starts as "" rather than null, so it is only null after
 * setResultObj(null). Its context registers this class and String, and a new one is built on every
 * marshal.
 */
package com.valritia.standard.common.doc.result;

import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class NullObjectResult extends AbstractResultObject {

	private static final long serialVersionUID = -7074894118311986401L;

	/**
	 * Starts empty rather than null; only setResultObj can make it null.
	 */
	@XmlElement
	String resultObj = "";

	@Override
	protected JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException {
		JSONJAXBContext iJsonJAXBContext = new JSONJAXBContext(JSONConfiguration
						.natural().build(), new Class[] { this.getClass(),
				String.class });
		return iJsonJAXBContext;
	}

	public String getResultObj() {
		return resultObj;
	}

	public void setResultObj(String resultObj) {
		this.resultObj = resultObj;
	}

}
