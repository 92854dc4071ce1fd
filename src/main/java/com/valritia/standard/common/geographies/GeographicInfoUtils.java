/*
 * Builds and parses hierarchical path strings of the form /R + 3 digits, /R + 4 digits, then /L or
 * /C + 4 digits, along with cross paths that join two route prefixes with "-". Every check uses
 * Matcher.matches, so the whole string must fit the pattern. Parsers return null, -1 or "" on a
 * mismatch. It also converts comma-separated coordinates into polygon text and reads the first
 * vertex of a polygon.
 */
package com.valritia.standard.common.geographies;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeographicInfoUtils {

	/**
	 * With matches(), nothing may follow the second route prefix.
	 */
	public static final String FPREG_CROSS = "^/R[\\d]{3}/R[\\d]{4}-/R[\\d]{3}/R[\\d]{4}";

	/**
	 * Allows trailing characters only from @, / and ".".
	 */
	public static final String FPREG_CROSS_GROUP = "^/R([\\d]{3})/R([\\d]{4})-/R([\\d]{3})/R([\\d]{4})[@/.]*";

	/**
	 * Group 1 captures the cross prefix and discards any suffix.
	 */
	public static final String FPREG_CROSS_SPLIT = "(^/R[\\d]{3}/R[\\d]{4}-/R[\\d]{3}/R[\\d]{4}).*";

	public static final String FPREG_LINK = "^/R[\\d]{3}/R[\\d]{4}/L[\\d]{4}";

	/**
	 * The trailing [/\w]* allows deeper segments after the first L segment.
	 */
	public static final String FPREG_LINK_GROUP = "^/R([\\d]{3})/R([\\d]{4})/L([\\d]{4})[/\\w]*";

	public static final String FPREG_REGION = "^/R[\\d]{3}";

	public static final String FPREG_REGION_GROUP = "^/R([\\d]{3})[/\\w]*";

	public static final String FPREG_ROUTE = "^/R[\\d]{3}/R[\\d]{4}";

	public static final String FPREG_ROUTE_GROUP = "^/R([\\d]{3})/R([\\d]{4})[/\\w]*";

	public static final String SPLIT_CROSS = "-";

	public static final String SPLIT_DEVICE = "@";

	/**
	 * For example, "1,2,3,4,5,6" becomes "((1,2),(3,4),(5,6))", and an empty string becomes "()".
	 */
	public static String coord2GPolygon(String coord) {
		String[] xys = coord.split(",");
		StringBuffer strb = new StringBuffer();
		strb.append("(");
		for (int i = 0; i < xys.length - 1; i += 2) {
			strb.append("(");
			strb.append(xys[i]);
			strb.append(",");
			strb.append(xys[i + 1]);
			strb.append(")");
			if (i != xys.length - 2) {
				strb.append(",");
			}
		}
		strb.append(")");
		coord = strb.toString();
		return coord;
	}

	public static String createCrossFullpath(String upLink, String downLink) {
		return String.format("%s-%s", upLink, downLink);
	}

	/**
	 * The %03d and %04d formats only pad, so a value such as 1000 gives "/R1000", which fails the
	 * three-digit region patterns.
	 */
	public static String createCrossInfo(int regionNo, int routeNo, int crossNo) {
		return String.format("/R%03d/R%04d/C%04d", regionNo, routeNo, crossNo);
	}

	public static String createLaneFullpath(int regionNo, int routeNo, int linkNo, int laneNo) {
		return String.format("/R%03d/R%04d/L%04d/L%04d", regionNo, routeNo, linkNo, laneNo);
	}

	public static String createLinkFullpath(int regionNo, int routeNo, int linkNo) {
		return String.format("/R%03d/R%04d/L%04d", regionNo, routeNo, linkNo);
	}

	public static String createRegionFullpath(int regionNo) {
		return String.format("/R%03d", regionNo);
	}

	public static String createRouteFullpath(int regionNo, int routeNo) {
		return String.format("/R%03d/R%04d", regionNo, routeNo);
	}

	/**
	 * For example, "/R001/R0002-/R003/R0004@x" gives "/R001/R0002-/R003/R0004", and null or a
	 * mismatch gives null.
	 */
	public static String getCrossFullpath(String fullpath) {
		String fpath = null;
		if (fullpath != null) {
			Pattern p = Pattern.compile(FPREG_CROSS_SPLIT);
			Matcher m = p.matcher(fullpath);
			if (m.matches()) {
				fpath = m.group(1);
			}
		}
		return fpath;
	}

	/**
	 * A match has exactly one "-", so the result has two elements: the up path and the down path.
	 */
	public static String[] getCrossFullpathArray(String fullpath) {
		String[] fpathArr = null;
		if (fullpath != null) {
			Pattern p = Pattern.compile(FPREG_CROSS);
			Matcher m = p.matcher(fullpath);
			if (m.matches()) {
				fpathArr = fullpath.split(SPLIT_CROSS);
			}
		}
		return fpathArr;
	}

	/**
	 * For example, "/R001/R0002-/R003/R0004" gives [1, 2, 3, 4].
	 */
	public static int[] getCrossNoArray(String fullpath) {
		int[] crossNos = null;
		if (fullpath != null) {
			Pattern p = Pattern.compile(FPREG_CROSS_GROUP);
			Matcher m = p.matcher(fullpath);
			if (m.matches()) {
				int unoUp = Integer.parseInt(m.group(1));
				int linkNoUp = Integer.parseInt(m.group(2));
				int unoDown = Integer.parseInt(m.group(3));
				int linkNoDown = Integer.parseInt(m.group(4));
				crossNos = new int[] { unoUp, linkNoUp, unoDown, linkNoDown };
			}
		}
		return crossNos;
	}

	/**
	 * Reads the first vertex from the polygon's text, so "((1.5,2),(3,4))" gives (1.5, 2); null,
	 * empty or unmatched text gives null.
	 */
	public static GPoint getFirstPoint(GPolygon polygon) {
		GPoint gp = null;
		if (polygon != null) {
			String str = polygon.getValue();
			if (str != null && !"".equals(str)) {
				// Only plain decimals match, so a first coordinate in exponent form returns null.
				Pattern p = Pattern.compile("^[\\(]{2}+(-?[0-9\\.]+),(-?[0-9\\.]+).+");
				Matcher m = p.matcher(str);
				if (m.matches()) {
					String x = m.group(1);
					String y = m.group(2);
					gp = new GPoint(Double.parseDouble(x), Double.parseDouble(y));
				}
			}
		}
		return gp;
	}

	public static String getLaneFullpath(String fpString) {
		// Null input throws NullPointerException.
		Pattern p = Pattern.compile("(^/R[\\d]{3}/R[\\d]{4}/L[\\d]{4}/L[\\d]{4})([/\\w]*)");
		Matcher m = p.matcher(fpString);
		if (m.matches()) {
			return m.group(1);
		}
		return "";
	}

	/**
	 * Strips deeper segments, so "/R001/R0002/L0003/L0004" gives "/R001/R0002/L0003". A mismatch
	 * gives "", and null throws NullPointerException.
	 */
	public static String getLinkFullpath(String fpString) {
		Pattern p = Pattern.compile("(^/R[\\d]{3}/R[\\d]{4}/L[\\d]{4})([/\\w]*)");
		Matcher m = p.matcher(fpString);
		if (m.matches()) {
			return m.group(1);
		}
		return "";
	}

	public static int getLinkNo(String fullpath) {
		int linkNo = -1;
		if (fullpath != null) {
			Pattern p = Pattern.compile(FPREG_LINK_GROUP);
			Matcher m = p.matcher(fullpath);
			if (m.matches()) {
				linkNo = Integer.parseInt(m.group(3));
			}
		}
		return linkNo;
	}

	/**
	 * Null throws NullPointerException; a mismatch gives -1.
	 */
	public static int getRegionNo(String fullpath) {
		Pattern p = Pattern.compile(FPREG_REGION_GROUP);
		Matcher m = p.matcher(fullpath);
		if (m.matches()) {
			return Integer.parseInt(m.group(1));
		}
		return -1;
	}

	public static String getRouteFullpath(String fpString) {
		Pattern p = Pattern.compile("(^/R[\\d]{3}/R[\\d]{4})([/\\w]*)");
		Matcher m = p.matcher(fpString);
		if (m.matches()) {
			return m.group(1);
		}
		return "";
	}

	/**
	 * Group 2 is the four-digit second segment, so "/R001/R0002/L0003" gives 2.
	 */
	public static int getRouteNo(String fullpath) {
		int routeNo = -1;
		if (fullpath != null) {
			Pattern p = Pattern.compile(FPREG_ROUTE_GROUP);
			Matcher m = p.matcher(fullpath);
			if (m.matches()) {
				routeNo = Integer.parseInt(m.group(2));
			}
		}
		return routeNo;
	}

	public static boolean isCrossFullpath(String fullpath) {
		if (fullpath == null) {
			return false;
		}
		Pattern p = Pattern.compile(FPREG_CROSS);
		Matcher m = p.matcher(fullpath);
		return m.matches();
	}

	/**
	 * Unlike the other checks, null throws NullPointerException here.
	 */
	public static boolean isLaneFullpath(String fpString) {
		Pattern p = Pattern.compile("^/R[\\d]{3}/R[\\d]{4}/L[\\d]{4}/L[\\d]{4}");
		Matcher m = p.matcher(fpString);
		return m.matches();
	}

	public static boolean isLinkFullpath(String fullpath) {
		if (fullpath == null) {
			return false;
		}
		Pattern p = Pattern.compile(FPREG_LINK);
		Matcher m = p.matcher(fullpath);
		return m.matches();
	}

	public static boolean isRegionFullpath(String fullpath) {
		if (fullpath == null) {
			return false;
		}
		Pattern p = Pattern.compile(FPREG_REGION);
		Matcher m = p.matcher(fullpath);
		return m.matches();
	}

	public static boolean isRouteFullpath(String fullpath) {
		if (fullpath == null) {
			return false;
		}
		Pattern p = Pattern.compile(FPREG_ROUTE);
		Matcher m = p.matcher(fullpath);
		return m.matches();
	}
}
