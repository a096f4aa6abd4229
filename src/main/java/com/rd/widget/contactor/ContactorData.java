/*
 * Groups integer constants: several are multiples of 1000, giving ten seconds, twenty seconds, one
 * hour and five seconds in milliseconds, and the rest are small plain integers.
 */
package com.rd.widget.contactor;

public class ContactorData	  
{	
	public static final int TIME_DEND_COUNT = 5;
	public static final int TIEM_DELAY = 1000 * 10;
	public static final int TIME_READDELETE = 10;
	public static final int TIME_READDELETE_RULER = 5;
	public static final int TIME_NORMAL = 1000 * 20;
	public static final int TIME_LOW = 1000 * 3600;
	public static final int TIME_HIGH = 1000 * 5;
}
