package com.rd.widget.conversation;

/**
 * Called once when a transfer has ended, whatever its result. post is the transfer itself (an
 * AsyncMultiPartPost for uploads), and post.getModel() the message it carried.
 */
public interface AsyncCallbackMsg {
	void credit(AsyncDownload post);
}
