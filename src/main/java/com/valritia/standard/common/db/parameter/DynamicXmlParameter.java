package com.valritia.standard.common.db.parameter;

/**
 * 功能： 定义XML动态解析的请求参数
 */
public class DynamicXmlParameter extends BaseParameter
{
    /**
     * 是否过滤null值
     */
    private boolean nulls;
    /**
     * 是否处理表名称结构
     */
    private boolean tableForest;
    
    /**
     * 命名空间
     */
    private String targetns;

    public String getTargetNs()
    {
        return targetns;
    }
    
    /**
     * Both flags are false until set.
     */
    public boolean isNulls()
    {
        return nulls;
    }
    
    public boolean isTableForest()
    {
        return tableForest;
    }
    
    public void setNulls(boolean nulls)
    {
        this.nulls = nulls;
    }
    
    public void setTableForest(boolean tableForest)
    {
        this.tableForest = tableForest;
    }
    
    /**
     * setTargetNs and setTargetns write the same field; it is read as the property targetNs.
     */
    public void setTargetNs(String targetns)
    {
        this.targetns = targetns;
    }

    public void setTargetns(String targetns)
    {
        this.targetns = targetns;
    }
}
