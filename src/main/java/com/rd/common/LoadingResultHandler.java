/*
 * Takes a worker's outcome on the handler's thread. It first closes the loading dialog if it is
 * showing, then routes on arg1. A value of 1 sends obj to the result callback. Any other value
 * sends it to the error callback, or shows obj as a toast when there is none.
 */
package com.rd.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

class LoadingResultHandler extends Handler {

    private final ResultCallback errorCallback;

    private final ProgressDialog loadingDialog;

    private final ResultCallback resultCallback;

    private final Context context;

    LoadingResultHandler(final ProgressDialog loadingDialog,
                         final ResultCallback resultCallback,
                         final ResultCallback errorCallback,
                         final Context mContext) {
        this.loadingDialog = loadingDialog;
        this.resultCallback = resultCallback;
        this.errorCallback = errorCallback;
        this.context = mContext;
    }

    public void handleMessage(final Message msg) {
        try {
            // Dismissal comes first, so the dialog closes whatever the outcome.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }

            if (msg.arg1 == 1) {
                if (this.resultCallback != null) {
                    this.resultCallback.callBack(msg.obj);
                }
            } else {
                if (this.errorCallback != null) {
                    this.errorCallback.callBack(msg.obj);
                } else {
                    // Expects obj to be a String here; another type throws ClassCastException,
                    // which the catch below takes.
                    MessageUtils.showToast(context, (String) msg.obj);
                }
            }
        } catch (final Exception e) {
            // An exception from either callback reaches the error callback as its message; with no
            // error callback it is dropped.
            if (this.errorCallback != null) {
                this.errorCallback.callBack(e.getMessage());
            }
        }
    }
}
