/*
 * Tests whether a point lies inside the polygon by casting a horizontal ray to x = 180 and
 * counting how many edges it crosses. Cross-product helpers check collinearity and segment
 * intersection. A point on an edge counts as inside.
 */
package com.valritia.standard.common.geographies;

import org.postgresql.geometric.PGpolygon;

public class GPolygon extends PGpolygon {

	private static final long serialVersionUID = 500048479445630560L;

	public GPolygon(String s) throws java.sql.SQLException {
		super(s);
	}

	/**
	 * Cross product of (p1 - p0) and (p2 - p0); it is zero when the three points are collinear.
	 */
	private double Multiply(double px0, double py0, double px1, double py1, double px2, double py2) {
		return (px1 - px0) * (py2 - py0) - (px2 - px0) * (py1 - py0);
	}

	private boolean isIntersect(double px0, double py0, double px1, double py1, double px2, double py2, double px3,
			double py3) {

		boolean flag = false;
		// A zero denominator means the segments are parallel or collinear, and they are then
		// reported as not intersecting.
		double d = (px1 - px0) * (py3 - py2) - (py1 - py0) * (px3 - px2);
		if (d != 0) {
			double r = ((py0 - py2) * (px3 - px2) - (px0 - px2) * (py3 - py2)) / d;
			double s = ((py0 - py2) * (px1 - px0) - (px0 - px2) * (py1 - py0)) / d;
			// r and s are positions along each segment, and both must lie in [0, 1] inclusive, so
			// touching at an endpoint counts.
			if ((r >= 0) && (r <= 1) && (s >= 0) && (s <= 1)) {
				flag = true;
			}
		}
		return flag;
	}

	private boolean isPointOnLine(double px0, double py0, double px1, double py1, double px2, double py2) {
		boolean flag = false;
		double ESP = 1e-9;
		// p0 must be collinear within 1e-9 and lie between the endpoints on both axes.
		if ((Math.abs(Multiply(px0, py0, px1, py1, px2, py2)) < ESP)
				&& ((px0 - px1) * (px0 - px2) <= 0) && ((py0 - py1) * (py0 - py2) <= 0)) {
			flag = true;
		}
		return flag;
	}

	public boolean contains(GPoint p) {
		boolean isInside = false;
		double minDistance = 1e-9;
		double x = p.x;
		double y = p.y;
		int count = 0;
		// Ray casting: horizontal ray from the point to x = 180
		// The last edge closes the polygon, from the last point back to the first.
		for (int i = 0; i < super.points.length; i++) {
			double x1 = super.points[i].x;
			double y1 = super.points[i].y;
			double x2 = super.points[(i + 1) % super.points.length].x;
			double y2 = super.points[(i + 1) % super.points.length].y;
			if (isPointOnLine(x, y, x1, y1, x2, y2)) {
				isInside = true;
				return isInside;
			}
			// Horizontal edges are skipped; their vertices are handled by the neighbouring edges.
			if (Math.abs(y2 - y1) < minDistance) {
				continue;
			}
			// A vertex on the ray counts only as the upper end of its edge. For the square
			// (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the right edge crosses, so
			// count = 1 (odd), which means inside.
			if (isPointOnLine(x1, y1, x, y, 180d, y)) {
				if (y1 > y2) {
					count++;
				}
			} else if (isPointOnLine(x2, y2, x, y, 180d, y)) {
				if (y2 > y1) {
					count++;
				}
			} else if (isIntersect(x1, y1, x2, y2, x, y, 180d, y)) {
				count++;
			}
		}
		isInside = count % 2 == 1;
		return isInside;
	}

	public double[] getXCoordinates() {
		double[] xc = new double[super.points.length];
		for (int i = 0; i < xc.length; i++) {
			xc[i] = super.points[i].x;
		}
		return xc;
	}

	public double[] getYCoordinates() {
		double[] yc = new double[super.points.length];
		for (int i = 0; i < yc.length; i++) {
			yc[i] = super.points[i].y;
		}
		return yc;
	}

	/**
	 * Requires at least four vertices.
	 */
	public boolean isPolygon() {
		return getXCoordinates().length >= 4 && getYCoordinates().length >= 4
				&& getXCoordinates().length == getYCoordinates().length;
	}

}
