/*
 * Holds one SQL request as mutable state: the SQL text, the dom4j element and document it came
 * from, and an optional schema. DynamicXmlParameter extends it in this package with XML output
 * options. Fields start null and setters store values unchecked, so readers must expect null for
 * anything the caller did not set.
 */
package com.valritia.standard.common.db.parameter;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 功能：定义基本的请求参数类
 */
public class BaseParameter
{
    /**
     * 请求对象
     */
    private Element sqlElement;

    /**
     * 请求SQL
     */
    private String sql;

    /**
     * 请求模式（可选参数，为空时，使用默认配置）
     */
    private String schema;

    /**
     * SQL XML数据对象
     */
    private Document sqlDocument;

    public String getSchema()
    {
        return schema;
    }

    public String getSql()
    {
        return sql;
    }

    public Document getSqlDocument()
    {
        return sqlDocument;
    }

    public Element getSqlElement()
    {
        return sqlElement;
    }

    public void setSchema(String schema)
    {
        this.schema = schema;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public void setSqlDocument(Document sqlDocument)
    {
        this.sqlDocument = sqlDocument;
    }

    public void setSqlElement(Element sqlElement)
    {
        this.sqlElement = sqlElement;
    }
}
