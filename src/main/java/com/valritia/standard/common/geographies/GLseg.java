/*
 * Parses segment text through the driver, then stores the driver's own rendering of that segment
 * in the inherited value field.
 */
package com.valritia.standard.common.geographies;

import org.postgresql.geometric.PGlseg;

public class GLseg extends PGlseg {

	private static final long serialVersionUID = 3800577039062326832L;

	public GLseg(String s) throws java.sql.SQLException {
		super(s);
		super.value = super.getValue();
	}

}
