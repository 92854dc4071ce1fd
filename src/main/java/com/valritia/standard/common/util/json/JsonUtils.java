/*
 * Reads JSON into JAXB-annotated classes through Jersey's natural JSON notation, and lists which
 * types in a class's hierarchy carry @XmlRootElement. parse builds a fresh context with
 * JsonContextNatural on every call, then unmarshals the stream into the given class.
 */
package com.valritia.standard.common.util.json;

import com.google.common.reflect.TypeToken;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;
import com.sun.jersey.api.json.JSONUnmarshaller;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

public class JsonUtils {

    public static JSONJAXBContext JsonContextNatural(Class clazz) throws javax.xml.bind.JAXBException
    {
        return new JSONJAXBContext(JSONConfiguration.natural().build(), clazz);
    }

    public static Class[] getMarshallerRawTypes(Class clazz)
    {
        // Covers the class itself plus all its superclasses and interfaces.
        Set rawTypes = TypeToken.of(clazz).getTypes().rawTypes();
        Set filteredRawTypes = new HashSet();

        for (Iterator it = rawTypes.iterator(); it.hasNext(); ) {
            Class rawType = (Class) it.next();
            XmlRootElement xml = (XmlRootElement) rawType.getAnnotation(XmlRootElement.class);
            if (xml == null)
            {
                continue;
            }
            filteredRawTypes.add(rawType);
        }

        // HashSet order is unspecified, so the array's order can vary; it is empty when no type is
        // annotated.
        Class[] result = new Class[filteredRawTypes.size()];

        int index = 0;
        for (Iterator i = filteredRawTypes.iterator(); i.hasNext(); ) {
            result[(index++)] = (Class) i.next();
        }

        return result;
    }

    public static Object parse(InputStream json, Class clazz) throws javax.xml.bind.JAXBException
    {
        JSONJAXBContext context = JsonContextNatural(clazz);

        JSONUnmarshaller unMarshaller = context.createJSONUnmarshaller();
        return unMarshaller.unmarshalFromJSON(json, clazz);
    }
}
