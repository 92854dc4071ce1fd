/*
 * XML helpers built on three libraries: XStream turns beans and lists into XML text, dom4j parses
 * strings and reads attributes or XPath selections, and W3C DOM methods find children, collect
 * attributes, gather descendants by name and serialize nodes. Several methods come as overloads
 * that differ by element type, one for dom4j and one for DOM. stringToDom produces the dom4j
 * Document that parseNodes(Document, String) queries.
 */
package com.valritia.standard.common.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 此类用于xml操作，将bean转换为xml以及解析xml
 */
public class XMLUtils {
	/**
	 * 将bean转换为xml
	 * @return 返回转换后的xml串
	 */
	public static String bean2xml (final Object bean) {
		// Each call builds a new XStream with the DOM driver; without an alias, elements are named
		// by fully qualified class names.
		XStream x = new XStream(new DomDriver());
		return x.toXML(bean);
	}
	
	/**
	 * 将bean转换为xml，并为type设置别名alias
	 * @return 返回转换后的xml串
	 */
	public static String bean2xml (final Object bean, final Class type,final String alias) {
		XStream x = new XStream(new DomDriver());
		// Registers alias as the element name written for instances of type.
		x.alias(alias, type);
		return x.toXML(bean);
	}
	
	/**
	 * 获取element属性为name的属性
	 * @param element 要获取属性的element
	 * @param name 要获取的属性名称
	 * @return 返回这个属性的值，不存在时返回null
	 */
	public static String getAttributeValue (final Element element, final String name) {
		String ret = null;
		Attribute a = element.attribute(name);
		if (a != null) {
			ret = a.getValue();
		}
		
		return ret;
	}
	
	/**
	 * 通过element获取其子集，这属于浅查找，即不寻找其子子集
	 * @param name 子节点名称，不区分大小写
	 * @return 第一个匹配的子节点，没有时返回null
	 */
	public static Node getChild (final Node element, final String name) {
		Node result = null;
		
		NodeList list = element.getChildNodes ();
		for (int i=0;i < list.getLength();i++) {
			Node n = list.item(i);
			// Only direct children are checked, with names compared ignoring case; text nodes
			// match under their "#text" name.
			if (n.getNodeName().equalsIgnoreCase(name)) {
				result = n;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取元素的属性集合
	 */
	public static Map getAttributeMap (final Element element, final String[] names) {
		Map ret = new HashMap();
		for (String name : names) {
			String value = getAttributeValue (element,name);
			// Absent attributes are left out, so the map may hold fewer keys than names.
			if (value != null) {
				ret.put(name, value);
			}
		}
		
		return ret;
	}
	
	/**
	 * 获取元素的属性集合
	 */
	public static Map getAttributeMap (final org.w3c.dom.Element element, final String[] names) {
		Map ret = new HashMap();
		for (String name : names) {
			// DOM getAttribute returns "" for an absent attribute, so presence is checked instead,
			// as in the dom4j overload.
			String value = element.getAttribute(name);
			if (element.hasAttribute(name)) {
				ret.put(name, value);
			}
		}
		
		return ret;
	}
	
	/**
	 * 获取某个xpath下的节点
	 */
	public static List parseNodes (final Document dom, final String xpath) {
		// Evaluates the XPath expression against the whole document and returns the matching dom4j
		// nodes.
		return dom.selectNodes(xpath);
	}
	
	public static List parseNodes (final org.w3c.dom.Element dom, final String foo, final String nodeName ){

		List tempList = new ArrayList();

		// Matches descendants at any depth, then compares the qualified node name exactly.
		NodeList nl = dom.getElementsByTagName ("*"); 
		for (int i = 0; i < nl.getLength (); i++){
			Node temp = nl.item (i);
			// Unlike getChild, this match is exact and case-sensitive.
			if (temp.getNodeName ().equals (nodeName)){
				tempList.add (temp);
			}
		}
		return tempList;
	}
	
	/**
	 * 将字符串转换为dom文档
	 */
	public static Document stringToDom (final String str) throws DocumentException {
		SAXReader reader = new SAXReader();
		// 不加载外部实体和外部DTD
		try {
			// A parser that lacks a feature throws SAXException, which is only printed, and
			// parsing continues with that feature unchanged.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// Malformed input throws DocumentException to the caller.
		return reader.read(new StringReader(str));
	}
	
	/**
	 * 将dom转换为xml串
	 */
	public static String toString (Node node){
		try {
			DOMSource domSource=new DOMSource(node);
			StringWriter strWriter=new StringWriter();
			StreamResult strResult=new StreamResult(strWriter);
			TransformerFactory tf=TransformerFactory.newInstance();
			// A transformer with no stylesheet copies the node unchanged into the writer.
			Transformer transformer=tf.newTransformer();
			transformer.transform(domSource,strResult);
			return strWriter.getBuffer().toString();
		} catch(TransformerConfigurationException e) {
			e.printStackTrace();
		} catch(TransformerException e) {
			e.printStackTrace();
		}
		 // Returns null only when the transformer could not be created or the transform failed.
		 return null;
	}
	
	/**
	 * 将对象列表转换为xml
	 */
	public static String list2xml (final List obj) {
		StringBuffer buf = new StringBuffer ();
		for (Object o : obj) {
			// Outputs are concatenated with no enclosing root, so a list of several beans yields
			// several top-level XML fragments.
			buf.append(bean2xml(o));
		}
		
		return buf.toString();
	}
}
