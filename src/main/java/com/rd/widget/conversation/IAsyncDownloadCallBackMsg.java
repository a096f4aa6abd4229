package com.rd.widget.conversation;

/**
 * End of a download: the message the file belongs to, or null when the download failed.
 */
public interface IAsyncDownloadCallBackMsg {
	void callBack(MessageModel model);
}
