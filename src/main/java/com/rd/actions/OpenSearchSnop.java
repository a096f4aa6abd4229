package com.rd.actions;

import android.app.Activity;
import android.content.Intent;

import com.rd.yun2win.SearchSnopActivity;

/**
 * Opens one search snapshot (a law article, a case...). The argument is its id.
 */
public class OpenSearchSnop implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		if (eventSource == null) {
			return;
		}
		Intent intent = new Intent(activity, SearchSnopActivity.class);
		intent.putExtra("id", eventSource.toString());
		activity.startActivity(intent);
	}
}
