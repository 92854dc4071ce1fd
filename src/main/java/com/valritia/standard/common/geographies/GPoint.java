/*
 * Extends the driver's point type with constructors that take coordinates or text, and with
 * getters for the inherited x and y.
 */
package com.valritia.standard.common.geographies;

import org.postgresql.geometric.PGpoint;

public class GPoint extends PGpoint {

	private static final long serialVersionUID = 4024609177897099089L;

	public GPoint(double x, double y) {
		super(x, y);
	}

	public GPoint(String s) throws java.sql.SQLException {
		super(s);
	}

	public double getCoordX() {
		return super.x;
	}

	public double getCoordY() {
		return super.y;
	}

}
