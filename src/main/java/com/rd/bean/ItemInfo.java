/*
 * Plain public-field bean with label, value, extra and summary strings, plus mail fields.
 */
package com.rd.bean;

public class ItemInfo extends BaseBean {
	public String label;
	public String value;
	public String extra;
	public String summary;
	/* Mail fields (SpecialBindValue.MailInfo). */
	public String subject;
	public String to;
	public String cc;
	public String content;
}
