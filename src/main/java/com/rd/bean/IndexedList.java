package com.rd.bean;

import java.util.List;

/**
 * Pairs a list with an index; the list is held by reference, not copied.
 */
public class IndexedList {
	private int index;
	private List list;

	public IndexedList(List list, int index) {
		this.list = list;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public List getList() {
		return list;
	}
}
