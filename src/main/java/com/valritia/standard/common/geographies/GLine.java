/*
 * Exposes the driver's line type through GPoint getters and setters, and the setters overwrite the
 * coordinates of its two stored points in place.
 */
package com.valritia.standard.common.geographies;

import java.sql.SQLException;

import org.postgresql.geometric.PGline;

public class GLine extends PGline {

	private static final long serialVersionUID = -2309714206846349963L;

	public GPoint getPoint1() {
		return new GPoint(super.point[0].x, super.point[0].y);
	}

	public GPoint getPoint2() {
		return new GPoint(super.point[1].x, super.point[1].y);
	}

	/**
	 * Both differences are taken as absolute values, so the result is never negative. For example,
	 * points (0,0) and (2,-4) give 4/2 = 2. Equal x values give Infinity, or NaN when the points
	 * coincide.
	 */
	public double getSlope() {
		return Math.abs(super.point[1].y - super.point[0].y) / Math.abs(super.point[1].x - super.point[0].x);
	}

	public void setPoint1(GPoint p) {
		super.point[0].x = p.getCoordX();
		super.point[0].y = p.getCoordY();
	}

	public void setPoint2(GPoint p) {
		super.point[1].x = p.getCoordX();
		super.point[1].y = p.getCoordY();
	}

	/**
	 * Parse failures are rethrown as an IllegalArgumentException, so callers never see an SQLException
	 * from this method.
	 */
	@Override
	public void setValue(String s) {
		try {
			super.setValue(s);
		} catch (SQLException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
