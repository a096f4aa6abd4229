package com.rd.widget.contactor;

import android.content.DialogInterface;

import com.rd.base.attach.AppContextAttach;

/**
 * Dialog handler that empties the shared selected-contacts list kept by the AppContextAttach
 * singleton, whichever button index is passed.
 */
class ClearSelectionListener implements DialogInterface.OnClickListener {
    final ContactorView contactorView;

    ClearSelectionListener(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppContextAttach.getInstance().getSortModels().clear();
	}

}
