package com.valritia.standard.spring.db.mb.dao.persisence;

import com.valritia.standard.common.db.parameter.BaseParameter;
import com.valritia.standard.common.db.parameter.DynamicXmlParameter;

import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.dom4j.Element;

/**
 * @ClassName: CommonMapper
 * @Description: TODO(通用的MyBatis映射器)
 * @Analysis: 每个DAO用一个继承本接口的映射器，如 interface XxxMapper extends CommonMapper&lt;Xxx&gt; {}，
 *            其中的类型参数就是doXmlSql返回的行对象类型（XmlDaoAssistant按get方法读取各列）
 *
 */
public interface CommonMapper<T> {

	/**
	 * @Title: doXmlSql
	 * @Description: TODO(执行参数中的SQL，返回行对象列表)
	 * @param param sql，为空时取sqlElement或sqlDocument根元素的文本
	 * @return List
	 */
	@SelectProvider(type = SqlProvider.class, method = "doXmlSql")
	public List<T> doXmlSql(BaseParameter param);

	/**
	 * @Title: queryXmlSql
	 * @Description: TODO(用PostgreSQL的query_to_xml执行SQL，返回XML文本)
	 * @param param sql, nulls, tableForest, targetNs
	 * @return String
	 */
	@Select("SELECT query_to_xml(#{sql}, #{nulls}, #{tableForest}, #{targetNs})")
	public String queryXmlSql(DynamicXmlParameter param);

	public static class SqlProvider {
		public static String doXmlSql(BaseParameter param) {
			if (param.getSql() != null) {
				return param.getSql();
			}
			Element sqlElement = param.getSqlElement();
			if (sqlElement == null) {
				sqlElement = param.getSqlDocument().getRootElement();
			}
			return sqlElement.getText();
		}
	}
}
