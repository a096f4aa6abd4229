package com.rd.widget.conversation.vote;

/**
 * One picture option being written on the vote creation screen: its name, the local path of the
 * chosen picture and its index. Real options count from 1; the trailing "+" cell has index -1.
 * Two selections are equal when their indexes are, so the list holds one "+" cell at most.
 */
public class VoteImageSelection {
	private int index;
	private String name = "";
	private String fpath = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VoteImageSelection && ((VoteImageSelection) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
