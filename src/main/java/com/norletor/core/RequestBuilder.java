package com.norletor.core;

import android.content.Context;
import android.os.SystemClock;

import com.norletor.util.HttpUtils;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.common.CommonUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fluent builder. params always go into the URL query; fields and files are sent only by upload().
 * The byte counters and timestamp are written by DownloadRunnable and read by DownloadHandler.
 */
public class RequestBuilder {
	String url;
	/**
	 * A repeated name replaces the earlier value, since HashMap.put overwrites.
	 */
	HashMap params = new HashMap();
	HashMap fields = new HashMap<>();
	HashMap files = new HashMap<>();
	int downloadedBytes;
	int totalBytes;
	long lastProgressTime;

	public static RequestBuilder create(String url) {
		return new RequestBuilder(url);
	}
	private RequestBuilder(String url) {
		this.url = url;
	}

	public RequestBuilder addParam(String name, Object value) {
		params.put(name, value);
		return this;
	}

	/**
	 * Same as addParam.
	 */
	public RequestBuilder param(String name, Object value) {
		return addParam(name, value);
	}

	public RequestBuilder addFile(String name, File file) {
		files.put(name, file);
		return this;
	}

	public RequestBuilder addField(String name, Object value) {
		fields.put(name, value);
		return this;
	}

	/**
	 * A value the service reads as a form field. post()/get() send every param in the URL query, so
	 * it is added as a param.
	 */
	public RequestBuilder addBodyParam(String name, Object value) {
		return addParam(name, value);
	}

	/**
	 * Same as execute(): the URL with every param in the query.
	 */
	public String getUrl() {
		return execute();
	}

	/**
	 * No network I/O here; only the built URL is returned.
	 */
	public String execute() {
		return HttpUtils.buildUrl(url, this.params);
	}

	public void post(final JsonCallback lis) {
		PostResultHandler handler = new PostResultHandler(this, lis);
		PostRunnable run = new PostRunnable(this, handler);
		TaskExecutor.getInstance().execute(run);

	}

	/**
	 * Same as post: the request goes out as a GET with every param in the URL.
	 */
	public void send(final JsonCallback lis) {
		post(lis);
	}

	/**
	 * Same as post.
	 */
	public void get(final JsonCallback lis) {
		post(lis);
	}

	/**
	 * Same as post.
	 */
	public void execute(final JsonCallback lis) {
		post(lis);
	}

	public void download(final DownloadCallback lis, final String fileName, Context ctx) {
		// Seeds the throttle so the first progress message comes about a second after the transfer
		// starts.
		lastProgressTime = SystemClock.uptimeMillis();
		DownloadHandler handler = new DownloadHandler(this, lis);
		DownloadRunnable run = new DownloadRunnable(this, fileName, handler, ctx);
		TaskExecutor.getInstance().execute(run);
	}

	public void upload(final JsonCallback lis) {
		UploadResultHandler handler = new UploadResultHandler(this, lis);
		UploadRunnable run = new UploadRunnable(this, handler);
		TaskExecutor.getInstance().execute(run);
	}

	/**
	 * A blank response yields null. Text that is not a JSON object gets wrapped, so "ok" becomes
	 * {"result":"ok"} and [1,2] becomes {"result":[1,2]}.
	 */
	public static JsonNode parseResponse(String response) {
		if (CommonUtils.isBlank(response)) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(response);
				return new JsonNode(json);
			} catch (Exception exc) {
				// A whole JSON value (array, quoted string, number) is kept; other text as it is.
				Object value = response;
				try {
					JSONTokener tokener = new JSONTokener(response);
					Object parsed = tokener.nextValue();
					if (tokener.nextClean() == 0 && (!(parsed instanceof String) || response.trim().startsWith("\""))) {
						value = parsed;
					}
				} catch (Exception e) {
				}
				HashMap wrapped = new HashMap();
				wrapped.put("result", value);
				return new JsonNode(new JSONObject(wrapped));
			}
		}
	}
}
