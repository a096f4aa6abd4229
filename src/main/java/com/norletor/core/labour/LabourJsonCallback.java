/*
 * Wraps the content of a ProductItem2 result in a JSON object under "content" and passes it as a
 * JsonNode to a JsonCallback.
 */
package com.norletor.core.labour;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ResultCallback;
import com.rd.bean.ProductItem2;

import org.json.JSONObject;

class LabourJsonCallback implements ResultCallback {
    private final JsonCallback callback;

    LabourJsonCallback(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String name, Object args) {
        JsonNode result = null;
        if (args != null) {
            try {
                ProductItem2 pi = (ProductItem2) args;
                JSONObject json = new JSONObject();
                json.put("content", pi.getContent());
                result = new JsonNode(json);
            } catch (Exception ignore) {
            }
        }
        // With a null result or any failure while building, the callback still runs and receives
        // null.
        callback.exec(name, result);
    }
}
