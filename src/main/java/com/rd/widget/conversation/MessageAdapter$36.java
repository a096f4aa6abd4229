package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.sql.SQLException;

/**
 * Handles the read-delete check result for one message and its text view.
 */
class MessageAdapter$36 extends Handler {
    final MessageAdapter this$0;
    private final MessageModel val$mm;
    private final TextView val$textView;

    MessageAdapter$36(MessageAdapter adapter, MessageModel model, TextView textView) {
        this.this$0 = adapter;
        this.val$mm = model;
        this.val$textView = textView;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // When arg1 is not 1, the error text is shown and handling stops; an exception on that
            // path also just returns.
            if (message.arg1 != 1) {
                String err = (String) message.obj;
                MessageUtils.showToast(this.this$0.mContext, err);
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            if (message.obj != null) {
                int msg = ((Integer) message.obj).intValue();
                if (msg == 1) {
                    // The old value is captured before the overwrite, because readGoneDeal needs
                    // it.
                    int tag = this.val$mm.get_readdelete();
                    // Result 1 marks the message as 2, saves it and reveals the content.
                    this.val$mm.set_readdelete(2);

                    try {
                        MessageModel.addMessage(this.this$0.mContext, this.val$mm);
                    } catch (SQLException e) {
                        LogUtil.logException(e);
                    }

                    this.this$0.notifyDataSetChanged();
                    this.val$textView.setText(this.val$mm.getMessageContent());
                    this.val$textView.setVisibility(View.VISIBLE);
                    MessageAdapter.readGoneDeal(this.val$mm, tag);
                } else if (msg == 0) {
                    this.val$mm.set_readdelete(-2);

                    try {
                        MessageModel.addMessage(this.this$0.mContext, this.val$mm);
                    } catch (SQLException e) {
                        LogUtil.logException(e);
                    }
                }
            }
        } catch (Exception e) {
        }

    }
}
