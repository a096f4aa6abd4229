package com.norletor.util;

/**
 * Cleans recognised speech before it is sent as a question.
 */
public class InputFilter2 {

	/**
	 * Drops whitespace and punctuation at both ends ("你好。" gives "你好"); null gives "".
	 */
	public static String filter(String text) {
		if (text == null) {
			return "";
		}
		int start = 0;
		int end = text.length();
		while (start < end && isSkipped(text.charAt(start))) {
			start++;
		}
		while (end > start && isSkipped(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(start, end);
	}

	private static boolean isSkipped(char c) {
		if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
			return true;
		}
		switch (Character.getType(c)) {
		case Character.CONNECTOR_PUNCTUATION:
		case Character.DASH_PUNCTUATION:
		case Character.START_PUNCTUATION:
		case Character.END_PUNCTUATION:
		case Character.INITIAL_QUOTE_PUNCTUATION:
		case Character.FINAL_QUOTE_PUNCTUATION:
		case Character.OTHER_PUNCTUATION:
			return true;
		default:
			return false;
		}
	}
}
