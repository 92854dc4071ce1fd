/*
 * Result carrying a single string. String needs no separate registration, so the context lists
 * only this class. Unlike NullObjectResult, the field starts as null and stays null until
 * setResultObj is called, and a new context is built on every marshal.
 */
package com.valritia.standard.common.doc.result;

import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement
public class StringValueResult extends AbstractResultObject {

	private static final long serialVersionUID = -7074894118311986401L;
    @XmlElement
	private String resultObj;

	@Override
	protected JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException {
		JSONJAXBContext iJsonJAXBContext = new JSONJAXBContext(JSONConfiguration
						.natural().build(), new Class[] { this.getClass() });
		return iJsonJAXBContext;
	}

	public String getResultObj() {
		return resultObj;
	}

	public void setResultObj(String resultObj) {
		this.resultObj = resultObj;
	}

}
