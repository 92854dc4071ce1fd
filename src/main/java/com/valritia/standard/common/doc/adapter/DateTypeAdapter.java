/*
 * JAXB adapter that writes a Date as text via DateUtils.toString and reads it back with
 * DateUtils.parseDate, so the XML text format is set by DateUtils.
 */
package com.valritia.standard.common.doc.adapter;

import com.valritia.standard.common.util.date.DateUtils;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 功能：定义数据的Date类型XML文本格式转换适配器
 */
public class DateTypeAdapter extends XmlAdapter<String, Date>
{
    @Override
    public String marshal(Date v)
    {
        return DateUtils.toString(v);
    }
    
    @Override
    public Date unmarshal(String v)
    {
        return DateUtils.parseDate(v);
    }
}
