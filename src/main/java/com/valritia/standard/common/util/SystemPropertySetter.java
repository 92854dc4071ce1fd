/*
 * Setter that copies a hostname into the java.rmi.server.hostname system property.
 */
package com.valritia.standard.common.util;

/**
 * 此类用于设定系统参数，大凡需要系统参数的此处设置
 */
public class SystemPropertySetter {
	private String hostname = "";
	
	public void setHostname (String hostname) {
		this.hostname = hostname;
		System.setProperty("java.rmi.server.hostname", this.hostname);
	}
}
