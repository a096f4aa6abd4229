/*
 * Plain bean with a name and an enabled flag; only the name can be read back.
 */
package com.rd.common;

/**
 * 值实体。
 */
public class ValueHolder {
	private String name;
	private boolean enabled;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
