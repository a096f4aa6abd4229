package com.rd.widget.conversation;

/**
 * 发送条件
 * 
 */
final class MessageModel$SendStatus {

	// --默认准备发送
	public static int READYFORSEND = 1;
	// --正在发送
	public static int SENDING = 2;
	// --已发
	public static int SENDED = 3;
	// --发送失败
	public static int SENDERROR = 4;
	// --下载中
	public static int DOWNLOADING = 5;
	// --已下载
	public static int DOWNLOADED = 6;
	// --下载失败
	public static int DOWNLOADERROR = 7;
}
