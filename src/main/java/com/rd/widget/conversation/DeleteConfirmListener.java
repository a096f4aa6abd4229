/*
 * Runs when the user confirms deletion: asks the adapter to delete the current message and toasts
 * success, or toasts the SQLException's message if the database delete fails.
 */
package com.rd.widget.conversation;

import android.content.DialogInterface;

import com.rd.common.MessageUtils;

import java.sql.SQLException;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteOnClick owner;

	DeleteConfirmListener(DeleteOnClick owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			owner.adapter.delete();
			MessageUtils.showToast(owner.adapter.mContext, "删除成功");
		} catch (SQLException e) {
			MessageUtils.showToast(owner.adapter.mContext, e.getMessage());
		}
	}
}
