package com.rd.yun2win;

import android.content.DialogInterface;

/**
 * Button handler with an empty body. The click does nothing beyond the dialog's own handling.
 */
class ContractQaActivity$8 implements DialogInterface.OnClickListener {
	final ContractQaActivity activity;

    ContractQaActivity$8(ContractQaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
