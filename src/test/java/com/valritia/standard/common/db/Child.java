/*
 * Row bean for the std_child test table, filled by MyBatis in XmlDaoAssistantTest. Its area
 * polygon is marshalled through GPolygonTypeAdapter because the adapter annotation is placed on
 * its getter.
 */
package com.valritia.standard.common.db;

import com.valritia.standard.common.doc.adapter.GPolygonTypeAdapter;
import com.valritia.standard.common.geographies.GPolygon;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/** Row bean of the test table std_child. */
@XmlRootElement
public class Child {
	private int id;
	private String name;
	private GPolygon area;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlJavaTypeAdapter(GPolygonTypeAdapter.class)
	public GPolygon getArea() {
		return area;
	}

	public void setArea(GPolygon area) {
		this.area = area;
	}
}
