/*
 * Runnable run by FileApi.fetchStorageFiles on TaskExecutor: posts the given parameters to the
 * storage-files endpoint, takes the "list" node from the JSON reply and sends it to the handler
 * with arg1 set to 1; any exception sends arg1 -1 with its message instead.
 */
package com.norletor.core.file;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;

import java.io.InputStream;
import java.util.Map;

class FileListLoader implements Runnable {

    private final Map params;
    private final Handler handler;

    FileListLoader(Map params, Handler handler) {
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            InputStream result = ApiClient._post(AppContext.getAppContext(), "http://master.example/client/Storage_files", params, null);
            JsonNode json = ApiClient._toJson(result);
            json = json.getNode("list");
            // Message.obtain reuses a pooled message instead of allocating a new one.
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = json;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }
    }
}
