package com.rd.yun2win;

import android.content.DialogInterface;

/**
 * Dialog button handler that leaves the page only through saveThisQaIdAndQuit, so the QA is stored
 * before quitting.
 */
class ContractQaActivity$6 implements DialogInterface.OnClickListener {
	final ContractQaActivity activity;

    ContractQaActivity$6(ContractQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // save this QA first
        activity.saveThisQaIdAndQuit();
    }
}
