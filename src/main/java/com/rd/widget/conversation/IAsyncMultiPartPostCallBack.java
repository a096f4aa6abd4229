package com.rd.widget.conversation;

/**
 * Upload progress as a fraction from 0 to 1; 1.0 means the whole body has been sent.
 */
public interface IAsyncMultiPartPostCallBack {
	void callBack(float progress);
}
