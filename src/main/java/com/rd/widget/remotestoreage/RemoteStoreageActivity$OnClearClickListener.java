package com.rd.widget.remotestoreage;

import android.view.View;

class RemoteStoreageActivity$OnClearClickListener implements android.view.View.OnClickListener {

	final RemoteStoreageActivity activity;

	RemoteStoreageActivity$OnClearClickListener(
			RemoteStoreageActivity remotestoragefileactivity) {
		activity = remotestoragefileactivity;
	}

	/**
	 * Reloads the current group's files with no search string when the search box is cleared.
	 */
	public void onClick(View view) {
		activity.getQunFile("");
	}
}
