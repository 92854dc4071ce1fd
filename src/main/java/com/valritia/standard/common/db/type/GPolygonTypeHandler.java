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
        // A SQL NULL column never gives a null GPolygon. It is replaced by the fixed text ((0,0)),
        // so callers always get an object.
        dbObject = (dbObject == null) ? new String("((0,0))") : dbObject;
        return new GPolygon(dbObject);
    }
    
    @SuppressWarnings("null")
    @Override
    @SneakyThrows
    public GPolygon getNullableResult(ResultSet rs, int parameterIndex)
    {
        String dbObject = rs.getString(parameterIndex);
        dbObject = (dbObject == null) ? new String("((0,0))") : dbObject;
        return new GPolygon(dbObject);
    }
    
    @SuppressWarnings("null")
    @Override
    @SneakyThrows
    public GPolygon getNullableResult(ResultSet rs, String columnIndex)
    {
        String dbObject = rs.getString(columnIndex);
        dbObject = (dbObject == null) ? new String("((0,0))") : dbObject;
        return new GPolygon(dbObject);
    }
    
    @SuppressWarnings("static-access")
    @Override
    @SneakyThrows
    public void setNonNullParameter(PreparedStatement cstmt, int parameterIndex,
            GPolygon parameter, JdbcType jdbcType)
    {
        // Only non-null values reach here, because BaseTypeHandler handles null parameters itself.
        // The polygon is stored as its getValue text, which the read methods pass back to the
        // String constructor.
        cstmt.setString(parameterIndex, parameter.getValue());
    }
}
