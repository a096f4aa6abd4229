/*
 * Click handler for one message: it stores the message's location on the owning adapter, records
 * the message's title and description as comment file info, then posts that location to the
 * messages activity's static handler.
 */
package com.rd.widget.conversation;

import android.os.Message;
import android.view.View;

import com.rd.base.attach.AppContextAttach;

class MessageAdapter$5 implements View.OnClickListener {
    final MessageAdapter this$0;

    private final MessageModel val$mm;

    MessageAdapter$5(MessageAdapter adapter, MessageModel model) {
        this.this$0 = adapter;
        this.val$mm = model;
    }

    @Override
    public void onClick(View view) {
        // Saved on the adapter's shared fid field, so it outlives this click and is what gets
        // posted below.
        this.this$0.fid = this.val$mm.getLocation();
        String time = "";
        String[] creatorinfo = this.val$mm.getObjDesc().split(";");
        if (creatorinfo.length > 3) {
            try {
                Long longTimeTemp = Long.parseLong(creatorinfo[3]);
                time = longTimeTemp.toString();
            } catch (Exception e) {
                time = creatorinfo[3];
            }
        }

        AppContextAttach.getInstance().setCommentFileInfo(this.val$mm.getObjTitle(), this.val$mm.getObjDesc());
        // With no handler, nothing is posted, but the comment file info above is still set.
        if (MessagesActivity.sendHandler != null) {
            Message message = new Message();
            message.what = 107;
            message.obj = this.this$0.fid;
            MessagesActivity.sendHandler.sendMessage(message);
        }
    }
}
