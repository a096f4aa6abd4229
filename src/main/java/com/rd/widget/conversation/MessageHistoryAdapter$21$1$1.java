package com.rd.widget.conversation;

class MessageHistoryAdapter$21$1$1 implements Runnable {
	private final DocumentHtml5 html;

	MessageHistoryAdapter$21$1$1(final MessageHistoryAdapter$21$1 callback,
			DocumentHtml5 html5) {
		html = html5;
	}

	/**
	 * Saves the document on the executor thread.
	 */
	public void run() {
		DocumentHtml5.save(html);
	}
}
