/*
 * Asks in a non-cancellable dialog whether to delete the message, and only the yes button deletes,
 * through DeleteConfirmListener.
 */
package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.view.View;

final class DeleteOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	DeleteOnClick(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(adapter.mActivity)
				.setMessage(R.string.msg_delete_ask).setCancelable(false)
				.setPositiveButton(R.string.msg_alert_yes, new DeleteConfirmListener(DeleteOnClick.this))
				.setNegativeButton(R.string.msg_alert_no, null).show();
		// The popup closes right after the dialog is shown, without waiting for the answer.
		adapter.popupWindow.dismiss();
		adapter.popupWindow = null;
	}
}
