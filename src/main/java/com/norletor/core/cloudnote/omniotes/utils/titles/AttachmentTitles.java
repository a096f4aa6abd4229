package com.norletor.core.cloudnote.omniotes.utils.titles;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Titles of attachments that have no name of their own (recordings and other files made in the
 * editor).
 */
public class AttachmentTitles {

	/** A recording length in milliseconds as "m:ss", e.g. 83000 gives "1:23". */
	public static String getTitle(Activity activity, long length) {
		long seconds = length / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The title of a file made in the editor: its creation time when the name is the time stamp
	 * the editor gives new files ("yyyyMMdd_HHmmss_SSS"), else the name with the extension. Null
	 * for a null name.
	 */
	public static String getTitleFromName(Activity activity, String name, String extension) {
		if (name == null) {
			return null;
		}
		try {
			SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
			stamp.setLenient(false);
			Date date = stamp.parse(name);
			if (date != null && name.length() == 19) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
			}
		} catch (Exception e) {
			// not a time stamp
		}
		return name + (extension == null ? "" : extension);
	}
}
