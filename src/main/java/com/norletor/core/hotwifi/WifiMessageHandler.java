/*
 * Handles the messages ServerMessenger posts. Error messages (what 0) and null or empty strings
 * are ignored. A file-index message becomes a selection sent to the UI handler. A save-data
 * message publishes the server and connector.
 */
package com.norletor.core.hotwifi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WifiMessageHandler extends Handler {
    final WifiHotManager manager;

    WifiMessageHandler(WifiHotManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("WifiHotOpen", "into initServerHandler() handleMessage(Message msg)");
        if (msg.what != 0) {
            String message = (String) msg.obj;
            if (message == null || (message != null && message.equals(""))) {
            } else {
                if (message.startsWith(HotWifiConstants.fileIndexPrefix)) {
                    // the file index follows the 10-character prefix
                    int selIndex = Integer.valueOf(message
                            .substring(10));
                    // The index is forwarded only when it is below the number of stored files and
                    // a UI handler is set. Otherwise the message is dropped.
                    if (HotWifiServer.files.size() > selIndex
                            && manager.uiHandler != null) {
                        // The UI handler receives what 1 with the file index in arg1.
                        Message m2 = new Message();
                        m2.what = 1;
                        m2.arg1 = selIndex;
                        manager.uiHandler.sendMessage(m2);
                    }

                } else if (message.equals(HotWifiConstants.ignoredMessage)) {

                } else if (message.equals(HotWifiConstants.saveDataMessage)) {
                    manager.saveData2();
                }
            }
        }
    }
}
