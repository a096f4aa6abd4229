package com.rd.widget.conversation.vote;

/**
 * One text option being written on the vote creation screen; index is its 1-based row number.
 */
public class VoteSelection {
	private int index;
	private String name = "";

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
}
