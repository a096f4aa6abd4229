package com.norletor.core.cloudnote.message;

import android.app.Activity;

import com.norletor.core.cloudnote.notice.Notice;
import com.norletor.core.cloudnote.notice.NoticeHelper;

/**
 * Builds message bars: notice bars shown at the top of the note reader.
 */
public class MessageBar {

	public static NoticeHelper makeText(Activity activity, int textResId, Notice style) {
		return NoticeHelper.makeText(activity, textResId, style);
	}
}
