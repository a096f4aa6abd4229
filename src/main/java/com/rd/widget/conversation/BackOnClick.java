/*
 * Sends a cancel command for the message in adapter.modeltemp, choosing the one-to-one command
 * when the conversation type is "p2p" and the group command otherwise, then dismisses the popup
 * and drops the adapter's reference to it.
 */
package com.rd.widget.conversation;

import android.view.View;

import com.norletor.core.notify.CoopDocCommandSender;

final class BackOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	BackOnClick(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// With no selected message nothing happens and the popup stays open.
		if (adapter.modeltemp != null) {
			if ("p2p".equals(adapter.modeltemp.getConversationtype())) {
				CoopDocCommandSender.getInstance().sendCancelMessage(adapter.modeltemp.getConversationId(), adapter.modeltemp.getId());
			} else {
				CoopDocCommandSender.getInstance().sendCancelQunMessage(adapter.modeltemp.getConversationId(), adapter.modeltemp.getId());
			}
			adapter.popupWindow.dismiss();
			adapter.popupWindow = null;
		}
	}
}
