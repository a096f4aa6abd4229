/*
 * Negative-button handler for DeleteClickListener's confirmation dialog. It only dismisses the
 * dialog and leaves the selection unchanged.
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{
	final  DeleteClickListener owner;
	CancelDeleteListener(DeleteClickListener o){
		owner=o;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
