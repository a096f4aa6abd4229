/*
 * Supplies a single space as the separator string on every call.
 */
package com.norletor.core.cloudnote.omniotes.db;

public class Separators {
	public static String getSeparator() {
		return " ";
	}
}
