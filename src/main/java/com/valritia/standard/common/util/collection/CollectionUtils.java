/*
 * Static helpers that test whether a list or an int array holds a value and that cut a list down
 * to one page. Each membership check is a linear scan that stops at the first match.
 */
package com.valritia.standard.common.util.collection;

import java.util.List;

public class CollectionUtils {
	public static boolean inList(List l, Object obj, Comparator comparator) {
		boolean isExist = false;
		for (Object element : l) {
			if (comparator.isSame(element, obj)) {
				return true;
			}
		}
		return isExist;
	}

	public static boolean isContains(int[] ints, int target) {
		boolean contains = false;
		for (int element : ints) {
			if (element == target) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public static boolean isContainsAny(int[] src, int[] targets) {
		boolean contains = false;
		for (int s : src) {
			for (int t : targets) {
				if (s == t) {
					contains = true;
					return contains;
				}
			}
		}
		return contains;
	}

	public static List toPageList(List l, int pageNum, int pageSize) {
		// Pages are 1-based, and start is clamped to the size, so a page past the end gives an
		// empty view. For example, size 25, page 3 and page size 10 give indices 20 to 25.
		int start = Math.min((pageNum - 1) * pageSize, l.size());
		int end = start;
		if (end + pageSize < l.size()) {
			end = end + pageSize;
		} else {
			end = l.size();
		}
		return l.subList(start, end);
	}
}
