/*
 * Tests parsing and geometry of GPolygon, GPoint, GLine and GLseg, then the GeographicInfoUtils
 * path codes. A path is built from slash-separated segments: an R plus 3 digits for region, an R
 * plus 4 for route, an L plus 4 for link and an L plus 4 for lane. A cross joins two route paths
 * with '-', and any trailing segment or @suffix is dropped when a path is recovered.
 */
package com.valritia.standard.common.geographies;

import static com.valritia.standard.common.geographies.GeographicInfoUtils.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeographiesTest {

	/** Job: point-in-polygon and line geometry. */
	@Test
	public void pointInPolygonAndSlope() throws Exception {
		// coord2GPolygon pairs a flat list of numbers into points, so "0,0,0,2,2,2" becomes three
		// points.
		GPolygon triangle = new GPolygon(coord2GPolygon("0,0,0,2,2,2"));
		assertEquals("((0,0),(0,2),(2,2))", coord2GPolygon("0,0,0,2,2,2"));
		assertTrue(triangle.contains(new GPoint(0.5, 1.5)));   // needs the closing edge (2,2)-(0,0)
		assertTrue(triangle.contains(new GPoint(1, 1)));       // on the closing edge
		assertFalse(triangle.contains(new GPoint(1.5, 0.5)));
		assertFalse(triangle.contains(new GPoint(3, 1)));
		// The closed form repeats the first point; isPolygon is true for it but false for the
		// unclosed triangle.
		GPolygon closed = new GPolygon("((0,0),(0,2),(2,2),(0,0))");
		assertTrue(closed.contains(new GPoint(0.5, 1.5)));
		assertFalse(closed.contains(new GPoint(1.5, 0.5)));
		// The coordinate arrays include the repeated closing point, so four values come back for
		// three corners.
		assertArrayEquals(new double[] { 0, 0, 2, 0 }, closed.getXCoordinates(), 0);
		assertArrayEquals(new double[] { 0, 2, 2, 0 }, closed.getYCoordinates(), 0);
		assertTrue(closed.isPolygon());
		assertFalse(triangle.isPolygon());
		assertEquals(new GPoint(0, 0), getFirstPoint(triangle));
		assertEquals(new GPoint(-1.5, -2), getFirstPoint(new GPolygon("((-1.5,-2),(0,2),(2,2))")));
		assertEquals(2.0, new GPoint("(2,3)").getCoordX(), 0);

		GLine line = new GLine();
		line.setValue("[(1,1),(3,2)]");
		// Slope is rise over run: (2-1)/(3-1) = 0.5, and after point2 becomes (2,4) it is
		// (4-1)/(2-1) = 3.
		assertEquals(0.5, line.getSlope(), 1e-9);
		line.setPoint2(new GPoint(2, 4));
		assertEquals(3.0, line.getSlope(), 1e-9);
		assertEquals(new GPoint(1, 1), line.getPoint1());
		GLseg seg = new GLseg("[(0,0),(1,1)]");
		assertEquals(new GPoint(1, 1), seg.point[1]);
	}

	/** Job: road-network path codes built and parsed. */
	@Test
	public void pathCodes() {
		String region = createRegionFullpath(1);
		String route = createRouteFullpath(1, 23);
		String link = createLinkFullpath(1, 23, 456);
		String lane = createLaneFullpath(1, 23, 456, 7);
		// Each number is zero-padded to its level's width: 1 becomes 001, 23 becomes 0023, 456
		// becomes 0456 and 7 becomes 0007.
		assertEquals("/R001/R0023/L0456/L0007", lane);
		assertTrue(isRegionFullpath(region) && isRouteFullpath(route) && isLinkFullpath(link) && isLaneFullpath(lane));
		assertFalse(isLinkFullpath(route));
		assertEquals(1, getRegionNo(lane));
		assertEquals(23, getRouteNo(link));
		assertEquals(456, getLinkNo(lane));
		// A path with no link segment yields -1 for the link number.
		assertEquals(-1, getLinkNo(route));
		assertEquals(route, getRouteFullpath(link));
		assertEquals(link, getLinkFullpath(lane));
		// Any segment past the lane is dropped when the lane path is recovered.
		assertEquals(lane, getLaneFullpath(lane + "/x"));
		assertEquals(route, getRouteFullpath(route));
		assertEquals(link, getLinkFullpath(link));
		assertEquals(lane, getLaneFullpath(lane));
		// A cross point is a route path plus a C segment with a 4-digit number.
		assertEquals("/R001/R0023/C0009", createCrossInfo(1, 23, 9));

		String cross = createCrossFullpath(route, createRouteFullpath(2, 45));
		assertEquals("/R001/R0023-/R002/R0045", cross);
		assertTrue(isCrossFullpath(cross));
		// The four numbers are the region and route of the first path, then those of the second.
		assertArrayEquals(new int[] { 1, 23, 2, 45 }, getCrossNoArray(cross));
		assertArrayEquals(new String[] { route, "/R002/R0045" }, getCrossFullpathArray(cross));
		// The @ suffix is stripped from the cross path.
		assertEquals(cross, getCrossFullpath(cross + "@dev1"));
		// A path that is not a cross gives null instead of an array.
		assertNull(getCrossNoArray(link));
	}
}
