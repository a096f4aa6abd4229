package com.rd.widget.conversation;

/**
 * Progress of a running transfer (AsyncDownload or AsyncMultiPartPost), in bytes. A progress of 1
 * announces the start; progress equal to total means the last byte has gone through.
 */
public interface AsyncCallback {
	void progressCallback(long progress, long total);
}
