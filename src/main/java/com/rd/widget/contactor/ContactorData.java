package com.rd.widget.contactor;

public class ContactorData	  
{	
	public static final int TIME_DEND_COUNT = (int) 5;
	/**
	 * Values: TIEM_DELAY 10000, TIME_NORMAL 20000, TIME_LOW 3600000, TIME_HIGH 5000.
	 */
	public static final int TIEM_DELAY = (int) 1000 * 10;
	public static final int TIME_READDELETE = (int) 10;
	public static final int TIME_READDELETE_RULER = (int) 5;
	public static final int TIME_NORMAL = (int) (1000 * 20);
	public static final int TIME_LOW = (int) (1000 * 3600);
	public static final int TIME_HIGH = (int) (1000 * 5);
}
