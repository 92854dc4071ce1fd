/*
 * Carries a collection of results together with the element classes the JSON context must know.
 * setRequiredType stores those classes and rebuilds clazzSet from them plus this class. Both are
 * transient, so only resultSet and the inherited header fields appear in the output.
 */
package com.valritia.standard.common.doc.result;

import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;

import java.util.Collection;
import java.util.HashSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CollectionObjectResult extends AbstractResultObject {

    private static final long serialVersionUID = -7074894118311986401L;
	@XmlTransient
	private Class[] requiredType;
	@XmlTransient
	HashSet clazzSet = new HashSet();
	@XmlElement
	Collection resultSet;

	/**
	 * setRequiredType must run first, since it fills the class set that is passed to the context.
	 */
	@Override
	protected JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException {
		JSONJAXBContext iJsonJAXBContext = new JSONJAXBContext(JSONConfiguration
						.natural().build(), (Class[]) clazzSet.toArray(new Class[clazzSet.size()]));
		return iJsonJAXBContext;
	}

	public Class[] getRequiredType() {
		return requiredType;
	}

	public Collection getResultSet() {
		return resultSet;
	}

	public void setRequiredType(Class... requiredType) {
		this.requiredType = requiredType;
		// Clearing makes repeated calls replace the set instead of adding to it; being a set,
		// duplicates collapse, so passing String twice gives {String, CollectionObjectResult}.
		clazzSet.clear();
		// A null array passed explicitly throws NullPointerException here.
		for (Class iClass : requiredType) {
			clazzSet.add(iClass);
		}
		clazzSet.add(this.getClass());
	}

	public void setResultSet(Collection resultSet) {
		this.resultSet = resultSet;
	}

}
