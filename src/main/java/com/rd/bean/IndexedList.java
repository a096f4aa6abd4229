/*
 * Pairs a list with an int index, keeping the given list reference itself rather than a copy.
 */
package com.rd.bean;

import java.util.List;

public class IndexedList<T> {
	private int index;
	private List<T> list;

	public IndexedList(List<T> list, int index) {
		this.list = list;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public List<T> getList() {
		return list;
	}
}
