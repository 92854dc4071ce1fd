package com.valritia.standard.common.security;

import java.util.Set;

/**
 * Supplies the permission set that DataSecurityValidator checks resource keys against.
 */
public class SecurityPermissionSet {
	public Set getPermissionSet() {
		return null;
	}
}
