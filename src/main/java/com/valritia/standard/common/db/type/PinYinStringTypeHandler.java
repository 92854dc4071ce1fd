/*
 * MyBatis type handler for String columns that passes every non-null value it reads through
 * PinYinUtils.getPinYin but writes values exactly as given. Each read method returns null for SQL
 * NULL and converts anything else; they differ only in whether the column is found by
 * callable-statement index, result-set index or column name.
 */
package com.valritia.standard.common.db.type;

import com.valritia.standard.common.util.PinYinUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 功能：定义String的数据库类型处理器
 * 
 * 用途：缺省的字符串为 <b>null</b>，当处于数据库操作时,转换为null值
 * 
 * 特点：可设置中文的拼音值
 */
public class PinYinStringTypeHandler extends BaseTypeHandler<String>
{
    @Override
    @SneakyThrows
    public String getNullableResult(CallableStatement cstmt, int parameterIndex)
    {
        String result = cstmt.getString(parameterIndex);
        return (null == result) ? null : PinYinUtils.getPinYin(result);
    }
    
    @Override
    @SneakyThrows
    public String getNullableResult(ResultSet rs, int parameterIndex)
    {
        String result = rs.getString(parameterIndex);
        return (null == result) ? null : PinYinUtils.getPinYin(result);
    }
    
    @Override
    @SneakyThrows
    public String getNullableResult(ResultSet rs, String columnName)
    {
        String result = rs.getString(columnName);
        return (null == result) ? null : PinYinUtils.getPinYin(result);
    }
    
    @SuppressWarnings("static-access")
    @Override
    @SneakyThrows
    public void setNonNullParameter(PreparedStatement cstmt, int parameterIndex,
            String parameter, JdbcType jdbcType)
    {
        // Stored unconverted, so a value read back differs from the stored one whenever getPinYin
        // changes it.
        cstmt.setString(parameterIndex, parameter);
    }
}
