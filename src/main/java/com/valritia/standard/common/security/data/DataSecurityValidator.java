/*
 * Filters a collection by permission. Objects whose class has DataSecurityValidationTarget are
 * checked by calling their DataSecurityValidationKey method and looking the result up in the
 * permission set. Objects without the annotation stay in the collection.
 */
package com.valritia.standard.common.security.data;

import com.valritia.standard.common.security.SecurityPermissionSet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

public class DataSecurityValidator {

	/**
	 * 根据权限过滤集合
	 *
	 * @param securitySet
	 * @param collection
	 */
	public static void validateFilter(SecurityPermissionSet securitySet,
			Collection collection) {
		ArrayList removeList = new ArrayList();
		for (Object o : collection) {
			try {
				Class cls = o.getClass();
				if (cls.isAnnotationPresent(DataSecurityValidationTarget.class)) {
					// Checks only the first public key method found, then stops.
					for (Method m : cls.getMethods()) {
						if (m.isAnnotationPresent(DataSecurityValidationKey.class)) {
							Object resId = m.invoke(o);
							if (!securitySet.getPermissionSet().contains(resId)) {
								removeList.add(o);
							}
							break;
						}
					}
				}
			} catch (IllegalArgumentException e) {
				// A failed reflective call drops the object, as if it were denied.
				e.printStackTrace();
				removeList.add(o);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				removeList.add(o);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				removeList.add(o);
			}
		}
		// Removal waits until the loop ends, so the collection is not changed during the for-each.
		for (Object o : removeList) {
			collection.remove(o);
		}
	}
}
