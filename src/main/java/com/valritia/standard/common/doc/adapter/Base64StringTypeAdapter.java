/*
 * JAXB adapter that stores a String field as Base64 text in XML: marshal encodes with
 * StringUtils.BASE64Encode, and unmarshal decodes with StringUtils.BASE64Decode.
 */
package com.valritia.standard.common.doc.adapter;

import com.valritia.standard.common.util.string.StringUtils;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 功能：定义Base64
 * 的String对象的适配器
 */
public class Base64StringTypeAdapter extends XmlAdapter<String, String>
{
    @Override
    public String marshal(String v)
    {
        return StringUtils.BASE64Encode(v);
    }
    
    @Override
    public String unmarshal(String v)
    {
        return StringUtils.BASE64Decode(v);
    }
}
