/*
 * JAXB adapter that writes a Timestamp through DateUtils.toString and reads it back with
 * DateUtils.parseTimestamp, so the XML text format is set by DateUtils.
 */
package com.valritia.standard.common.doc.adapter;

import com.valritia.standard.common.util.date.DateUtils;

import java.sql.Timestamp;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 功能：定义数据的Timestamp类型XML文本格式转换适配器
 */
public class TimestampTypeAdapter extends XmlAdapter<String, Timestamp>
{
    @Override
    public String marshal(Timestamp v)
    {
        return DateUtils.toString(v);
    }
    
    @Override
    public Timestamp unmarshal(String v)
    {
        return DateUtils.parseTimestamp(v);
    }
}
