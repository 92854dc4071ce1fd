package com.valritia.standard.common.db.type;

import com.valritia.standard.common.geographies.GPolygon;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 功能：定义GPolygon的数据库类型处理器
 */
public class GPolygonTypeHandler extends BaseTypeHandler<GPolygon>
{
    @SuppressWarnings("null")
    @Override
    @SneakyThrows
    public GPolygon getNullableResult(CallableStatement cstmt, int parameterIndex)
    {
        String dbObject = cstmt.getString(parameterIndex);
        // A SQL NULL column gives a null GPolygon.
        return (dbObject == null) ? null : new GPolygon(dbObject);
    }
    
    @SuppressWarnings("null")
    @Override
    @SneakyThrows
    public GPolygon getNullableResult(ResultSet rs, int parameterIndex)
    {
        String dbObject = rs.getString(parameterIndex);
        return (dbObject == null) ? null : new GPolygon(dbObject);
    }
    
    @SuppressWarnings("null")
    @Override
    @SneakyThrows
    public GPolygon getNullableResult(ResultSet rs, String columnIndex)
    {
        String dbObject = rs.getString(columnIndex);
        return (dbObject == null) ? null : new GPolygon(dbObject);
    }
    
    @SuppressWarnings("static-access")
    @Override
    @SneakyThrows
    public void setNonNullParameter(PreparedStatement cstmt, int parameterIndex,
            GPolygon parameter, JdbcType jdbcType)
    {
        // Only non-null values reach here, because BaseTypeHandler handles null parameters itself.
        // The polygon is sent as a PostgreSQL polygon; the read methods pass its text back to the
        // String constructor.
        cstmt.setObject(parameterIndex, parameter);
    }
}
