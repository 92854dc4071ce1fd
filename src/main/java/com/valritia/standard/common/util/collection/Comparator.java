/*
 * Callback contract for CollectionUtils.inList, which calls only isSame to decide whether two
 * objects match.
 */
package com.valritia.standard.common.util.collection;

public abstract interface Comparator {
	public abstract boolean isSame(Object paramObject1, Object paramObject2);

	public abstract int compare(Object paramObject1, Object paramObject2);
}
