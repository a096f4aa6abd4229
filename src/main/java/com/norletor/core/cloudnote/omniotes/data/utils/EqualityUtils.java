package com.norletor.core.cloudnote.omniotes.data.utils;

/**
 * Pairwise comparison of field values.
 */
public class EqualityUtils {

	/** True when both arrays have the same length and equal values at each position. */
	public static boolean areEqual(Object[] first, Object[] second) {
		if (first == null || second == null) {
			return first == second;
		}
		if (first.length != second.length) {
			return false;
		}
		for (int i = 0; i < first.length; i++) {
			Object a = first[i];
			Object b = second[i];
			if (a == null ? b != null : !a.equals(b)) {
				return false;
			}
		}
		return true;
	}
}
