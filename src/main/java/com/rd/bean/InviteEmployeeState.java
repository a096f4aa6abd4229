/*
 * Holds a maximum invite count and a type string. Both are private and have no accessors.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class InviteEmployeeState extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = 1L;
	private int maxInviteCount;
	private String type;
}
