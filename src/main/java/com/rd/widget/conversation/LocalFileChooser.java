/*
 * Plain holder for one local file: its kind ("image" or "video" in the calling code), its path,
 * and a selection flag where 1 means marked and 0 means unmarked.
 */
package com.rd.widget.conversation;

public class LocalFileChooser {
	
	private String type;
	private String fpath;
	/**
	 * Starts at 0, so a new entry begins unmarked.
	 */
	private int Ischooser;

	public String getFpath() {
		return fpath;
	}

	public int getIschooser() {
		return Ischooser;
	}

	public String getType() {
		return type;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	public void setIschooser(int ischooser) {
		Ischooser = ischooser;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
