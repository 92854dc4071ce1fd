/*
 * Wraps one object of any class. The JSON context is built from this class plus the runtime class
 * of resultObj, so the concrete type is known when marshalling. Only that top-level runtime class
 * is added, not types nested inside it.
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
public class OneObjectResult extends AbstractResultObject {

    private static final long serialVersionUID = -7074894118311986401L;

	@XmlElement
	Object resultObj;

	@Override
	protected JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException {
		// resultObj must be set first: if it is null, getClass throws NullPointerException, which
		// toMarshalString passes on unchanged.
		JSONJAXBContext iJsonJAXBContext = new JSONJAXBContext(JSONConfiguration
						.natural().build(), new Class[] { this.getClass(),
				resultObj.getClass() });
		return iJsonJAXBContext;
	}

	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}

}
