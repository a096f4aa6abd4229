/*
 * Click listener with an empty body, for buttons that need no action of their own.
 */
package com.rd.common;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}
}
