package com.rd.yun2win;

import android.content.DialogInterface;

/**
 * OK on the success alert closes the send screen and returns to the previous page.
 */
class ContractQaSendMailActivity$3$1 implements DialogInterface.OnClickListener {
	final ContractQaSendMailActivity$3 callback;

    ContractQaSendMailActivity$3$1(ContractQaSendMailActivity$3 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog,
                    int which) {
        dialog.dismiss();
        // return to previous page
        callback.activity.finish();
    }

}
