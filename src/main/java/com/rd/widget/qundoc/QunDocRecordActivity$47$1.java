/*
 * Callback for sharing the document into a qun. On true it builds the share message from the
 * chapters and addresses it to the qun id as a qun conversation under the qun's name. It then
 * stores the message locally, sends it and opens the conversation. On false it shows a
 * share-failed toast.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.SendUtil;

import java.util.List;

class QunDocRecordActivity$47$1 implements ObjectCallback {
    final QunDocRecordActivity$47 parent;

    private final List chapters;

    private final String qunId;

    QunDocRecordActivity$47$1(QunDocRecordActivity$47 qunDocRecordActivity$47, List list, String str) {
        this.parent = qunDocRecordActivity$47;
        this.chapters = list;
        this.qunId = str;
    }

    public void back(Boolean data) {
        if (data) {
            // The same qunId fills send target, recipient and conversation id, so the message
            // lands in that qun's conversation.
            MessageModel messageModel = this.parent.activity.getMessageModel(this.chapters);
            messageModel.setSendToId(this.qunId);
            messageModel.setToid(this.qunId);
            messageModel.setConversationId(this.qunId);
            // qunname stays empty when the qun is not found locally or the query throws; the
            // message is still sent with that empty name.
            String qunname = "";
            try {
                Qun qun = Qun.query(this.parent.activity._context, this.qunId);
                if (qun != null) {
                    qunname = qun.getName();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }

            messageModel.setSendToName(qunname);
            messageModel.setConversationtype("qun");

            // A failure to store the message locally is only logged; sending and navigation still
            // go ahead.
            try {
                MessageModel.addMessage(this.parent.activity._context,
                        messageModel);
            } catch (Exception e) {
                LogUtil.logException(e);
            }

            SendUtil.sendMessage(this.parent.activity._context, MessageModel.toBeModelList(messageModel));

            this.parent.activity.goMessageActivity(this.qunId, qunname);
        } else {
            MessageUtils.showToast(this.parent.activity._context, "分享失败！");
        }

    }

    /**
     * Results reach the Boolean overload by a cast, so anything but a Boolean throws here.
     */
    public void back(Object data) {
        back((Boolean) data);
    }

    public void err(String msg) {
        MessageUtils.showToast(this.parent.activity._context, msg);
    }
}
