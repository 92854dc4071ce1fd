/*
 * Result for a query that found nothing. The constructor sets the data count to 0, and the payload
 * is a plain int. Since both fields are primitives, the context registers only this class.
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
public class QueryEmptyResult extends AbstractResultObject {

	private static final long serialVersionUID = -7074894118311986401L;

	@XmlElement
	int resultValue;

	public QueryEmptyResult() {
		super();
		// An int field already starts at 0, so this states the empty count explicitly;
		// setDataCount can still change it afterwards.
		this.dataCount = 0;
	}

	@Override
	protected JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException {
		JSONJAXBContext iJsonJAXBContext = new JSONJAXBContext(JSONConfiguration
						.natural().build(), new Class[] { this.getClass() });
		return iJsonJAXBContext;
	}

	public int getResultValue() {
		return resultValue;
	}

	public void setResultValue(int resultValue) {
		this.resultValue = resultValue;
	}

}
