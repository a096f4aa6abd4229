/*
 * Serializable base for beans that holds one notice marker, reached through a getter and setter,
 * plus two string constants.
 */
package com.rd.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
	protected SerializableMarker notice;

	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "lyy";

	public SerializableMarker getNotice() {
		return notice;
	}

	public void setNotice(SerializableMarker notice) {
		this.notice = notice;
	}

}
