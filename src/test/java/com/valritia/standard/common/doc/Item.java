/*
 * Field-accessed JAXB bean shared by the converter and result-object tests. name and count are
 * plain elements; day, stamp, secret, point and area each pass through an XmlJavaTypeAdapter, so
 * their XML form is whatever that adapter produces.
 */
package com.valritia.standard.common.doc;

import com.valritia.standard.common.doc.adapter.Base64StringTypeAdapter;
import com.valritia.standard.common.doc.adapter.DateTypeAdapter;
import com.valritia.standard.common.doc.adapter.GPointTypeAdapter;
import com.valritia.standard.common.doc.adapter.GPolygonTypeAdapter;
import com.valritia.standard.common.doc.adapter.TimestampTypeAdapter;
import com.valritia.standard.common.geographies.GPoint;
import com.valritia.standard.common.geographies.GPolygon;

import java.sql.Timestamp;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/** A JAXB bean using every field adapter of the library. */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Item {
	public String name;
	public int count;
	@XmlJavaTypeAdapter(DateTypeAdapter.class)
	public Date day;
	@XmlJavaTypeAdapter(TimestampTypeAdapter.class)
	public Timestamp stamp;
	@XmlJavaTypeAdapter(Base64StringTypeAdapter.class)
	public String secret;
	@XmlJavaTypeAdapter(GPointTypeAdapter.class)
	public GPoint point;
	@XmlJavaTypeAdapter(GPolygonTypeAdapter.class)
	public GPolygon area;

	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public Item() {
	}

	public Item(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
