/*
 * Name/value pair whose toString returns only Name, so printing or displaying it shows the name.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class FieldValue implements IProguardFields {

	public String Name;
	public String Value;

	@Override
	public String toString() {
		return Name;
	}

}
