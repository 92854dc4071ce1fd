package com.valritia.standard.common.bean;

import java.io.Serializable;

/**
 * This class implements the <code>java.io.Serializable</code> interface, 
 * thus all the subclasses can be serialized.
 */

public class BaseBean implements Serializable {
	
	private static final long serialVersionUID = -7784252147442405543L;

}
