/*
 * Delete button handler. It requires at least one selected contact before showing a confirmation
 * dialog, and routes that dialog's buttons to ConfirmDeleteListener and CancelDeleteListener.
 */
package com.rd.widget.contactor;

import android.app.AlertDialog;
import android.view.View;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

class DeleteClickListener implements View.OnClickListener {
	final ContactorView contactorView;

	 DeleteClickListener(ContactorView _view) {
		contactorView = _view;
	}

	@Override
	public void onClick(View v) {
		// With an empty selection only a toast is shown, so delete() can only be reached through
		// the dialog when something is selected.
		if (AppContextAttach.getInstance().getSortModels().size() > 0) {

			// The dialog cannot be cancelled, so the user has to choose one of the two buttons.
			new AlertDialog.Builder(contactorView._parentActivity)
					.setTitle("提示")
					.setMessage("确定要删除所选择联系人!")
					.setIcon(R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton("确定", new ConfirmDeleteListener(this))
					.setNegativeButton("取消", new CancelDeleteListener(this))
					.show();

		} else {
			MessageUtils.showToast(contactorView._context, "请选择您的联系人...");
		}

	}
}
