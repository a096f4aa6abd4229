/*
 * Dismisses the dialog when any button routed here is clicked, whichever it is.
 */
package com.rd.common;

import android.content.DialogInterface;

class DismissClickListener3 implements
		DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
