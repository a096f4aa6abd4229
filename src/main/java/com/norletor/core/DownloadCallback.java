/*
 * Adds byte-count progress reports to a Callback during a download.
 */
package com.norletor.core;

public interface DownloadCallback<T> extends Callback<T> {
	void onProgress(int downloaded, int total);
}
