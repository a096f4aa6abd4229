package com.rd.actions;

import android.app.Activity;
import android.content.Intent;

import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.util.ServerConfig;

/**
 * Opens a page in the in-app browser. The argument is the url alone (a leading "~/" is the site
 * root), or "title,url" with an
 * optional third part: "true"/"false" flags are not used by the browser page, any other value is
 * passed on as the page's type (e.g. "合同").
 */
public class OpenUrl implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		if (eventSource == null) {
			return;
		}
		String arg = eventSource.toString();
		String title = "";
		String url = arg;
		String type = null;
		String[] parts = arg.split(",", -1);
		if (parts.length == 2) {
			title = parts[0];
			url = parts[1];
		} else if (parts.length > 2) {
			title = parts[0];
			String last = parts[parts.length - 1];
			url = arg.substring(title.length() + 1, arg.length() - last.length() - 1);
			if (!"true".equalsIgnoreCase(last) && !"false".equalsIgnoreCase(last)) {
				type = last;
			}
		}
		// "~/" is the site root, as in the server's own links (e.g. "~/client/TemplateMore").
		if (url.startsWith("~/")) {
			url = ServerConfig.siteUrl + url.substring(1);
		}
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("url", url);
		if (type != null) {
			intent.putExtra("type", type);
		}
		activity.startActivity(intent);
	}
}
