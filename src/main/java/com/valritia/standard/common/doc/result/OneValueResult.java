/*
 * Result carrying a single long value. Because the value is a primitive, the context only needs
 * this class itself. An unset value marshals as 0, the field default, so "not set" cannot be told
 * apart from zero.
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
public class OneValueResult extends AbstractResultObject {

	private static final long serialVersionUID = -7074894118311986401L;

	@XmlElement
	long resultValue;

	@Override
	protected JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException {
		JSONJAXBContext iJsonJAXBContext = new JSONJAXBContext(JSONConfiguration
						.natural().build(), new Class[] { this.getClass() });
		return iJsonJAXBContext;
	}

	public long getResultValue() {
		return resultValue;
	}

	public void setResultValue(long resultValue) {
		this.resultValue = resultValue;
	}

}
