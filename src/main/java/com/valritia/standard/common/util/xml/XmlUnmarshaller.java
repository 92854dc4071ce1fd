/*
 * Fills Java objects from XML, either through JAXB from a stream or by reflection from a dom4j
 * `Document`. In the reflective path, `unmarshal` takes each declared field that carries both
 * `@XmlElement` and `XmlElementExtension` and finds a public setter through
 * `getMethodByFieldName`. It then selects the single element at the annotation's path through
 * `XMLUtils.getElement` and passes that element's text to the setter.
 */
package com.valritia.standard.common.util.xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dom4j.Document;
import org.dom4j.Element;

public class XmlUnmarshaller {

	public static Method getMethodByFieldName(Object obj, String fieldName,
			String type) {
		// Public methods, inherited ones included, are compared ignoring case: "set" + "userName"
		// matches `setUserName`. The first hit in `getMethods` order wins, and null means no
		// match.
		String methodName = type + fieldName;// 拼凑方法名
		Method method = null;
		Method[] methods = obj.getClass().getMethods();

		for (Method candidate : methods) {
			if (candidate.getName().equalsIgnoreCase(methodName)) {// 判断是否方法名相等
				method = candidate;
				break;
			}
		}

		return method;
	}

	/**
	 * 
	 * @Title: jaxbUnmarshal
	 * @param fileInputStream
	 *            fileInputStream
	 * @param clazz
	 *            clazz
	 * @return
	 */
	public static Object jaxbUnmarshal(
			InputStream fileInputStream, Class clazz) throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		return unmarshaller.unmarshal(fileInputStream);
	}

	public static void unmarshal(Object obj, Document document) {
		Object resultObj = null; 
		Class clazz = obj.getClass();
		
		// An object whose class lacks `@XmlRootElement` is returned untouched. Only fields
		// declared on the class itself are visited, not those of superclasses.
		if (clazz.isAnnotationPresent(XmlRootElement.class)) {
			Field[] fields = clazz.getDeclaredFields();
			Method method;
			try {
				for (Field field : fields) {
					if (field.isAnnotationPresent(XmlElementExtension.class)
							&& field.isAnnotationPresent(XmlElement.class)) {
						method = getMethodByFieldName(obj, field.getName(), "set");

						if (method != null) {
							Element resultEle = XMLUtils.getElement(document, 
									field.getAnnotation(XmlElementExtension.class).path());

							// Fields whose path matches no element, or more than one, keep their
							// current value.
							if(resultEle != null) {
								resultObj = null;
								
								for(Class p : method.getParameterTypes()) {
									//TODO 考虑参数为基本类型的解析
									if(p.getName().equals("int")) {
										// An `int` parameter gets the text parsed as a number,
										// e.g. "42" becomes 42. Non-numeric text throws
										// `NumberFormatException`, an `IllegalArgumentException`.
										// Any other parameter type receives the raw string.
										resultObj = new Object[]{Integer.parseInt(
												resultEle.getStringValue())};
									} else {
										resultObj = new Object[]{resultEle.getStringValue()};
									}
								}

								method.invoke(obj, (Object[]) resultObj);
							}
						}
					}
				}

			} catch (IllegalArgumentException e) {
				// Any reflective failure stops the loop and is passed to the caller. Fields set
				// before it keep their new values.
				throw e;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// The setter's own exception becomes the cause, not the reflection wrapper.
				throw new IllegalStateException(e.getCause());
			}
		}
	}
}
