package com.norletor.core.cloudnote.crouton;

import android.app.Activity;

import com.norletor.core.cloudnote.notice.NoticeHelper;

/**
 * Builds croutons: notice bars shown at the top of the note editor.
 */
public class CroutonHelper {

	public static NoticeHelper makeText(Activity activity, int textResId, CroutonStyle style) {
		return NoticeHelper.makeText(activity, textResId, style);
	}
}
