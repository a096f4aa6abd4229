package com.rd.yun2win;

import android.content.DialogInterface;

/**
 * Dialog button handler that quits at once without saving the current QA.
 */
class ContractQaActivity$7 implements DialogInterface.OnClickListener {
	final ContractQaActivity activity;

    ContractQaActivity$7(ContractQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.doQuit();
    }

}
