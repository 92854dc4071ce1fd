package com.valritia.standard.spring.db.mb.dao.impl;

import com.valritia.standard.common.db.parameter.BaseParameter;
import com.valritia.standard.common.db.parameter.DynamicXmlParameter;
import com.valritia.standard.spring.db.mb.dao.persisence.CommonMapper;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.mybatis.spring.support.SqlSessionDaoSupport;

/**
 * @ClassName: BaseDaoImpl
 * @Description: TODO(基本数据访问实现)
 * @Analysis: TODO(基本数据访问实现)
 *
 */
public abstract  class BaseDaoImpl extends SqlSessionDaoSupport {

	/**
	 * @Title: doXmSql
	 * @param sql sql
	 * @return
	 */
	public List doXmSql(String sql) {
		// The mapper is fetched again on every call. Subclasses decide which instance is returned.
		CommonMapper mapper = getCommonMapper();
		
		BaseParameter param = new BaseParameter();
		param.setSql(sql);

		// All three doXmSql overloads differ only in which BaseParameter field carries the SQL.
		// The rest is left for the mapper.
		return mapper.doXmlSql(param);
	}

	/**
	 * @Title: doXmSql
	 * @param doc doc
	 * @return
	 */
	public List doXmSql(Document doc) {
		CommonMapper mapper = getCommonMapper();
		
		BaseParameter param = new BaseParameter();
		param.setSqlDocument(doc);
		return mapper.doXmlSql(param);
	}

	/**
	 * @Title: doXmSql
	 * @param element element
	 * @return
	 */
	public List doXmSql(Element element) {
		CommonMapper mapper = getCommonMapper();
		
		BaseParameter param = new BaseParameter();
		param.setSqlElement(element);
		return mapper.doXmlSql(param);
	}

	/**
	 * @return CommonMapper
	 */
	public abstract CommonMapper getCommonMapper();
	
	/**
	 * @Title: queryXmlSql
	 * @param sql sql
	 * @param nulls nulls
	 * @param tableforest tableforest
	 * @param queryType queryType
	 * @return
	 */
	public String queryXmlSql(String sql, boolean nulls,
			boolean tableforest, String queryType) {
		CommonMapper mapper = getCommonMapper();
		
		DynamicXmlParameter param = new DynamicXmlParameter();
		param.setSql(sql);
		param.setNulls(nulls);
		param.setTableForest(tableforest);
		// queryType is passed through as the target namespace, not as a separate query kind.
		param.setTargetNs(queryType);

		return mapper.queryXmlSql(param);
	}
}
