/*
 * Positive-button handler for the action-mode delete dialog. It runs the contact view's delete()
 * through its owning callback.
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;

class ActionModeDeleteListener implements DialogInterface.OnClickListener {
	final  ActionModeCallback owner;
	ActionModeDeleteListener (ActionModeCallback proportions){
		owner =  proportions;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored because this listener is attached only to the positive
		// button.
		owner.contactorView.delete();
	}

}
