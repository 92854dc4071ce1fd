/*
 * Parses one small control document and queries it with the dom4j-based XMLUtils of this package
 * and of common.util, then with W3C DOM nodes, and finally serializes Item objects to XML. Both
 * parsers read the same XML constant, so counts such as the two control elements must agree.
 */
package com.valritia.standard.common.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.doc.Item;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Test;

public class XmlUtilsTest {

	private static final String XML = "<root><mycontrol><control id='c1' type='Grid'><sql/></control>"
			+ "<control id='c2'><sql/></control></mycontrol></root>";

	/** Job: parse and query XML (dom4j and w3c DOM, both XMLUtils). */
	@Test
	public void parseAndQuery() throws Exception {
		Document doc = XMLUtils.stringToDom(XML);
		List controls = XMLUtils.parseNodes(doc, "//root/mycontrol/control");
		assertEquals(2, controls.size());
		Element c1 = (Element) controls.get(0);
		// Only attributes present on the element are mapped: dao is asked for but absent, so it
		// gets no key.
		Map attrs = XMLUtils.getAttributeMap(c1, new String[] { "id", "type", "dao" });
		assertEquals("Grid", attrs.get("type"));
		assertTrue(!attrs.containsKey("dao"));
		assertNull(XMLUtils.getAttributeValue(c1, "dao"));
		assertEquals("c2", XMLUtils.getElement(doc, "//control[@id='c2']").attributeValue("id"));
		// getElement gives null when the path matches two elements, unlike the single match above.
		assertNull(XMLUtils.getElement(doc, "//control"));
		assertEquals(2, com.valritia.standard.common.util.XMLUtils.parseNodes(doc, "//control").size());
		// no external entity is read
		Document ent = XMLUtils.stringToDom("<!DOCTYPE r [<!ENTITY x SYSTEM \"file:///etc/passwd\">]><r>&x;</r>");
		// The entity reference resolves to no text, so the root's text is empty.
		assertEquals("", ent.getRootElement().getText());

		org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(XML.getBytes("UTF-8"))).getDocumentElement();
		// Even with an empty path, both control elements are found, although they sit below
		// mycontrol.
		assertEquals(2, XMLUtils.parseNodes(root, "", "control").size());
		assertEquals(2, com.valritia.standard.common.util.XMLUtils.parseNodes(root, "", "control").size());
		// The upper-case name still finds mycontrol, so child names match regardless of case.
		org.w3c.dom.Node mycontrol = XMLUtils.getChild(root, "MYCONTROL");
		assertEquals("mycontrol", mycontrol.getNodeName());
		assertTrue(XMLUtils.toString(mycontrol).contains("<control id=\"c2\">"));

		// A single Item is wrapped in an item element, with a child element per property such as
		// name.
		String one = XMLUtils.toDocumentString(new Item("pen", 1));
		assertTrue(one, one.contains("<item>") && one.contains("<name>pen</name>"));
		String many = XMLUtils.toDocumentString(Arrays.asList(new Item("a", 1), new Item("b", 2)), "items", "entry");
		// Splitting on the tag and subtracting one counts the entry elements: one per list item.
		assertEquals(2, many.split("<entry>").length - 1);
	}
}
