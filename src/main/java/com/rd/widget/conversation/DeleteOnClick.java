package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.view.View;

/**
 * The dialog is not cancelable, so the user must choose one of its two buttons.
 */
final class DeleteOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	DeleteOnClick(MessageAdapter adapter1) {
		super();
		this.adapter = adapter1;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(adapter.mActivity)
				.setMessage(2131230982).setCancelable(false)
				.setPositiveButton(2131230978, new DeleteConfirmListener(DeleteOnClick.this))
				.setNegativeButton(2131230979, null).show();
		// The popup closes as soon as the dialog shows, not after the choice.
		adapter.popupWindow.dismiss();
		adapter.popupWindow = null;
	}
}
