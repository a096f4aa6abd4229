/*
 * Opens the add-contact screen for a result under requestCode100, so the result comes back to the
 * hosting parent activity rather than to this view.
 */
package com.rd.widget.contactor;

import android.content.Intent;
import android.view.View;

import com.rd.common.RequestCodes;

class AddContactorClickListener implements View.OnClickListener {
	final ContactorView contactorView;

		AddContactorClickListener(ContactorView _view) {
		contactorView = _view;
	}

	@Override
	public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.setClass(contactorView._context, AddContactorActivity.class);

			// The view's own context builds the Intent, but the parent activity starts it so that
			// it receives the result.
			contactorView._parentActivity.startActivityForResult(mIntent,
					RequestCodes.requestCode100);

	}
}
