/*
 * Positive-button handler for DeleteClickListener's confirmation dialog. It reaches the contact
 * view through its owner and runs delete().
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{
	final  DeleteClickListener owner;
	ConfirmDeleteListener(DeleteClickListener o){
		owner=o;
	}
	public void onClick(DialogInterface dialog, int which) {
		owner.contactorView.delete();
	}

}
