/*
 * Handles a click on a file message by storing the file location in the adapter's fid field. When
 * the messages screen's static handler is set, it also posts that id to it with code 107.
 */
package com.rd.widget.conversation;

import android.os.Message;
import android.view.View;

class FileClickListener implements View.OnClickListener {
	final MessageHistoryAdapter adapter;
	private final MessageModel model;

	FileClickListener(MessageHistoryAdapter adapter, MessageModel model) {
		this.adapter = adapter;
		this.model=model;
	}

	@Override
	public void onClick(View view) {
		adapter.fid = model.getLocation();// 暂存于此

		String[] arr = model.getObjDesc().split(";");
		if (arr.length > 3) {
			try {
				String size = Long.parseLong(arr[3]) + "";
			} catch (Exception e) {
				String source = arr[3];
			}
		}
		// The static handler may be null, in which case the click only updates fid.
		if (MessagesActivity.sendHandler != null) {
			Message msg = new Message();
			msg.what = 107;
			msg.obj = adapter.fid;// 文件的id
			MessagesActivity.sendHandler.sendMessage(msg);
		}

	}

}
