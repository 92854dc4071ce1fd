/*
 * Converts objects to XML and back with JAXB, working against files, streams or a DOM node. File
 * conversion and unmarshal use the marshaller and unmarshaller injected by the setters, which must
 * be set first. The two marshal methods ignore the injected marshaller and build their own from
 * the object's runtime class on each call. Each file opened and each stream passed in is closed in
 * a finally block; marshalling into a Node uses no stream.
 */
package com.valritia.standard.common.doc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.SneakyThrows;

import org.w3c.dom.Node;

/**
 * 功能：定义XML数据转换器
 */
public class XMLConverter implements Converter
{
    /**
     * Used only by convertFromObjectToXML, so its properties decide the encoding and layout of
     * that file.
     */
    private Marshaller marshaller;
    
    /**
     * Shared by convertFromXMLToObject and unmarshal.
     */
    private Unmarshaller unmarshaller;
    
    /**
     * 功能:转换对象为XML文件
     */
    @SneakyThrows
    public void convertFromObjectToXML(Object obj, String filePath)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(filePath);
            this.marshaller.marshal(obj, new StreamResult(fos));
        }
        finally
        {
            if (fos != null)
            {
                fos.close();
            }
        }
    }
    
    /**
     * 功能:转换XML文件为对象
     */
    @SneakyThrows
    public Object convertFromXMLToObject(String xmlPath)
    {// 将XML文件转换为Java对象
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(xmlPath);
            return this.unmarshaller.unmarshal(new StreamSource(fis));
        }
        finally
        {
            if (fis != null)
            {
                fis.close();
            }
        }
    }

    @SneakyThrows
    public void marshal(Object obj, OutputStream os)
    {
        Marshaller marshaller = JAXBContext.newInstance(obj.getClass())        
                .createMarshaller();
        // Sets UTF-8, indented output and fragment mode, which leaves out the XML declaration so
        // the result can be embedded in a larger document.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        try
        {
            marshaller.marshal(obj, os);
        }
        finally
        {
            if (os != null)
            {
                os.close();
            }
        }
    }
    
    @SneakyThrows
    public void marshal(Object obj, Node  node)
    {
        Marshaller marshaller = JAXBContext.newInstance(obj.getClass())
                .createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        // DOMResult appends the object's element as a child of node.
        marshaller.marshal(obj, new DOMResult(node));
    }
    
    public void setMarshaller(Marshaller marshaller)
    {
        this.marshaller = marshaller;
    }
    
    public void setUnmarshaller(Unmarshaller unmarshaller)
    {
        this.unmarshaller = unmarshaller;
    }
    
    @SneakyThrows
    public Object unmarshal(InputStream is)
    {
        try
        {
            return this.unmarshaller.unmarshal(new StreamSource(is));
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }
        }
    }
    
}
