/*
 * JAXB adapter that writes a GPolygon as its getValue text and rebuilds it by passing that text to
 * the GPolygon String constructor, whose exceptions propagate.
 */
package com.valritia.standard.common.doc.adapter;

import com.valritia.standard.common.geographies.GPolygon;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 功能：定义数据的GPolygon类型XML文本格式转换适配器
 */
public class GPolygonTypeAdapter extends XmlAdapter<String, GPolygon>
{
    @Override
    public String marshal(GPolygon v)
    {
        return v.getValue();
    }
    
    @Override
    public GPolygon unmarshal(String v) throws Exception
    {
        return new GPolygon(v);
    }
}
