/*
 * Contract for writing an object to an output stream and reading one back from an input stream.
 */
package com.valritia.standard.common.doc;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能：定义数据转换器接口
 */
public interface Converter
{
    public void marshal(Object obj, OutputStream os);
    
    public Object unmarshal(InputStream is);
}
