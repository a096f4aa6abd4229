package com.rd.widget.conversation;

/**
 * End of an upload. Like UploadMsgCallback it passes null when the upload went through, and the
 * message, marked SENDERROR, when it failed.
 */
public interface IAsyncMultiPartPostCallBackMsg {
	void callBack(MessageModel model);
}
