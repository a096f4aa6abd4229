package com.rd.widget.conversation;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns a tap on a picker cell into a message for MessagesActivity.sendHandler. Taps are ignored
 * while the handler is null.
 */
class MessageDisplayFragment$expresionOnItemClick implements AdapterView.OnItemClickListener {
	final MessageDisplayFragment fragment;


	MessageDisplayFragment$expresionOnItemClick(MessageDisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(MessagesActivity.sendHandler != null) {
			Message msg;
			if(MessagesActivity.titleindex == 0) {
				// Emoji cells hold positive resource ids, while the delete key holds the negated
				// page number.
				if(((Integer)this.fragment.integers.get(position)).intValue() > 0) {
					// an expression was picked
					msg = new Message();
					msg.what = 103;
					// Codes are 1-based, so the first cell of page 1 sends "001".
					String exprText = this.fragment.getExprText(position + 1);
					msg.obj = exprText;
					MessagesActivity.sendHandler.sendMessage(msg);
				} else {
					// the last cell is the delete key
					msg = new Message();
					msg.what = 105;
					MessagesActivity.sendHandler.sendMessage(msg);
				}
			} else {
				// a pinup was picked
				msg = new Message();
				msg.what = 104;
				String pinupText = this.fragment.getPinupText(position + 1);
				msg.obj = pinupText;
				MessagesActivity.sendHandler.sendMessage(msg);
			}
		}

	}
}
