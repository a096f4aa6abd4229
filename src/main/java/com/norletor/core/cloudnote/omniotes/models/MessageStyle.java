package com.norletor.core.cloudnote.omniotes.models;

import com.norletor.core.cloudnote.notice.Notice;

/**
 * The message bar styles of the note reader.
 */
public class MessageStyle {
	public static final Notice ALERT = new Notice(0xffcc0000, 3000);
}
