/*
 * Turns server callbacks into messages for the manager's handler. An error string is sent with
 * what 0 and a success string with what 1. Nothing is sent while that handler is null.
 */
package com.norletor.core.hotwifi;

import android.os.Message;
import android.util.Log;

class ServerMessenger implements MessageHandler {
    /**
     * Holds the last message obtained; each callback overwrites it.
     */
    Message message = null;
    final WifiHotManager manager;

    ServerMessenger(WifiHotManager manager) {
        this.manager = manager;
    }

    @Override
    public void handlerErorMsg(String msg) {
        Log.d("WifiHotOpen",
                "");

        if (manager.handler != null) {
            message = manager.handler.obtainMessage();
            message.obj = msg;
            message.what = 0;
            manager.handler.sendMessage(message);
        }
    }

    @Override
    public void handlerHotMsg(String msg) {
        Log.i("WifiHotOpen", "server 初始化成功！");
        if (manager.handler != null) {
            message = manager.handler.obtainMessage();
            message.obj = msg;
            message.what = 1;
            manager.handler.sendMessage(message);
        }
    }
}
