/*
 * Round-trips Item through JSONConverter, XMLConverter, the XmlMarshaller/XmlUnmarshaller JAXB
 * helpers and the XMLUtils bean/list serialisers, then checks the JAXB field adapters declared on
 * Item. Each unmarshal runs on a converter that was first given a JAXB Unmarshaller for Item,
 * while marshal is also called on converters with no marshaller set. Order shows
 * XmlElementExtension paths mapping nested elements of any document shape onto flat fields.
 */
package com.valritia.standard.common.doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.doc.adapter.TimestampTypeAdapter;
import com.valritia.standard.common.doc.result.StringValueResult;
import com.valritia.standard.common.geographies.GPoint;
import com.valritia.standard.common.geographies.GPolygon;
import com.valritia.standard.common.util.date.DateUtils;
import com.valritia.standard.common.util.json.JsonUtils;
import com.valritia.standard.common.util.xml.XMLUtils;
import com.valritia.standard.common.util.xml.XmlElementExtension;
import com.valritia.standard.common.util.xml.XmlMarshaller;
import com.valritia.standard.common.util.xml.XmlUnmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class ConverterTest {

	/** Job: an object to JSON and back. */
	@Test
	public void jsonRoundTrip() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new JSONConverter().marshal(new Item("pen", 3), os);
		String mapped = os.toString("UTF-8");
		// The JSON carries an "item" key, which is the root element name JAXB derives from Item.
		assertTrue(mapped, mapped.contains("\"item\"") && mapped.contains("\"name\":\"pen\""));
		JSONConverter converter = new JSONConverter();
		// The JSONConverter reads back only after it is given an Unmarshaller built from Item's
		// JAXB context.
		converter.setUnmarshaller(JAXBContext.newInstance(Item.class).createUnmarshaller());
		Item pen = (Item) converter.unmarshal(new ByteArrayInputStream(os.toByteArray()));
		assertEquals("pen", pen.name);
		assertEquals(3, pen.count);

		StringValueResult result = new StringValueResult();
		result.setResultObj("北京");
		result.setOperateCode(5);
		// toMarshalString's JSON must parse back through JsonUtils with the result object and
		// operate code unchanged.
		String json = result.toMarshalString();
		StringValueResult back = (StringValueResult) JsonUtils.parse(
				new ByteArrayInputStream(json.getBytes("UTF-8")), StringValueResult.class);
		assertEquals("北京", back.getResultObj());
		assertEquals(5, back.getOperateCode());
		// For StringValueResult the raw marshaller types are just the class itself.
		assertArrayEquals(new Class[] { StringValueResult.class },
				JsonUtils.getMarshallerRawTypes(StringValueResult.class));
	}

	/** Job: an object to XML and back (JAXB converters and XStream). */
	@Test
	public void xmlRoundTrip() throws Exception {
		XMLConverter converter = new XMLConverter();
		converter.setMarshaller(JAXBContext.newInstance(Item.class).createMarshaller());
		converter.setUnmarshaller(JAXBContext.newInstance(Item.class).createUnmarshaller());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		converter.marshal(new Item("cup", 2), os);
		Item back = (Item) converter.unmarshal(new ByteArrayInputStream(os.toByteArray()));
		assertEquals("cup", back.name);
		assertEquals(2, back.count);

		// File-path round trip through a temporary file, deleted once read back.
		File file = File.createTempFile("item", ".xml");
		converter.convertFromObjectToXML(new Item("box", 9), file.getPath());
		assertEquals("box", ((Item) converter.convertFromXMLToObject(file.getPath())).name);
		file.delete();

		org.w3c.dom.Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Marshalling into an empty W3C document adds the item's elements to that document.
		converter.marshal(new Item("dom", 1), dom);
		assertEquals("dom", dom.getElementsByTagName("name").item(0).getTextContent());

		StringWriter w = new StringWriter();
		XmlMarshaller.jaxbMarshal(new Item("pot", 4), w);
		Item pot = (Item) XmlUnmarshaller.jaxbUnmarshal(
				new ByteArrayInputStream(w.toString().getBytes("UTF-8")), Item.class);
		assertEquals(4, pot.count);

		Order order = new Order();
		// Order's fields are filled from the /req/head/no and /req/body/qty paths, and "12"
		// becomes the int 12.
		XmlUnmarshaller.unmarshal(order, XMLUtils.stringToDom(
				"<req><head><no>A-1</no></head><body><qty>12</qty></body></req>"));
		assertEquals("A-1", order.no);
		assertEquals(12, order.qty);

		// bean2xml uses the given alias as root. list2xml names each element by Item's fully
		// qualified class name, so splitting on that tag yields three pieces for two items, and 3
		// - 1 = 2.
		String xs = XMLUtils.bean2xml(new Item("tea", 1), Item.class, "item");
		assertTrue(xs, xs.startsWith("<item>") && xs.contains("<name>tea</name>"));
		assertEquals(2, XMLUtils.list2xml(Arrays.asList(new Item("a", 1), new Item("b", 2)))
				.split("<com.valritia.standard.common.doc.Item>").length - 1);
	}

	/** Job: JAXB field adapters. */
	@Test
	public void fieldAdapters() throws Exception {
		Item item = new Item("x", 0);
		item.day = DateUtils.parseDate("2024/03/15 10:20:30");
		// The stamp is the day plus 250 ms, which lets the round trip show whether milliseconds
		// survive.
		item.stamp = new Timestamp(item.day.getTime() + 250);
		item.secret = "密码 secret";
		item.point = new GPoint(1.5, -2);
		item.area = new GPolygon("((0,0),(0,2),(2,2))");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new XMLConverter().marshal(item, os);
		String xml = os.toString("UTF-8");
		// The day is written in the adapter's slash-separated pattern, and the secret never
		// appears as plain text because Base64StringTypeAdapter encodes it.
		assertTrue(xml, xml.contains("<day>2024/03/15 10:20:30</day>") && !xml.contains("密码"));

		XMLConverter in = new XMLConverter();
		in.setUnmarshaller(JAXBContext.newInstance(Item.class).createUnmarshaller());
		Item back = (Item) in.unmarshal(new ByteArrayInputStream(os.toByteArray()));
		assertEquals(item.day, back.day);
		assertEquals(item.day.getTime(), back.stamp.getTime()); // milliseconds are not kept
		assertEquals("密码 secret", back.secret);
		assertEquals(item.point, back.point);
		assertEquals(item.area, back.area);
		// TimestampTypeAdapter formats to whole seconds in the same pattern as the day field,
		// dropping the 250 ms.
		assertEquals("2024/03/15 10:20:30", new TimestampTypeAdapter().marshal(item.stamp));
	}

	/**
	 * Each XmlElementExtension path starts at the document root, which lets Order read a
	 * req/head/body layout that its own field names do not match.
	 */
	@XmlRootElement
	public static class Order {
		@XmlElement
		@XmlElementExtension(path = "/req/head/no")
		String no;
		@XmlElement
		@XmlElementExtension(path = "/req/body/qty")
		int qty;

		public void setNo(String no) {
			this.no = no;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}
	}
}
