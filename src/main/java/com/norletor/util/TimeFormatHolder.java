/*
 * Gives each thread its own SimpleDateFormat for HH:mm, created on that thread's first get.
 */
package com.norletor.util;

import java.text.SimpleDateFormat;

class TimeFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("HH:mm");
	}

	protected Object initialValue() {
		return createFormat();
	}
}
