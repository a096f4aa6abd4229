/*
 * Delivers FileListLoader's background result on the thread whose Looper built the handler: arg1
 * of 1 passes the JSON node on, and any other value passes a fixed error text instead.
 */
package com.norletor.core.file;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;

class CallbackHandler extends Handler {

    private final JsonCallback callback;

    CallbackHandler(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            callback.exec(null, (JsonNode) msg.obj);
        } else {
            callback.exec("网络不给力", null);
        }
    }
}
