/*
 * Dismisses whichever dialog reports a cancel event to this listener.
 */
package com.rd.common;

import android.content.DialogInterface;

class DismissCancelListener2 implements
		DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
