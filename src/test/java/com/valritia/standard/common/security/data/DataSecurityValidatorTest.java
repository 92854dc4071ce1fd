/*
 * Checks that validateFilter removes, in place, the target-marked objects whose key is outside the
 * permission set, while objects of unmarked types pass through. Doc and Draft are target types
 * whose key getters return Integer and int.
 */
package com.valritia.standard.common.security.data;

import static org.junit.Assert.assertEquals;

import com.valritia.standard.common.security.SecurityPermissionSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DataSecurityValidatorTest {

	@DataSecurityValidationTarget
	public static class Doc {
		private final int resId;

		public Doc(int resId) {
			this.resId = resId;
		}

		@DataSecurityValidationKey
		public Integer getResId() {
			return resId;
		}
	}

	@DataSecurityValidationTarget
	public static class Draft {
		private final Integer resId;

		public Draft(Integer resId) {
			this.resId = resId;
		}

		@DataSecurityValidationKey
		public int getResId() {
			// Returning the Integer field as int unboxes it, so a null id makes this getter throw.
			return resId;
		}
	}

	/** Job: a collection filtered by data permissions. */
	@Test
	public void filtersByPermissions() {
		SecurityPermissionSet permissions = new SecurityPermissionSet() {
			public Set getPermissionSet() {
				// Permission set {1, 3}: of Docs 1, 2 and 3, only Doc 2 is removed.
				return new HashSet(Arrays.asList(1, 3));
			}
		};
		Doc d1 = new Doc(1), d2 = new Doc(2), d3 = new Doc(3);
		List list = new ArrayList(Arrays.asList(d1, d2, d3, "not a target"));
		DataSecurityValidator.validateFilter(permissions, list);
		assertEquals(Arrays.asList(d1, d3, "not a target"), list);

		// a draft without an id cannot be checked: it and the rows after it are still filtered
		List drafts = new ArrayList(Arrays.asList(new Draft(null), d2, d1));
		// Here both the null-id draft and d2 are dropped, leaving d1.
		DataSecurityValidator.validateFilter(permissions, drafts);
		assertEquals(Arrays.asList(d1), drafts);
	}
}
