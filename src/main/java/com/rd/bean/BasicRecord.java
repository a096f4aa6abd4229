package com.rd.bean;

/**
 * Five public strings with no parser of their own.
 */
public class BasicRecord extends BaseBean{
	public String first;
	public String second;
	public String third;
	public String fourth;
	public String fifth;
}
