/*
 * Serves every request not routed to the APK handler from files under WifishareActivity.path +
 * "/lyy". URIs ending in "imgbg", "imgdown" or "imgicon" get the matching PNG, and any other URI
 * gets appdown.html, always with status 200. The four branches differ only in file name and
 * Content-Type.
 */
package com.norletor.core.hotwifi.hotshare;

import com.norletor.ui.hotwifi.WifishareActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class PageRequestHandler implements HttpRequestHandler {
	@Override
	public void handle(final HttpRequest request, final HttpResponse response,
			final HttpContext context) throws IOException {
		String target;
		try {
			// Decoding lets percent-encoded URIs match the suffixes. A malformed escape such as
			// "%zz" makes decode throw IllegalArgumentException, and then the raw URI is used
			// instead.
			target = URLDecoder.decode(request.getRequestLine().getUri(),
					"UTF-8");
		} catch (IllegalArgumentException e) {
			target = request.getRequestLine().getUri();
		}
		response.setStatusCode(HttpStatus.SC_OK);
		// Matching is by suffix only, so "/a/imgbg" and "/xyzimgbg" both match, while "/imgbg?v=1"
		// does not and falls through to the HTML page.
		if (target.endsWith("imgbg")) {
			File file = new File(WifishareActivity.path + "/lyy/wifiimgbg.png");
			// The guessed type only labels the entity; the Content-Type header set below is what
			// ResponseContent leaves in place.
			String contenttype = URLConnection.guessContentTypeFromName(file
					.getAbsolutePath());
			if (contenttype == null)
				contenttype = "charset=UTF-8";
			else
				contenttype += "; charset=UTF-8";
			final FileEntity body = new FileEntity(file, contenttype);
			response.setHeader("Content-Type", "image/png");
			response.setEntity(body);
		} else if (target.endsWith("imgdown")) {
			File file = new File(WifishareActivity.path+ "/lyy/wifiimgdown.png");
			String contenttype = URLConnection.guessContentTypeFromName(file
					.getAbsolutePath());
			if (contenttype == null)
				contenttype = "charset=UTF-8";
			else
				contenttype += "; charset=UTF-8";
			final FileEntity body = new FileEntity(file, contenttype);
			response.setHeader("Content-Type", "image/png");
			response.setEntity(body);
		}else if (target.endsWith("imgicon")) {
			File file = new File(WifishareActivity.path+ "/lyy/wifiimghead.png");
			String contenttype = URLConnection.guessContentTypeFromName(file
					.getAbsolutePath());
			if (contenttype == null)
				contenttype = "charset=UTF-8";
			else
				contenttype += "; charset=UTF-8";
			final FileEntity body = new FileEntity(file, contenttype);
			response.setHeader("Content-Type", "image/png");
			response.setEntity(body);
		}else {
			File file = new File(WifishareActivity.path + "/lyy/appdown.html");
			String contenttype = URLConnection.guessContentTypeFromName(file
					.getAbsolutePath());
			if (contenttype == null)
				contenttype = "charset=UTF-8";
			else
				contenttype += "; charset=UTF-8";
			final FileEntity body = new FileEntity(file, contenttype);
			response.setHeader("Content-Type", "text/html");
			response.setEntity(body);
		}
	}
}
