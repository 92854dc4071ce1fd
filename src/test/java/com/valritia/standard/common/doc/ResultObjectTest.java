/*
 * Checks the result wrappers' toMarshalString JSON, and checks that each listed BaseException
 * subclass marshals through XMLConverter with its errorId, detailId and detailMsg. A ResultFilter
 * implemented inline trims the rows before they are wrapped in a CollectionObjectResult, which
 * shows filtering happening ahead of marshalling.
 */
package com.valritia.standard.common.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.db.exception.DBException;
import com.valritia.standard.common.doc.result.CollectionObjectResult;
import com.valritia.standard.common.doc.result.NullObjectResult;
import com.valritia.standard.common.doc.result.OneObjectResult;
import com.valritia.standard.common.doc.result.OneValueResult;
import com.valritia.standard.common.doc.result.QueryEmptyResult;
import com.valritia.standard.common.doc.result.ResultFilter;
import com.valritia.standard.common.doc.result.StringValueResult;
import com.valritia.standard.common.exception.AccessCountOverLimitException;
import com.valritia.standard.common.exception.BaseException;
import com.valritia.standard.common.exception.ExternalInterfaceException;
import com.valritia.standard.common.exception.RmiProxyException;
import com.valritia.standard.common.exception.UnsupportedDefinitionException;
import com.valritia.standard.common.session.UserSession;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ResultObjectTest {

	/** Job: a remote-call result marshalled to JSON. */
	@Test
	public void resultObjectsMarshalToJson() {
		OneValueResult one = new OneValueResult();
		one.setResultValue(42);
		one.setReturnCode(1);
		one.setVersion("1.0");
		String json = one.toMarshalString();
		assertTrue(json, json.contains("\"resultValue\":42") && json.contains("\"version\":\"1.0\""));

		StringValueResult str = new StringValueResult();
		str.setResultObj("你好");
		assertTrue(str.toMarshalString().contains("\"resultObj\":\"你好\""));
		// An empty result marshals resultObj as an empty string, and an empty query result reports
		// dataCount 0.
		assertTrue(new NullObjectResult().toMarshalString().contains("\"resultObj\":\"\""));
		assertTrue(new QueryEmptyResult().toMarshalString().contains("\"dataCount\":0"));

		OneObjectResult obj = new OneObjectResult();
		obj.setResultObj(new Item("pen", 3));
		// An object result embeds the marshalled Item, so its fields appear in the JSON.
		assertTrue(obj.toMarshalString(), obj.toMarshalString().contains("\"name\":\"pen\""));

		// a ResultFilter trims the rows for the caller's session before they are marshalled
		List rows = new ArrayList(Arrays.asList(new Item("a", 1), new Item("b", 2), new Item("c", 3)));
		new ResultFilter() {
			public void doFilter(UserSession callerSession, List result) {
				for (Iterator it = result.iterator(); it.hasNext();) {
					// Removal goes through the iterator so the list can shrink during the loop.
					// Items whose count exceeds the caller's user id are dropped: with id 2, a (1)
					// and b (2) stay and c (3) goes.
					if (((Item) it.next()).count > callerSession.getUserId()) it.remove();
				}
			}
		}.doFilter(sessionOf(2), rows);
		CollectionObjectResult coll = new CollectionObjectResult();
		coll.setRequiredType(Item.class);
		coll.setResultSet(rows);
		// dataCount is set by hand from the filtered list; the JSON reports 2 because two rows are
		// left.
		coll.setDataCount(rows.size());
		String cj = coll.toMarshalString();
		assertTrue(cj, cj.contains("\"dataCount\":2") && cj.contains("\"name\":\"a\"")
				&& cj.contains("\"name\":\"b\"") && !cj.contains("\"name\":\"c\""));
		coll.setRequiredType(Item.class, Item.class, Item.class); // one type per row
		assertTrue(coll.toMarshalString().contains("\"name\":\"a\""));
	}

	/** Job: exceptions that JAXB can marshal. */
	@Test
	public void exceptionsMarshalToXml() throws Exception {
		// Each constructor takes an error id, a numeric detail id and a message;
		// UnsupportedDefinitionException is built with none.
		BaseException[] errors = { new DBException("DB01", 7, "no table"),
				new ExternalInterfaceException("EX01", 2, "down"), new RmiProxyException("RM01", 1, "lost"),
				new UnsupportedDefinitionException(), new BaseException("B01", "plain"),
				new AccessCountOverLimitException("AC01", 3, "too many") };
		for (BaseException e : errors) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			new XMLConverter().marshal(e, os);
			String xml = os.toString("UTF-8");
			assertTrue(xml, xml.contains("<errorId>" + e.getErrorId() + "</errorId>")
					&& xml.contains("<detailId>" + e.getDetailId() + "</detailId>")
					&& xml.contains("<detailMsg>" + e.getDetailMsg() + "</detailMsg>"));
		}
		// The one-argument constructor leaves the detail message as an empty string.
		assertEquals("", new BaseException("X").getDetailMsg());
	}

	private static UserSession sessionOf(int userId) {
		// The session id is fixed; only the user id matters to the filter.
		UserSession s = new UserSession("sid");
		s.setUserId(userId);
		return s;
	}
}
