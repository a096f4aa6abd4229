/*
 * Passes a message's obj to the callback on the handler's thread, only when arg1 is 1 and a
 * callback exists; exceptions the callback throws are swallowed.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

    private final ResultCallback callback;

    CallbackHandler(final ResultCallback callback) {
        this.callback = callback;
    }

    public void handleMessage(final Message msg) {
        try {
            if (msg.arg1 == 1 && callback != null) {
                this.callback.callBack(msg.obj);
            }
        } catch (final Exception e) {
        }
    }
}
