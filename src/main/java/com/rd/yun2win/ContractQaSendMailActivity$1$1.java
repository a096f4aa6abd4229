package com.rd.yun2win;

import android.content.DialogInterface;

/**
 * Confirm button: closes the dialog, then sends the mail with whatever the fields hold at that
 * moment.
 */
class ContractQaSendMailActivity$1$1 implements DialogInterface.OnClickListener {
	final ContractQaSendMailActivity$1 listener;

    ContractQaSendMailActivity$1$1(ContractQaSendMailActivity$1 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                    int which) {
        dialog.dismiss();
        listener.activity.doSendMail();
    }

}
