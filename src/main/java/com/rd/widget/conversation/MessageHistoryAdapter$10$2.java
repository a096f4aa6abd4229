/*
 * Background task that saves a document record, then overwrites its file id with the expected one
 * and saves again if the two differ.
 */
package com.rd.widget.conversation;

class MessageHistoryAdapter$10$2 implements Runnable {
	private final DocumentHtml5 html;

	MessageHistoryAdapter$10$2(
			final MessageHistoryAdapter$10 callback,
			DocumentHtml5 html5, String fileId) {
		html = html5;
		fid = fileId;
	}

	private final String fid;

	public void run() {
		DocumentHtml5.save(html);
		if (!html.getFileid().equals(fid)) {
			html.setFileid(fid);
			DocumentHtml5.save(html);
		}
	}
}
