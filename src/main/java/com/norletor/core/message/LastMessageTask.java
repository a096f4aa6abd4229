/*
 * Fetches the newest message of a conversation from the server on a worker thread and passes a
 * non-null result to MessageModel.addMessage. It then reports the message to the callback, which
 * receives null when the server returns none; exceptions become an err call.
 */
package com.norletor.core.message;

import com.norletor.core.ObjectCallback;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.widget.conversation.MessageModel;

class LastMessageTask implements Runnable {

    private final String conversationId;
    private final String conversationType;
    private final ObjectCallback callback;

    LastMessageTask(String conversationId, String conversationType, ObjectCallback callback) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            MessageModel model = ApiClient.GetLastMessage(conversationId, conversationType);
            if (model != null)
                MessageModel.addMessage(AppContext.getAppContext(), model);
            callback.back(model);
        } catch (Exception e) {
            callback.err(AppException.getMsg(e));
        }
    }
}
