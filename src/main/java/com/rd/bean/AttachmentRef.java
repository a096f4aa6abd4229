/*
 * Reference to an attachment holding only its id, type and name.
 */
package com.rd.bean;

public class AttachmentRef {
	public String id;
	public String type;
	public String name;
	public AttachmentRef() {
		 super();
	}
}
