package com.rd.widget.conversation;

/**
 * Download progress as a fraction from 0 to 1; 1.0 means the file is complete.
 */
public interface IAsyncDownloadCallBack {
	void callBack(float progress);
}
