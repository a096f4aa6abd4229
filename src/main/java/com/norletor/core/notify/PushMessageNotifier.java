/*
 * Forwards push-related events to one registered MessageHandler as Android Messages. The what code
 * tells the kinds apart, and the message text or command travels as obj. A single lazily created
 * instance holds the handler, an active flag and a message list. The last pending text is kept in
 * a static field so that resendPending can post it again. Every send is dropped while no handler
 * is set, although sendPending still records its text.
 */
package com.norletor.core.notify;

import android.os.Message;

import com.rd.common.CommonUtils;
import com.rd.widget.conversation.MessageHandler;
import com.rd.widget.conversation.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class PushMessageNotifier {
	private static PushMessageNotifier instance;

	private MessageHandler handler;

	public boolean active;

	public List<MessageModel> messages;

	/**
	 * Set by sendPending and cleared by clearPendingAndSend; because it is static, its value does
	 * not depend on the instance.
	 */
	private static String pendingMessage = "";

	public static PushMessageNotifier getInstance() {
		if (instance == null) {
			instance = new PushMessageNotifier();
		}
		return instance;
	}

	public void setHandler(MessageHandler handler) {
		this.handler = handler;
	}

	/**
	 * The send methods differ only in their what code (16 here, 17 for warnings, 12 for pending,
	 * 13 for clear, 10 for the empty event), and each posts nothing when no handler is set.
	 */
	public void sendNotice(String message) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = 16;
			msg.obj = message;
			this.handler.sendMessage(msg);
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public MessageHandler getHandler() {
		return handler;
	}

	public void sendWarning(String message) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = 17;
			msg.obj = message;
			this.handler.sendMessage(msg);
		}
	}

	public void sendPending(String message) {
		// The text is stored before the handler check, so resendPending can post it later even if
		// no handler was registered at this point.
		pendingMessage = message;
		if (handler != null) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The list is created on first use, so this never returns null, and every caller gets the same
	 * list object.
	 */
	public List<MessageModel> getMessages() {
		if (messages == null) {
			messages = new ArrayList<MessageModel>();
		}
		return messages;
	}

	public void clearPendingAndSend(String command) {
		pendingMessage = "";
		if (handler != null) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = command;
			handler.sendMessage(msg);
		}
	}

	public void sendEmptyEvent() {
		if (handler != null) {
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * Blank pending text, whether never set or emptied by clearPendingAndSend, is not resent;
	 * otherwise sendPending runs again and stores the same text.
	 */
	public void resendPending() {
		if (!CommonUtils.isBlank(pendingMessage)) {
			sendPending(pendingMessage);
		}
	}
}
