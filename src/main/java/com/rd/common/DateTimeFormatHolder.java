/*
 * Gives each thread its own yyyy-MM-dd HH:mm:ss format, created lazily on the first get() in that
 * thread.
 */
package com.rd.common;

import java.text.SimpleDateFormat;

class DateTimeFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	protected Object initialValue() {
		return createFormat();
	}
}
