package com.norletor.core.cloudnote.omniotes.models;

import com.norletor.core.cloudnote.notice.Notice;

/**
 * The notice styles of the note list.
 */
public class NoticeStyle {
	public static final Notice ALERT = new Notice(0xffcc0000, 3000);
	public static final Notice WARN = new Notice(0xffff8800, 3000);
	public static final Notice CONFIRM = new Notice(0xff669900, 2000);
}
