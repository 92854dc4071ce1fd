/*
 * Turns XML query descriptions into SQL, runs them through a DAO bean taken from the Spring
 * context, and writes the returned rows back out as XML, with parallel dom4j and W3C DOM versions
 * of each step. A doXmlSql call walks each control element under root/mycontrol, builds its SQL
 * with getDynamicSql, runs it through the BaseDaoImpl bean named by the control's dao attribute,
 * and passes the row list to list2Element or toElement. Those write a control element whose data
 * child holds row and column elements. An optional results child chooses the columns and their
 * order (parseResultXML), or, for a ComboBox, which properties give each option's key and label.
 * dynamicQuery instead asks the DAO for finished XML and nests it under a control.
 */
package com.valritia.standard.common.db;

import com.valritia.standard.common.doc.Converter;
import com.valritia.standard.common.doc.XMLConverter;
import com.valritia.standard.common.exception.UnsupportedDefinitionException;
import com.valritia.standard.common.util.reflection.ReflectionUtils;
import com.valritia.standard.common.util.xml.XMLUtils;
import com.valritia.standard.spring.DefaultApplicationContextAware;
import com.valritia.standard.spring.db.mb.dao.impl.BaseDaoImpl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.SneakyThrows;

import org.apache.ibatis.jdbc.SqlBuilder;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.context.ApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDaoAssistant {
	private Converter xmlConverter;
	
	/**
	 * Builds an empty W3C Document with a default factory; every W3C element built here is created
	 * through such a document, which then owns it.
	 */
	private static Document createDocument() throws ParserConfigurationException{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		builder = factory.newDocumentBuilder();
		return builder.newDocument();
	}
	// Builds the SQL from the select, from, where, and, or, order_by, group_by, limit and offset nodes of <sql>
	private String getDynamicSql(Element document){
		List<Element> mySqls = null;
		List<Element> selectList = null;
		List<Element> froms = null;
		List<Element> wheres = null;
		List<Element> ands = null;
		List<Element> ors = null;
		List<Element> order_bys = null;
		List<Element> group_bys = null;
		List<Element> limits = null;
		List<Element> offsets = null;
		String limit = null;
		String offset = null;
		// Only the first sql child is used, and select and from are required here:
		// iterator().next() throws NoSuchElementException when the node is missing.
		mySqls = document.selectNodes("sql");
		Element mySql = mySqls.iterator().next();
		// SqlBuilder keeps its clause state per thread, so BEGIN must come before the clause calls
		// and SQL() must be read last, all on one thread.
		SqlBuilder.BEGIN();
		selectList = mySql.selectNodes("select");
		SqlBuilder.SELECT(selectList.iterator().next().getText());
		froms = mySql.selectNodes("from");
		SqlBuilder.FROM(froms.iterator().next().getText());
		wheres = mySql.selectNodes("where");
		if(wheres!=null&&wheres.size()!=0){
			SqlBuilder.WHERE(wheres.iterator().next().getText());
		}
		ands = mySql.selectNodes("and");
		if(ands!=null&&ands.size()!=0){
			// Each and node adds AND() and then its own WHERE condition, so a where of a=1 with an
			// and of b=2 gives both conditions joined by AND; or nodes below are joined by OR in
			// the same way.
			for(Element element:ands){
				SqlBuilder.AND();
				SqlBuilder.WHERE(element.getText());
			}
		}
		ors = mySql.selectNodes("or");
		if(ors!=null&&ors.size()!=0){
			for(Element element:ors){
				SqlBuilder.OR();
				SqlBuilder.WHERE(element.getText());
			}
		}
		order_bys = mySql.selectNodes("order_by");
		if(order_bys!=null&&order_bys.size()!=0){
			for(Element element:order_bys){
				SqlBuilder.ORDER_BY(element.getText());
			}
		}
		group_bys = mySql.selectNodes("group_by");
		if(group_bys!=null&&group_bys.size()!=0){
			for(Element element:group_bys){
				SqlBuilder.GROUP_BY(element.getText());	
			}
		}
		limits = mySql.selectNodes("limit");
		if(limits!=null&&limits.size()!=0){
			// With several limit nodes the loop keeps only the text of the last one; offset below
			// works the same way.
			for(Element element:limits){
				limit = element.getText();
			}
		}
		offsets = mySql.selectNodes("offset");
		if(offsets!=null&&offsets.size()!=0){
			for(Element element:offsets){
				offset = element.getText();	
			}
		}
		
		
		// LIMIT and OFFSET are added as raw text after the builder's output, limit first: limit 10
		// and offset 20 give "... LIMIT 10 OFFSET 20".
		StringBuffer sb = new StringBuffer();
		sb.append(SqlBuilder.SQL());
		if(limit!=null){
			sb.append(" LIMIT ");
			sb.append(limit);
		}
		if(offset!=null){
			sb.append(" OFFSET ");
			sb.append(offset);
		}

		return sb.toString();
		
	}
	/**
	 * Same SQL shape as the dom4j version, but select, from and where are each optional
	 * (null-checked), and limit and offset come from the first matching child through getChild.
	 * getElementsByTagName searches all descendants, so item(0) is the first sql element in
	 * document order.
	 */
	private String getDynamicSql(org.w3c.dom.Element document){
		
		String limit = null;
		String offset = null;
		NodeList nodeList = document.getElementsByTagName("sql");
		
		Node mySql = nodeList.item(0);
		SqlBuilder.BEGIN();
		Node selectX = XMLUtils.getChild(mySql,"select");
		if(selectX!=null) SqlBuilder.SELECT(selectX.getTextContent());
		
		Node fromX = XMLUtils.getChild(mySql,"from");
		if(fromX!=null) SqlBuilder.FROM(fromX.getTextContent());
		Node whereX = XMLUtils.getChild(mySql,"where");
		if(whereX!=null) SqlBuilder.WHERE(whereX.getTextContent());
		List<Node> ands = XMLUtils.parseNodes((org.w3c.dom.Element)mySql,"", "and");
		for(Node element:ands){
			SqlBuilder.AND();
			SqlBuilder.WHERE(element.getTextContent());
		}
		
		List<Node> ors = XMLUtils.parseNodes((org.w3c.dom.Element)mySql,"","or");
		for(Node element:ors){
			SqlBuilder.OR();
			SqlBuilder.WHERE(element.getTextContent());
		}
		List<Node> order_bys = XMLUtils.parseNodes((org.w3c.dom.Element)mySql,"","order_by");
		for(Node element:order_bys){
			SqlBuilder.ORDER_BY(element.getTextContent());
		}
		List<Node> group_bys = XMLUtils.parseNodes((org.w3c.dom.Element)mySql,"","group_by");
		for(Node element:group_bys){
			SqlBuilder.GROUP_BY(element.getTextContent());
		}
		Node limitX = XMLUtils.getChild(mySql,"limit");
		if(limitX!=null) limit=limitX.getTextContent();
		Node offsetX = XMLUtils.getChild(mySql,"offset");
		if(offsetX!=null) offset=offsetX.getTextContent();
		
		StringBuffer sb = new StringBuffer();
		sb.append(SqlBuilder.SQL());
		if(limit!=null){
			sb.append(" LIMIT ");
			sb.append(limit);
		}
		if(offset!=null){
			sb.append(" OFFSET ");
			sb.append(offset);
		}
		return sb.toString();
		
	}
	
	/**
	 * For a control whose type is exactly "ComboBox" (case-sensitive), this returns null and the
	 * caller adds nothing. Otherwise it copies every control map entry onto a new control element
	 * as an attribute (keys and values must be Strings, or the cast fails) and adds one row per
	 * list item, with a column for each getter.
	 */
	public static Element list2Element(List list,Map control){
		org.dom4j.Document document = DocumentHelper.createDocument();
		if(control.containsKey("type")&&((String)control.get("type")).equals("ComboBox")){
			
			return null;
			
		}else{
			Element control_ele = document.addElement("control");
			Set<Map.Entry<String, String>> attributes = control.entrySet();
			for(Map.Entry<String, String> attribute:attributes){
				control_ele.addAttribute(attribute.getKey(), attribute.getValue());
			}
			Element data = control_ele.addElement("data");
			for(Object o:list){
				setDataNode(data,o);
			}
			
		}
		return document.getRootElement();

	}
	/**
	 * Unlike the two-argument version, ComboBox is matched ignoring case. A ComboBox gets a single
	 * row holding one column per list item. Any other type gets one row per item, limited to the
	 * columns named by results; if results names none, data stays empty.
	 */
	public static Element list2Element(List list,Map control,Element results){
		//For a ComboBox control the key and value columns are taken from
		//<results><field type="key|value">name</field></results>
		String key_field = null;
		String default_val = null;
		String value_field = null;
		org.dom4j.Document document = DocumentHelper.createDocument();
		Element control_ele = document.addElement("control");
		Set<Map.Entry<String, String>> attributes = control.entrySet();
		for(Map.Entry<String, String> attribute:attributes){
			control_ele.addAttribute(attribute.getKey(), attribute.getValue());
		}
		Element data = control_ele.addElement("data");
		List resultList = parseResultXML(results);
		if(control.containsKey("type")&&((String)control.get("type")).equalsIgnoreCase("ComboBox")){
			
			List fields = results.selectNodes("field");
			// If several fields share a type, the last one wins; the default attribute is read
			// only from the key field.
			for(Iterator it = fields.iterator(); it.hasNext();){
				Element el = (Element) it.next();
				String type_field = XMLUtils.getAttributeValue(el, "type");
				if(type_field.equalsIgnoreCase("key")){
					key_field = el.getText();
					default_val = XMLUtils.getAttributeValue(el,"default");
				}
				else if(type_field.equalsIgnoreCase("value")){
					value_field = el.getText();
				}
			}
			Element row = data.addElement("row");
			for(Object o:list){
				setComboxNode(row,o,key_field,default_val,value_field);
			}
		}else{
			if(resultList.size()>0) 
				for(Object o:list){
					setDataNode(data,o,resultList);
				}
		}
		return document.getRootElement();
	}
	/**
	 * W3C counterpart of the dom4j overload. It returns the control element of a freshly created
	 * document, so callers must import it before adding it to another document, as doXmlSql does
	 * with importNode.
	 */
	public static org.w3c.dom.Element  list2Element(List list,Map control,org.w3c.dom.Element results){
		//For a ComboBox control the key and value columns are taken from
		//<results><field type="key|value">name</field></results>
		String key_field = null;
		String default_val = null;
		String value_field = null;
		Document document;
		try {
			document = createDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			document = null;
		}
		org.w3c.dom.Element control_ele = document.createElement("control");
		document.appendChild(control_ele);
		Set<Map.Entry<String, String>> attributes = control.entrySet();
		for(Map.Entry<String, String> attribute:attributes){
			control_ele.setAttribute(attribute.getKey(), attribute.getValue());
		}
		org.w3c.dom.Element data = document.createElement("data");
		control_ele.appendChild(data);
		List resultList = parseResultXML(results);
		if(control.containsKey("type")&&((String)control.get("type")).equalsIgnoreCase("ComboBox")){
			
			NodeList fields = results.getElementsByTagName("field");
			for(int i=0;i<fields.getLength();i++){
				org.w3c.dom.Element el = (org.w3c.dom.Element)fields.item(i);
				String type_field = el.getAttribute("type");
				if(type_field.equalsIgnoreCase("key")){
					key_field = el.getTextContent();
					// getAttribute returns "" rather than null when default is absent, which
					// affects the default check in setComboxNode.
					default_val = el.getAttribute("default");
				}
				else if(type_field.equalsIgnoreCase("value")){
					value_field = el.getTextContent();
				}
			}
			org.w3c.dom.Element row = document.createElement("row");
			data.appendChild(row);
			for(Object o:list){
				setComboxNode(row,o,key_field,default_val,value_field);
			}
		}else{
			if(resultList.size()>0) 
				for(Object o:list){
					setDataNode(data,o,resultList);
				}
		}
		
		
		return control_ele;
	}
	/**
	 * Each result's name goes to the position in its index attribute or, without one, to its
	 * position among the result nodes; padding nulls are removed at the end, so only relative
	 * order survives. Example: a with index 2, then b without index (position 1): a gives
	 * [null,null,a], b fills slot 1 giving [null,b,a], and the result is [b,a].
	 */
	public static List parseResultXML(Element root){
		List<String> resultList = new ArrayList<String>();
		if(root==null) return resultList;
		List result = root.selectNodes("result");
		if(result.size()!=0){
			int i=0;
			for(java.util.Iterator it = result.iterator() ; it.hasNext();  ){
				Element node = (Element)it.next();
				String name = XMLUtils.getAttributeValue(node, "name");
				String index = XMLUtils.getAttributeValue(node,"index");
				if(index!=null){
					// A non-numeric index throws NumberFormatException.
					putResult(resultList,Integer.parseInt(index),name);
				}else{
					putResult(resultList,i,name);
				}
				i++;
			}
			
		}
		resultList.removeAll(Collections.singleton(null));
		return resultList;
	}
	
	/**
	 * Same placement as the dom4j version, but a missing attribute reads as "", so the index test
	 * is length()>0; getElementsByTagName also collects result elements nested at any depth.
	 */
	public static List parseResultXML(org.w3c.dom.Element root){
		List<String> resultList = new ArrayList<String>();
		if(root==null) return resultList;
		NodeList result = root.getElementsByTagName("result");
		for(int i=0;i<result.getLength();i++){
			org.w3c.dom.Element node = (org.w3c.dom.Element)result.item(i);
			String name = node.getAttribute("name");
			String index = node.getAttribute("index");
			if(index.length()>0){
				putResult(resultList,Integer.parseInt(index),name);
			}else{
				putResult(resultList,i,name);
			}
		}
		resultList.removeAll(Collections.singleton(null));
		return resultList;
	}
	
	/**
	 * Pads the list with nulls up to pos, then fills the slot if it is a null placeholder, or else
	 * inserts there and shifts later names right. Example: two names both at index 0: [a] becomes
	 * [b,a], so the later one ends up first.
	 */
	private static void putResult(List<String> resultList,int pos,String name){
		while(resultList.size()<pos) resultList.add(null);
		if(pos<resultList.size()&&resultList.get(pos)==null) resultList.set(pos,name);
		else resultList.add(pos,name);
	}
	
	/**
	 * Adds one column per item to the single ComboBox row: the key getter's value (null becomes
	 * "") goes in the value attribute, and the value getter's result is the text. Getters are
	 * looked up as "get" plus the field text exactly as given in results.
	 */
	private static void setComboxNode(Element row,Object o,String key_field,String default_val,String value_field){
		try {
			Method key_method = ReflectionUtils.findMethod(o,"get"+key_field);
			Method value_method = ReflectionUtils.findMethod(o,"get"+value_field);
			// The column is attached before the getters run, so if a reflection call fails the
			// exception is only printed and a partly filled column stays in the row.
			Element col = row.addElement("column");
			String parseStr=null;
			Object key_object = key_method.invoke(o);
			if(key_object==null) parseStr="";
			else parseStr = key_object.toString();
			col.addAttribute("value",parseStr);
			// The default flag is set when the key equals default_val ignoring case; a null
			// default_val never matches.
			if(parseStr.equalsIgnoreCase(default_val)){
				col.addAttribute("default", "true");
			}
			Object c_object = value_method.invoke(o);
			if(c_object==null) c_object="";
			col.setText(c_object.toString());
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * W3C version of the ComboBox column writer. Here default_val comes from getAttribute, so
	 * without a default attribute it is "", and an item whose key getter returns null (rendered
	 * "") gets default="true".
	 */
	private static void setComboxNode(org.w3c.dom.Element row,Object o,String key_field,String default_val,String value_field){
		Document document = null;
		try {
			document = row.getOwnerDocument();
			
			Method key_method = ReflectionUtils.findMethod(o,"get"+key_field);
			Method value_method = ReflectionUtils.findMethod(o,"get"+value_field);
			org.w3c.dom.Element col = document.createElement("column");
			row.appendChild(col);
			String parseStr=null;
			Object key_object = key_method.invoke(o);
			if(key_object==null) parseStr="";
			else parseStr = key_object.toString();
			col.setAttribute("value",parseStr);
			if(parseStr.equalsIgnoreCase(default_val)){
				col.setAttribute("default", "true");
			}
			Object c_object = value_method.invoke(o);
			if(c_object==null) c_object="";
			col.setTextContent(c_object.toString());
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes one column for each public method, inherited ones included, whose name starts with
	 * "get", except getClass; the column name is the rest of the name in lower case, so
	 * getUserName gives "username". getMethods returns methods in no set order, so column order is
	 * not fixed. A getter that needs arguments fails in invoke, and its column is left with no
	 * text.
	 */
	private static void setDataNode(Element data,Object o){
		Element row = data.addElement("row");
		Method[] methods = o.getClass().getMethods();
		for(Method method:methods){
			String m_name = method.getName();
			if(!m_name.equals("getClass")&&m_name.substring(0,3).equals("get")){
				Element cell = row.addElement("column");
				cell.addAttribute("name", m_name.substring(3).toLowerCase());
				
				try {
					Object c_object = method.invoke(o);
					if(c_object==null) c_object="";
					cell.setText(c_object.toString());
				}  catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * For each requested name, in results order, uses the first public method whose name equals
	 * "get" plus that name ignoring case, so "userName" matches getUsername. The column keeps the
	 * spelling from results. No column is written when no getter matches, when it returns null, or
	 * when it throws.
	 */
	public static void setDataNode(Element data,Object o,List resultList){
		Element row = data.addElement("row");
		Method[] methods = o.getClass().getMethods();
		for (Iterator it = resultList.iterator(); it.hasNext();) {
			String el = (String) it.next();
			String cell_value = null;
			for (Method method : methods) {
				String m_name = method.getName();
				if (!m_name.equalsIgnoreCase("get" + el)) {
					continue;
				}
				try {
					Object c_object = method.invoke(o);
					if (c_object != null) {
						cell_value = c_object.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			if (cell_value == null) {
				continue;
			}
			Element cell = row.addElement("column");
			cell.addAttribute("name", el);
			cell.setText(cell_value);
		}
	}
	/**
	 * Without a results list, the row content is whatever XMLConverter.marshal writes into data
	 * for the object; any failure is printed and the item adds nothing further.
	 */
	private static void setDataNode(org.w3c.dom.Element data,Object o){
		
		XMLConverter xmlconverter = new XMLConverter();
		
		try {
			xmlconverter.marshal(o, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * W3C version of the results-driven row writer; new nodes are created through data's owner
	 * document so they can be appended under it.
	 */
	public static void setDataNode(org.w3c.dom.Element data,Object o,List resultList){
		Document document = data.getOwnerDocument();
		
		org.w3c.dom.Element row = document.createElement("row");
		data.appendChild(row);
		Method[] methods = o.getClass().getMethods();
		for (Iterator it = resultList.iterator(); it.hasNext();) {
			String el = (String) it.next();
			String cell_value = null;
			for (Method method : methods) {
				String m_name = method.getName();
				if (!m_name.equalsIgnoreCase("get" + el)) {
					continue;
				}
				try {
					Object c_object = method.invoke(o);
					if (c_object != null) {
						cell_value = c_object.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			if (cell_value == null) {
				continue;
			}
			org.w3c.dom.Element cell = document.createElement("column");
			row.appendChild(cell);
			cell.setAttribute("name", el);
			cell.setTextContent(cell_value);
		}
	}

	/**
	 * W3C counterpart of the two-argument list2Element: null for an exact "ComboBox" type,
	 * otherwise a new document's control element with one marshalled entry per list item.
	 */
	public static org.w3c.dom.Element toElement(List list,Map control){
		Document document;
		org.w3c.dom.Element  result = null;
		try {
			document = createDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			document = null;
		}
		
		if(control.containsKey("type")&&((String)control.get("type")).equals("ComboBox")){
			
			return result;
			
		}else{
			org.w3c.dom.Element control_ele = document.createElement("control");
			document.appendChild(control_ele);
			Set<Map.Entry<String, String>> attributes = control.entrySet();
			for(Map.Entry<String, String> attribute:attributes){
				control_ele.setAttribute(attribute.getKey(), attribute.getValue());
			}
			org.w3c.dom.Element data = document.createElement("data");
			control_ele.appendChild(data);
			for(Object o:list){
				setDataNode(data,o);
			}
			return control_ele;
			
		}
	}
	
	
	
	@SneakyThrows
	public org.dom4j.Document doXmlSql(org.dom4j.Document document){
		ApplicationContext ac = DefaultApplicationContextAware.getContext();
		org.dom4j.Document result_d = DocumentHelper.createDocument();
		Element mycontrol = result_d.addElement("root").addElement("mycontrol");
			List<Element> controls = XMLUtils.parseNodes(document,"//root/mycontrol/control");
			
			for(Element control:controls){
				List results = null;
				Map ctrlMap = XMLUtils.getAttributeMap(control, new String[]{"id","type"});
				String beanName = XMLUtils.getAttributeValue(control, "dao");
				if(beanName==null) continue;
				String sql = getDynamicSql(control);
				
				if(ac!=null){
					Object daoObject = ac.getBean(beanName);
					if(daoObject instanceof BaseDaoImpl){
						BaseDaoImpl myDAO = (BaseDaoImpl)daoObject;
						List li = myDAO.doXmSql(sql);
						results = control.selectNodes("results");
						Element ele = null;
						// Only the first results child is used; without one, the control is
						// rendered from all getters.
						if(results.size()>0){
							ele = list2Element(li,ctrlMap,(Element)results.iterator().next());
						}else{
							ele = list2Element(li,ctrlMap);
						}
						// A null element comes from a ComboBox control that has no results child,
						// and is left out of the output.
						if(ele!=null) mycontrol.add(ele);
					}else{
						throw new UnsupportedDefinitionException();
					}
				}
			}
			
		return result_d;
	}
	
	/**
	 * W3C version of doXmlSql. The input's first child is taken as the root element, so anything
	 * placed before it, such as a comment, changes which node is searched. A missing dao attribute
	 * reads as "" and the control is skipped.
	 */
	@SneakyThrows
	public Document doXmlSql(Document document){
		ApplicationContext ac = DefaultApplicationContextAware.getContext();
		Document result_d = null;
		try {
			result_d = createDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		org.w3c.dom.Element root = result_d.createElement("root");
		result_d.appendChild(root);
		org.w3c.dom.Element mycontrol = result_d.createElement("mycontrol");
		root.appendChild(mycontrol);
			Node rootNode = document.getFirstChild();
			List<Node> controls = XMLUtils.parseNodes((org.w3c.dom.Element) rootNode,"root:mycontrol","control");
			
			for(Node node:controls){
				org.w3c.dom.Element control = (org.w3c.dom.Element)node;
				Map ctrlMap = XMLUtils.getAttributeMap(control, new String[]{"id","type"});
				String beanName = control.getAttribute("dao");
				if(beanName.length()==0) continue;
				String sql = getDynamicSql(control);
				
				if(ac!=null){
					Object daoObject = ac.getBean(beanName);
					if(daoObject instanceof BaseDaoImpl){
						BaseDaoImpl myDAO = (BaseDaoImpl)daoObject;
						List li = myDAO.doXmSql(sql);
						Node results_n = XMLUtils.getChild(control, "results");
						org.w3c.dom.Element ele = null;
						if(results_n!=null){
							ele = list2Element(li,ctrlMap,(org.w3c.dom.Element)results_n);
						}else{
							ele = toElement(li,ctrlMap);
						}
						// ele belongs to the document built inside list2Element or toElement, so
						// it is deep-copied with importNode; appending it directly would raise a
						// DOM WRONG_DOCUMENT_ERR.
						if(ele!=null) mycontrol.appendChild(result_d.importNode(ele, true));
					}else{
						throw new UnsupportedDefinitionException();
					}
				}
			}
			
		return result_d;
	}
	
	@SneakyThrows
	public org.dom4j.Document dynamicQuery(org.dom4j.Document document){

		ApplicationContext ac = DefaultApplicationContextAware.getContext();

		org.dom4j.Document result_d = DocumentHelper.createDocument();
		Element mycontrol = result_d.addElement("root").addElement("mycontrol");
		List<Element> controls = XMLUtils.parseNodes(document,"//root/mycontrol/control");
		
		for(Element control:controls){
			String beanName = XMLUtils.getAttributeValue(control, "dao");
			if(beanName==null) continue;
			String sql = getDynamicSql(control);
			
			if(ac!=null){
				Object daoObject = ac.getBean(beanName);
				if(daoObject instanceof BaseDaoImpl){
					BaseDaoImpl myDAO = (BaseDaoImpl)daoObject;
					String xml = myDAO.queryXmlSql(sql, true,false,"");
					Element ele = mycontrol.addElement("control").addAttribute("id", XMLUtils.getAttributeValue(control, "id"));
					// detach() removes the root from its parsed document so it can be added under
					// ele.
					ele.add(DocumentHelper.parseText(xml).getRootElement().detach());
				}else{
					throw new UnsupportedDefinitionException();
				}
			}
		}
			
		return result_d;
	}
	
	public Converter getXmlConverter() {
		return xmlConverter;
	}
	public void setXmlConverter(Converter xmlConverter) {
		this.xmlConverter = xmlConverter;
	}
	

}
