/*
 * Writes a JAXB-bound object as XML, either to a byte stream or to a character writer. Each call
 * builds a new `JAXBContext` from the object's runtime class, so that class must be bindable by
 * JAXB. The stream variant writes unformatted output; the writer variant indents it.
 */
package com.valritia.standard.common.util.xml;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * 
 * @ClassName: XmlMarshaller
 * 
 */
public class XmlMarshaller {

	/**
	 * 
	 * @Title: jaxbMarshal
	 * @param obj
	 *            obj
	 * @param fileOutputStream
	 *            fileOutputStream
	 */
	public static void jaxbMarshal(Object obj,
			OutputStream fileOutputStream) throws JAXBException {
		// `obj` must be non-null, because its class is read before anything else.
		JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.marshal(obj, fileOutputStream);
	}

	/**
	 * 
	 * @Title: jaxbMarshal
	 * @Description: 格式化输出
	 * @param obj
	 *            obj
	 * @param writer
	 *            writer
	 */
	public static void jaxbMarshal(Object obj, Writer writer) throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(obj, writer);
	}

}
