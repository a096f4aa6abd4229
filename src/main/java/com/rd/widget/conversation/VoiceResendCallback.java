/*
 * Finishes a voice resend after the upload. With a blank error, the returned Id is stored as the
 * message title and the voice message is sent. Otherwise the error is shown, the message is saved
 * as failed and the list is refreshed.
 */
package com.rd.widget.conversation;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

import java.sql.SQLException;

class VoiceResendCallback implements JsonCallback {
    final ResendConfirmListener confirm;
    private final MessageModel model;

    VoiceResendCallback(ResendConfirmListener o, MessageModel model) {
        this.confirm = o;
        this.model = model;
    }

    @Override
    public void exec(String error, JsonNode jsonNode) {
        if (CommonUtils.isBlank(error)) {
            // 语音上传成功需要发送消息
            model.setObjTitle(jsonNode.get("Id"));
            SendUtil.sendVoiceMessage(confirm.parent.adapter.mContext, model);
        } else {
            MessageUtils.showToast(confirm.parent.adapter.mContext, error);
            // 语音文件上传失败
            model.setSendStatus(MessageModel.SendStatus.SENDERROR);
            try {
                MessageModel.addMessage(confirm.parent.adapter.mContext, model);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            confirm.parent.adapter.updateListView(confirm.parent.adapter.list);
        }
    }
}
