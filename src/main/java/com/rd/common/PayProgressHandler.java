/*
 * Receives the outcome that WalletPayTask posts, closes the progress dialog and reports to the
 * ResultCallback. A what of 0 means success. Any other value is a failure: its obj must be the
 * String message, which is shown as a toast before the callback gets false.
 */
package com.rd.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class PayProgressHandler extends Handler {

    private final ProgressDialog dialog;
    private final ResultCallback callback;
    private final Activity activity;

    PayProgressHandler(ProgressDialog dialog, ResultCallback resultCallback,
            Activity context) {
        this.dialog = dialog;
        this.callback = resultCallback;
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        dialog.dismiss();
        switch (msg.what) {
        case 0:
            callback.callBack(true);
            break;
        default:
            MessageUtils.showToast(activity.getApplicationContext(),
                    (String) msg.obj);
            callback.callBack(false);
            break;
        }
    }
}
