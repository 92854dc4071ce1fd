/*
 * JAXB adapter that writes a GPoint as its getValue text and rebuilds it by passing that text to
 * the GPoint String constructor, whose exceptions propagate.
 */
package com.valritia.standard.common.doc.adapter;

import com.valritia.standard.common.geographies.GPoint;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 功能：定义数据的GPoint类型XML文本格式转换适配器
 */
public class GPointTypeAdapter extends XmlAdapter<String, GPoint>
{
    @Override
    public String marshal(GPoint v)
    {
        return v.getValue();
    }
    
    @Override
    public GPoint unmarshal(String v) throws Exception
    {
        return new GPoint(v);
    }
}
