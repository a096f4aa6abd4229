package com.rd.actions;

import android.app.Activity;

/**
 * Opens a search page in the in-app browser. The argument is "title,url,search type" (e.g.
 * "合同范本,~/client/TemplateMore,合同"): the page is opened as OpenUrl does, with the search type
 * as the page's type.
 */
public class OpenSearchAndUrl implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		new OpenUrl().execute(activity, eventSource);
	}
}
