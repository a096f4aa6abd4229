package com.norletor.core.hotwifi;

/**
 * Callback through which the server reports error and status messages.
 */
public interface MessageHandler {
	public void handlerErorMsg(String erorMsg);

	public void handlerHotMsg(String hotMsg);
}
