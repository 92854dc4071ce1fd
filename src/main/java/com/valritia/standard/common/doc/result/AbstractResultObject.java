/*
 * Holds the header fields every result shares (data count, operate code, return code, version) and
 * turns the whole object into JSON. toMarshalString asks the subclass for a JSONJAXBContext and
 * creates a JSON marshaller from it. It writes this object through a UTF-8 writer into an
 * in-memory buffer, then decodes the buffer as UTF-8. Any failure, checked or not, reaches the
 * caller unchanged through sneakyThrow.
 */
package com.valritia.standard.common.doc.result;

import com.sun.jersey.api.json.JSONJAXBContext;
import com.sun.jersey.api.json.JSONMarshaller;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractResultObject implements ResultObject {

    private static final long serialVersionUID = -1655053427041055429L;
	@XmlElement
	int dataCount;
	@XmlElement
	int operateCode;
	@XmlElement
	int returnCode;
	@XmlElement
	String version;

	public int getDataCount() {
		return dataCount;
	}

	/**
	 * Subclasses must return a context that knows their own class and any type held in their
	 * result field; each subclass shown builds a new context on every call.
	 */
	protected abstract JSONJAXBContext getJaxbContext() throws javax.xml.bind.JAXBException;

	public int getOperateCode() {
		return operateCode;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getVersion() {
		return version;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public void setOperateCode(int operateCode) {
		this.operateCode = operateCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toMarshalString() {
		try {
			JSONJAXBContext jaxbContext = getJaxbContext();
			JSONMarshaller jaxbMarshaller = jaxbContext.createJSONMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
			jaxbMarshaller.marshallToJSON(this, osw);

			return baos.toString("UTF-8");
		} catch (Throwable e) {
			// The declared return type lets this line compile as a throw; sneakyThrow itself never
			// returns.
			throw sneakyThrow(e);
		}
	}

	// rethrows any throwable unchecked, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}
}
