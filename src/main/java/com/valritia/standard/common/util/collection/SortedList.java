/*
 * LinkedList kept in order by inserting each element where Collections.binarySearch places it. The
 * search uses the given comparator, or natural ordering when the comparator is null.
 */
package com.valritia.standard.common.util.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class SortedList extends LinkedList {
	private static final long serialVersionUID = 1L;

	private java.util.Comparator comparator = null;

	public SortedList() {
	}

	public SortedList(java.util.Comparator comparator) {
		this.comparator = comparator;
	}

	public boolean add(Object obj) {
		int i = Collections.binarySearch(this, obj, this.comparator);
		// A miss returns -(insertionPoint) - 1, so -3 maps to index 2. A hit inserts at the
		// position of the equal element that was found.
		if (i <= -1) {
			i = -i - 1;
		}
		super.add(i, obj);
		return true;
	}

	@SuppressWarnings("rawtypes")
	public boolean addAll(Collection c) {
		boolean success = false;
		for (Iterator i = c.iterator(); i.hasNext();) {
			success |= add(i.next());
		}

		return success;
	}

	public boolean containsElement(Object obj) {
		int i = Collections.binarySearch(this, obj, this.comparator);
		return i > -1;
	}
}
