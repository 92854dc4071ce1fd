/*
 * Tests XmlDaoAssistant, BaseDaoImpl and the column type handlers against a PostgreSQL table named
 * std_child. The nested Config builds the data source from settings, then a transaction manager,
 * then a MyBatis SqlSessionFactory that knows GPolygonTypeHandler and ChildMapper, then the
 * childDao bean that the request XML names in its dao attribute. Before each test, createTable
 * hands the context to DefaultApplicationContextAware and then creates and fills the table. The
 * tests then check the control/data/row/column answer documents and the values each handler reads
 * and writes.
 */
package com.valritia.standard.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.db.type.GPolygonTypeHandler;
import com.valritia.standard.common.db.type.PinYinStringTypeHandler;
import com.valritia.standard.common.geographies.GPoint;
import com.valritia.standard.common.geographies.GPolygon;
import com.valritia.standard.common.test.BaseTranscationalSJ4Test;
import com.valritia.standard.common.util.xml.XMLUtils;
import com.valritia.standard.spring.DefaultApplicationContextAware;
import com.valritia.standard.spring.db.mb.dao.impl.BaseDaoImpl;
import com.valritia.standard.spring.db.mb.dao.persisence.CommonMapper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.session.SqlSessionFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Runs against PostgreSQL on loopback: system properties (or env STD_PG_URL, STD_PG_USER,
 * STD_PG_PASSWORD) std.pg.url, std.pg.user, std.pg.password; defaults
 * jdbc:postgresql://127.0.0.1:5432/stdtest, stdtest, stdtest. The table is created inside each
 * test's transaction, which the Spring JUnit 4 base rolls back.
 */
@ContextConfiguration(classes = XmlDaoAssistantTest.Config.class)
public class XmlDaoAssistantTest extends BaseTranscationalSJ4Test {

	/**
	 * Three controls go into one request. c1 selects group a ordered by id, which gives rows 1 and
	 * 2, and maps its columns by index. c2 selects group b, which gives only row 3, and takes key
	 * and value from the id and name fields; because row 3's id equals default='3', its column is
	 * flagged default="true". c0 names no dao.
	 */
	private static final String REQUEST = "<root><mycontrol>"
			+ "<control id='c1' type='Grid' dao='childDao'><sql><select>id, name, area</select>"
			+ "<from>std_child</from><where>grp = 'a'</where><order_by>id</order_by></sql>"
			+ "<results><result name='id' index='0'/><result name='name' index='1'/></results></control>"
			+ "<control id='c2' type='ComboBox' dao='childDao'><sql><select>id, name</select>"
			+ "<from>std_child</from><where>grp = 'b'</where></sql>"
			+ "<results><field type='key' default='3'>id</field><field type='value'>name</field></results></control>"
			+ "<control id='c0' type='Grid'><sql><select>id</select><from>std_child</from></sql></control>" // no dao: skipped
			+ "</mycontrol></root>";

	/**
	 * The added insert writes only id and area, so #{area} passes through the registered
	 * GPolygonTypeHandler while name and grp stay NULL.
	 */
	public interface ChildMapper extends CommonMapper<Child> {
		@Insert("INSERT INTO std_child (id, area) VALUES (#{id}, #{area})")
		void insert(Child child);
	}

	/**
	 * BaseDaoImpl works through whatever mapper getCommonMapper returns; here it is ChildMapper,
	 * taken from the session that the sqlSessionFactory bean supplies.
	 */
	public static class ChildDao extends BaseDaoImpl {
		@Override
		public CommonMapper getCommonMapper() {
			return getSqlSession().getMapper(ChildMapper.class);
		}
	}

	@Configuration
	public static class Config {
		/**
		 * The lookup order is system property, then an environment variable, then the default. The
		 * variable name is the key upper-cased with dots replaced by underscores, so std.pg.url
		 * becomes STD_PG_URL.
		 */
		static String setting(String key, String def) {
			String v = System.getProperty(key);
			if (v == null) v = System.getenv(key.toUpperCase().replace('.', '_'));
			return v == null ? def : v;
		}

		@Bean
		public DataSource dataSource() {
			DriverManagerDataSource ds = new DriverManagerDataSource(
					setting("std.pg.url", "jdbc:postgresql://127.0.0.1:5432/stdtest"),
					setting("std.pg.user", "stdtest"), setting("std.pg.password", "stdtest"));
			ds.setDriverClassName("org.postgresql.Driver");
			return ds;
		}

		@Bean
		public PlatformTransactionManager transactionManager(DataSource ds) {
			return new DataSourceTransactionManager(ds);
		}

		@Bean
		public SqlSessionFactory sqlSessionFactory(DataSource ds) throws Exception {
			SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
			factory.setDataSource(ds);
			// The handler is registered before getObject() builds the factory, so the factory's
			// configuration already knows how to map polygon values.
			factory.setTypeHandlers(new GPolygonTypeHandler());
			SqlSessionFactory sf = factory.getObject();
			// The mapper is added to the finished configuration, which lets
			// getMapper(ChildMapper.class) in ChildDao resolve it.
			sf.getConfiguration().addMapper(ChildMapper.class);
			return sf;
		}

		@Bean
		public ChildDao childDao(SqlSessionFactory sf) {
			ChildDao dao = new ChildDao();
			dao.setSqlSessionFactory(sf);
			return dao;
		}

		@Bean
		public DefaultApplicationContextAware contextAware() {
			return new DefaultApplicationContextAware();
		}
	}

	@Before
	public void createTable() {
		// other test classes may have replaced the static context since this one was cached
		new DefaultApplicationContextAware().setApplicationContext(applicationContext);
		// The area column uses PostgreSQL's polygon type. Row 2 is given a NULL area so that the
		// handlers' null path is covered.
		jdbcTemplate.execute("CREATE TABLE std_child (id int PRIMARY KEY, name text, grp text, area polygon)");
		jdbcTemplate.update("INSERT INTO std_child VALUES (1, '张三', 'a', '((0,0),(0,2),(2,2))'),"
				+ " (2, '李四', 'a', NULL), (3, '王五', 'b', '((1,1),(1,3),(3,3))')");
	}

	/** Job: DAO queries from a request XML with two controls, each getting its own rows. */
	@Test
	public void requestXmlWithTwoControls() throws Exception {
		XmlDaoAssistant assistant = new XmlDaoAssistant();
		// A dom4j request yields a dom4j answer that holds a data/row list under each control that
		// was run.
		Document answer = assistant.doXmlSql(XMLUtils.stringToDom(REQUEST));
		List c1 = answer.selectNodes("/root/mycontrol/control[@id='c1']/data/row");
		assertEquals(2, c1.size());
		// Rows follow c1's order_by id, so row 0 is id 1 and row 1 is id 2.
		assertEquals("张三", ((Element) c1.get(0)).selectSingleNode("column[@name='name']").getText());
		assertEquals("2", ((Element) c1.get(1)).selectSingleNode("column[@name='id']").getText());
		Element combo = (Element) answer.selectSingleNode("/root/mycontrol/control[@id='c2']/data/row/column");
		assertEquals("王五", combo.getText());
		// For a ComboBox the key field becomes the value attribute and the value field becomes the
		// text.
		assertEquals("3", combo.attributeValue("value"));
		assertEquals("true", combo.attributeValue("default"));
		assertEquals(1, answer.selectNodes("//control[@id='c2']/data/row/column").size());

		// The same request parsed as a W3C DOM returns a W3C answer. It is serialised and reparsed
		// as dom4j only so that the same XPath checks can run on it.
		org.w3c.dom.Document w3c = assistant.doXmlSql(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(REQUEST.getBytes("UTF-8"))));
		Document w3cAnswer = XMLUtils.stringToDom(XMLUtils.toString(w3c));
		assertEquals(2, w3cAnswer.selectNodes("//control[@id='c1']/data/row").size());
		assertEquals("李四", w3cAnswer.selectSingleNode("//control[@id='c1']/data/row[2]/column[@name='name']").getText());
		Element w3cCombo = (Element) w3cAnswer.selectSingleNode("//control[@id='c2']/data/row/column[@value]");
		assertEquals("王五", w3cCombo.getText());
		assertEquals(1, w3cAnswer.selectNodes("//control[@id='c2']/data/row/column").size());
		// Only c1 and c2 come back, so the control without a dao is left out of the answer
		// entirely.
		assertEquals(2, w3cAnswer.selectNodes("//control").size());

		Document xml = assistant.dynamicQuery(XMLUtils.stringToDom(REQUEST));
		// The rows are matched by local-name() under any child of the control, so the assertions
		// do not depend on the element names or namespace that dynamicQuery uses.
		assertEquals(2, xml.selectNodes("/root/mycontrol/control[@id='c1']/*/*[local-name()='row']").size());
		assertEquals(1, xml.selectNodes("/root/mycontrol/control[@id='c2']/*/*[local-name()='row']").size());

		Map ctrl = new HashMap();
		ctrl.put("id", "c3");
		ChildDao dao = (ChildDao) applicationContext.getBean("childDao");
		// doXmSql is called with a SQL string, a Document and an Element. In the XML forms &gt; is
		// an escaped '>' that parsing turns back into the comparison, which matches rows 2 and 3.
		List rows = dao.doXmSql("SELECT * FROM std_child ORDER BY id");
		assertEquals(1, dao.doXmSql(XMLUtils.stringToDom("<sql>SELECT * FROM std_child WHERE id = 1</sql>")).size());
		assertEquals(2, dao.doXmSql(XMLUtils.stringToDom("<sql>SELECT * FROM std_child WHERE id &gt; 1</sql>").getRootElement()).size());
		// With no results mapping, toElement builds one child element per row, giving three for
		// the three table rows.
		org.w3c.dom.Element plain = XmlDaoAssistant.toElement(rows, ctrl);
		assertEquals(3, plain.getElementsByTagName("child").getLength());
		assertEquals(3, XmlDaoAssistant.list2Element(rows, ctrl).selectNodes("data/row").size());
		// The result entries are listed name first, yet the first column built is id, so columns
		// are placed by their index attribute and not in listing order.
		Element reversed = XMLUtils.stringToDom("<results><result name='name' index='1'/><result name='id' index='0'/></results>").getRootElement();
		assertEquals("id", ((Element) XmlDaoAssistant.list2Element(rows, ctrl, reversed).selectSingleNode("data/row/column")).attributeValue("name"));
	}

	/** Job: type handlers reading a polygon and a pinyin column. */
	@Test
	public void typeHandlersReadPolygonAndPinyin() throws Exception {
		// The handlers are called straight on a JDBC ResultSet, PinYinStringTypeHandler by column
		// name and GPolygonTypeHandler by column index 2 (area).
		List<Object[]> rows = jdbcTemplate.query("SELECT name, area FROM std_child ORDER BY id", (rs, i) -> new Object[] {
				new PinYinStringTypeHandler().getResult(rs, "name"), new GPolygonTypeHandler().getResult(rs, 2) });
		assertEquals("zhangsan", rows.get(0)[0]);
		assertEquals("lisi", rows.get(1)[0]);
		assertTrue(((GPolygon) rows.get(0)[1]).contains(new GPoint(0.5, 1.5)));
		// Row 2 has a NULL area, which the polygon handler returns as null.
		assertNull(rows.get(1)[1]);
		ChildDao dao = (ChildDao) applicationContext.getBean("childDao");
		List<Child> beans = dao.doXmSql("SELECT * FROM std_child WHERE id = 3");
		assertEquals(new GPolygon("((1,1),(1,3),(3,3))"), beans.get(0).getArea());
		// The id is moved to 4 so that inserting the copied bean does not clash with primary key
		// 3.
		beans.get(0).setId(4);
		((ChildMapper) dao.getCommonMapper()).insert(beans.get(0));
		// PostgreSQL's ~= ("same as") operator confirms the polygon written through the handler
		// equals the one read.
		assertEquals(1, dao.doXmSql("SELECT * FROM std_child WHERE id = 4 AND area ~= '((1,1),(1,3),(3,3))'").size());
		// A SQL NULL text value must come back from the pinyin handler as null.
		assertNull(jdbcTemplate.queryForObject("SELECT NULL::text", (rs, i) -> new PinYinStringTypeHandler().getResult(rs, 1)));
	}
}
