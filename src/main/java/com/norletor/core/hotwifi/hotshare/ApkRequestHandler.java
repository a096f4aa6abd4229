/*
 * Answers requests whose URI ends in "..apk" by sending this app's installed APK as a file
 * download named by ApkInfo.getApkFileName.
 */
package com.norletor.core.hotwifi.hotshare;

import com.norletor.core.hotwifi.asset.ApkInfo;
import com.norletor.ui.hotwifi.WifishareActivity;

import java.io.File;
import java.net.URLConnection;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class ApkRequestHandler implements HttpRequestHandler {
	
	@Override
	public void handle(final HttpRequest request, final HttpResponse response,
			final HttpContext context) 
	{
		String target = request.getRequestLine().getUri();
		String flag = "..apk";
		// Drops the five-character "..apk" suffix, so "/share..apk" becomes "/share", which is
		// echoed in the Location header.
		String names = target.substring(0, target.length() - flag.length());
		
		// sourceDir points at the installed package file itself.
		String filepath = WifishareActivity.context.getApplicationInfo().sourceDir;
		
		final File file = new File(filepath);
		String contenttype = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
		if(contenttype == null)
			contenttype = "charset=UTF-8";
		else
			contenttype +="; charset=UTF-8";
		final FileEntity body = new FileEntity(file, contenttype);
		response.setStatusCode(HttpStatus.SC_OK);
		// This explicit header wins over the type guessed above, because ResponseContent only adds
		// the entity's type when no Content-Type header is set.
		response.setHeader("Content-Type", "application/octet-stream");
		response.addHeader("Content-Disposition", "attachment;filename="+ApkInfo.getApkFileName(WifishareActivity.context));
		response.addHeader("Location", names);
		response.setEntity(body);
	}

}
