/*
 * Runs on a worker thread to fetch one block of messages for a conversation from the server and
 * pass them to MessageModel.add. It then merges in the local messages the server block does not
 * cover, sorts the result and passes it to MessageCore.deliverMessages as a server result; any
 * exception goes to the callback's err instead.
 */
package com.norletor.core.message;

import com.norletor.core.ResponseCallback;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.widget.conversation.MessageModel;

import java.util.Collections;
import java.util.List;

class BlockMessagesTask implements Runnable {

    private final int start;
    private final int end;
    private final String conversationId;
    private final String conversationType;
    private final List localMessages;
    private final ResponseCallback callback;

    BlockMessagesTask(int start, int end, String conversationId, String conversationType, List localMessages, ResponseCallback callback) {
        this.start = start;
        this.end = end;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.localMessages = localMessages;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            List<MessageModel> oFinMsgList = ApiClient.SearchBlockMessages(start, end, AppContextAttachForStart.getInstance().getLoginUid(), conversationId, conversationType);
            MessageModel.add(AppContext.getAppContext(), oFinMsgList);
            if (oFinMsgList.size() == 0)
                oFinMsgList.addAll(localMessages);
            else {
                // The last server message's index marks where the server block ends. A local
                // message is kept only if it is still pending (negative index) or lies past that
                // end: with maxLimit 59, a local index of 60 or -1 is added, while 45 is dropped
                // as already covered.
                int maxLimit = oFinMsgList.get(oFinMsgList.size() - 1).getMessageindex();
                if (localMessages != null && localMessages.size() > 0) {
                    for (Object object : localMessages) {
                        MessageModel messageModel = (MessageModel) object;
                        if (messageModel != null && (messageModel.getMessageindex() < 0 || maxLimit < messageModel.getMessageindex())) {
                            oFinMsgList.add(messageModel);
                        }
                    }
                }
            }
            Collections.sort(oFinMsgList);
            MessageCore.deliverMessages(conversationId, oFinMsgList, callback, true);

        } catch (Exception e1) {
            LogUtil.logException(e1);
            callback.err(AppException.getMsg(e1));
        }
    }
}
