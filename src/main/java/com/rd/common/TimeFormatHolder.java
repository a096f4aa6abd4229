/*
 * Gives each thread its own HH:mm format, which friendlyTime uses after 昨天 and 前天.
 */
package com.rd.common;

import java.text.SimpleDateFormat;

class TimeFormatHolder extends ThreadLocal {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("HH:mm");
	}

	protected Object initialValue() {
		return createFormat();
	}
}
