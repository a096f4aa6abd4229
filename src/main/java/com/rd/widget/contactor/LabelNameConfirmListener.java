/*
 * Validates a new group name typed into the dialog's text field and calls storeLabel only when the
 * name is non-empty, at most 10 characters long and not already present locally.
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;
import android.widget.EditText;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.sql.SQLException;

class LabelNameConfirmListener implements DialogInterface.OnClickListener {
    final ContactorView contactorView;
	private final EditText labelEditText;
	LabelNameConfirmListener(ContactorView _view,EditText _editText){
contactorView = _view;
		labelEditText=_editText;
	}
	@Override
	public void onClick( DialogInterface dialog, int which) {
	
		
		// The view's labelname is set before any check runs, so it keeps the typed text even when
		// the name is rejected.
		contactorView.labelname = labelEditText.getText().toString();

		// Length is counted in chars, so an 11-character name is rejected before the empty and
		// duplicate checks.
		if (contactorView.labelname.length() > 10) {
			MessageUtils.showToast(contactorView._context, "分组不能超过10个字");
			return;
		}
		try {
			if (!"".equals(contactorView.labelname)) {
				if (Group.checkNameExist(contactorView._context, contactorView.labelname)) {
					MessageUtils.showToast(contactorView._context, "分组列表已存在此分组...");
				} else {
					contactorView.storeLabel();
				}
			} else {
				MessageUtils.showToast(contactorView._context, "分组不能为空...");
			}
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}

}
