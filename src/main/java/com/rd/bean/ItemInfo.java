package com.rd.bean;

/**
 * Plain holder for a label and value, plus extra and summary text.
 */
public class ItemInfo extends BaseBean {
	public String label;
	public String value;
	public String extra;
	public String summary;
}
