/*
 * Converts JAXB-annotated objects to and from JSON by running JAXB through Jettison's mapped XML
 * stream writer and reader, so JSON keys follow the XML element names. Writing builds a JAXB
 * context from the object's runtime class on each call and needs no setup. Reading uses the
 * injected unmarshaller, so setUnmarshaller must be called first with one bound to the expected
 * class. Both directions close the stream they are given.
 */
package com.valritia.standard.common.doc;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import lombok.SneakyThrows;

import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.mapped.Configuration;
import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.MappedXMLStreamReader;
import org.codehaus.jettison.mapped.MappedXMLStreamWriter;

/**
 * 功能：定义JSON数据转换器
 */
public class JSONConverter implements Converter
{   
    private Unmarshaller unmarshaller;

    public void setUnmarshaller(Unmarshaller unmarshaller)
    {
        this.unmarshaller = unmarshaller;
    }

    @Override
    @SneakyThrows
    public void marshal(Object obj, OutputStream os)
    {
        try
        {
            // A null obj throws here, and the finally block still closes os.
            JAXBContext cx = JAXBContext.newInstance(obj.getClass());
            Configuration config = new Configuration();
            MappedNamespaceConvention con = new MappedNamespaceConvention(
                    config);
            // Wraps os using the platform default charset.
            OutputStreamWriter writer = new OutputStreamWriter(os);
            MappedXMLStreamWriter jsonWriter = new MappedXMLStreamWriter(con,
                    writer);
            Marshaller marshaller = cx.createMarshaller();
            marshaller.marshal(obj, jsonWriter);
        }
        finally
        {
            // Runs after a marshalling failure too, so os is closed in every case and callers must
            // not reuse it afterwards.
            if (os != null)
            {
                os.close();
            }
        }
    }

    @Override
    @SneakyThrows
    public Object unmarshal(InputStream is)
    {
        // Reads the shape marshal writes, the root element's name wrapping the object, with the
        // unmarshaller set for its class. The stream is closed.
        try (InputStream in = is)
        {
            return unmarshaller.unmarshal(new MappedXMLStreamReader(new JSONObject(
                    new String(in.readAllBytes())), new MappedNamespaceConvention(new Configuration())));
        }
    }
}
