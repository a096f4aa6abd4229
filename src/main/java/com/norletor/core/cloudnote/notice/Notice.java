package com.norletor.core.cloudnote.notice;

/**
 * Look of an in-window notice bar: its background colour and how long it stays (ms).
 */
public class Notice {

	final int backgroundColor;
	final int durationMillis;

	public Notice(int backgroundColor, int durationMillis) {
		this.backgroundColor = backgroundColor;
		this.durationMillis = durationMillis;
	}
}
