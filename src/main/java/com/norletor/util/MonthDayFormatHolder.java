/*
 * Gives each thread its own SimpleDateFormat for MM-dd, created on that thread's first get.
 */
package com.norletor.util;

import java.text.SimpleDateFormat;

class MonthDayFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("MM-dd");
	}

	protected Object initialValue() {
		return createFormat();
	}
}
