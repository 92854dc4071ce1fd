/*
 * Converts between Java objects and XML text, and reads values out of XML trees held in two
 * models: dom4j (`Document`/`Element`, queried by XPath through `selectNodes`) and W3C DOM
 * (`Node`/`Element`). Objects become XML either through XStream (`bean2xml`, `list2xml`) or
 * through `XMLConverter` marshalling into a fresh W3C document, which `toString` then serialises
 * with a default `Transformer`. `stringToDom` parses text into a dom4j `Document` that
 * `getElement` and `parseNodes(Document, String)` can query. All methods are static and share no
 * state: each call builds its own XStream, parser or transformer. Failures in the W3C paths are
 * printed and returned as null rather than thrown.
 */
package com.valritia.standard.common.util.xml;

import com.valritia.standard.common.doc.XMLConverter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @ClassName: XMLUtils
 * @Description: TODO(xml工具)
 *
 */
public class XMLUtils {
    /**
     * No fields are kept and every method is static, so an instance carries nothing.
     */
    public XMLUtils() {
    }

    /**
     * bean to xml
     * @param obj
     *            bean对象
     *
     * @return
     */
    public static String bean2xml(Object obj) {
        // A new XStream is built per call, so aliases set in one call never affect another. With
        // no alias, XStream names each element after the object's fully qualified class name.
        XStream toXmlStream = new XStream(new DomDriver());

        return toXmlStream.toXML(obj);
    }

    /**
     * bean to xml
     * @param obj
     *            bean对象
     * @param beanClass
     *            类名
     * @param alias
     *            别名
     *
     * @return
     */
    public static String bean2xml(Object obj, Class beanClass, String alias) {
        XStream toXmlStream = new XStream(new DomDriver());
        // The alias applies only to this call's stream: objects of `beanClass` are written under
        // the `alias` element name instead of their class name.
        toXmlStream.alias(alias, beanClass);

        return toXmlStream.toXML(obj);
    }

    /**
     * 按名字获取Element的属性Map
     *
     * @param elem
     *            要遍历的Element
     * @param attrNames
     *            属性名
     * @return 属性Map
     */
    public static Map getAttributeMap(Element elem, String[] attrNames) {
        Map attrMap = new HashMap();
        // Names not present on `elem` are left out, so the map can have fewer entries than
        // `attrNames`. A name listed twice yields one key.
        for (String element : attrNames) {
            String attr = XMLUtils.getAttributeValue(elem, element);
            if (attr != null) {
                attrMap.put(element, attr);
            }
        }
        return attrMap;
    }

    /**
     * 按名字获取Element的属性Map
     *
     * @param elem
     *            要遍历的Node
     * @param attrNames
     *            属性名
     * @return 属性Map
     */
    public static Map getAttributeMap(org.w3c.dom.Element elem, String[] attrNames) {
        Map attrMap = new HashMap();
        for (String element : attrNames) {
            // In W3C DOM, `getAttribute` returns an empty string for a missing attribute.
            // `hasAttribute` is what separates an attribute set to "" from one that is absent.
            String attr = elem.getAttribute(element);
            if (elem.hasAttribute(element)) {
                attrMap.put(element, attr);
            }
        }
        return attrMap;
    }

    /**
     * 返回Element中指定属性名的属性值
     *
     * @param elem
     *            Element
     * @param attrName
     *            属性名称
     * @return Element中指定属性名的属性值,没有返回null
     */
    public static String getAttributeValue(Element elem, String attrName) {
        String attrValue = null;
        // dom4j returns null when no attribute has this name, which is passed on as a null result.
        Attribute attr = elem.attribute(attrName);
        if (attr != null) {
            attrValue = attr.getValue();
        }
        return attrValue;
    }

    /**
     * 获取指定的子元素结点,nodeName大小写不敏感
     *
     * @param node
     *            要取子元素的元素结点
     * @param nodeName
     *            子元素的名称
     * @return Node 找到的元素结点,没有找到返回null
     */
    public static Node getChild(Node node, String nodeName) {
        Node result = null;

        // Only direct children are checked, including text and comment nodes (named "#text" and
        // "#comment"). The first match in document order wins, and case is ignored: "item" matches
        // "ITEM".
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeName().equalsIgnoreCase(nodeName)) {
                result = child;
                break;
            }
        }
        return result;
    }

    /**
     * @Title: getElement
     * @Description: TODO(通过xPath获得节点元素)
     * @param doc xml文档
     * @param path xPath路径
     * @return 唯一匹配的节点元素,否则返回null
     */
    public static Element getElement(Document doc, String path) {
        Element resultEle = null;

        // The path may match zero, one or many nodes. Only exactly one match gives a result; none
        // or, say, two matches give null. A single match must be an element, or the cast throws
        // `ClassCastException`.
        List eles = doc.selectNodes(path);

        if (eles != null && eles.size() == 1) {
            resultEle = (Element) eles.get(0);
        }

        return resultEle;
    }

    /**
     * @Title: list2xml
     * @Description: TODO(List转成XML)
     * @param list 指定转换类型的List
     * @return
     */
    public static String list2xml(List list) {
        // Each item's XStream output is appended with no enclosing root element and no separator.
        // Two items therefore give two top-level XML fragments back to back, and an empty list
        // gives "".
        StringBuffer xml = new StringBuffer();

        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            xml.append(bean2xml(iter.next()));
        }

        return xml.toString();
    }

    /**
     * @Title: parseNodes
     * @Description: TODO(通过xPath获得节点元素集合)
     * @param doc xml文档
     * @param path xPath路径
     * @return
     */
    public static List parseNodes(Document doc, String path) {
        // dom4j's result list is returned as it is.
        return doc.selectNodes(path);
    }

    /**
     * @Title: parseNodes
     * @Description: 查找名称为rootName的子孙节点
     * @param doc
     * @param namespace
     * @param rootName
     * @return
     */
    public static List parseNodes(org.w3c.dom.Element doc, String namespace, String rootName) {
        List list = new ArrayList();

        // Every descendant element is scanned. Matching is then by qualified node name, which
        // includes any prefix.
        NodeList nlist = doc.getElementsByTagName("*");

        for (int i = 0; i < nlist.getLength(); i++) {
            Node item = nlist.item(i);

            // The comparison is exact and case-sensitive, and matches keep the document order
            // given by `getElementsByTagName`.
            if (item.getNodeName().equals(rootName)) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * @Title: stringToDom
     * @Description: TODO(string转成dom)
     * @param xmlStr xmlStr
     * @return Document
     */
    public static Document stringToDom(String xmlStr) throws DocumentException {
        // A fresh reader per call means the features below apply only to this parse. They must be
        // set before `read`.
        SAXReader reader = new SAXReader();
        try {
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A failure to set a feature is wrapped so callers deal with a single exception type,
            // the same one that parse errors raise.
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(xmlStr));
    }

    /**
     * @Title: toDocumentString
     * @Description: TODO(bean to xml)
     * @param obj obj
     * @return 转换失败返回null
     */
    public static String toDocumentString(Object obj) {
        String xml = null;
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;

        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            // If no parser can be configured, the result is null.
            return xml;
        }
        org.w3c.dom.Document newDocument = docBuilder.newDocument();
        XMLConverter converter = new XMLConverter();

        try {
            // Any exception while marshalling is printed and gives null, so a partly filled
            // document is never serialised.
            converter.marshal(obj, newDocument);
        } catch (Exception e) {
            e.printStackTrace();
            return xml;
        }

        // Null here means serialisation failed inside `toString`.
        xml = toString(newDocument);

        return xml;
    }

    /**
     * @Title: toDocumentString
     * @Description: 将集合中的每个对象转换为eleName元素,放在rootName根元素下
     * @param objList
     * @param rootName
     * @param eleName
     * @return 转换失败返回null
     */
    public static String toDocumentString(Collection objList, String rootName, String eleName) {
        String xml = null;
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;

        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return xml;
        }

        org.w3c.dom.Document newDocument = docBuilder.newDocument();
        // `rootName` must be a legal XML name, otherwise `createElement` throws `DOMException`. An
        // empty collection yields a document holding only this root.
        org.w3c.dom.Element rootElement = newDocument.createElement(rootName);

        newDocument.appendChild(rootElement);

        XMLConverter converter = new XMLConverter();

        Iterator iter = objList.iterator();

        while (iter.hasNext()) {
            Object obj = iter.next();

            org.w3c.dom.Element ele = newDocument.createElement(eleName);
            // Each object gets its own `eleName` element, attached before marshalling. For two
            // objects with "rows"/"row" the output holds `<rows><row>…</row><row>…</row></rows>`.
            rootElement.appendChild(ele);

            try {
                converter.marshal(obj, ele);
            } catch (Exception e) {
                e.printStackTrace();
                // The first object that fails to marshal discards the whole document, including
                // the objects already converted.
                return xml;
            }
        }

        xml = toString(newDocument);

        return xml;
    }

    /**
     * @Title: toString
     * @Description: TODO(dom to string)
     * @param dom
     * @return 转换失败返回null
     */
    public static String toString(Node dom) {
        String xmlStr = null;
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transFormer;

        try {
            // A transformer built with no stylesheet copies the tree unchanged. Default output
            // settings write an XML declaration and no indentation.
            transFormer = transFactory.newTransformer();
            DOMSource domSource = new DOMSource(dom);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);

            transFormer.transform(domSource, result);
            xmlStr = stringWriter.getBuffer().toString();

            return xmlStr;
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }


        // Reached only after a transformer exception has been printed.
        return null;
    }
}
