/*
 * Supplies each thread with its own yyyy-MM-dd SimpleDateFormat, created on first get() through
 * initialValue.
 */
package com.rd.common;

import java.text.SimpleDateFormat;

class DateFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	protected Object initialValue() {
		return createFormat();
	}
}
