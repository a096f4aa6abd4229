/*
 * Main-thread receiver for a batch of member lists. Each arg1 1 message stores one group's members
 * locally. The arg1 2 message reloads the contacts, clears the selection and confirms. Any other
 * value toasts obj as an error.
 */
package com.rd.widget.contactor;

import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

import java.sql.SQLException;
import java.util.List;

class SyncMembersHandler extends Handler {
    final ContactorView contactorView;

    SyncMembersHandler(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.arg1 == 1) {

                List<GroupMember> members = (List<GroupMember>) msg.obj;
                if (members != null) {
                    try {
                        // A failed insert for one batch is toasted, and later batches and the
                        // final message are still handled.
                        GroupMember.add(contactorView._context, members);
                    } catch (SQLException e) {
                        MessageUtils.showToast(contactorView._context, e
                                .getMessage());
                    }
                }
            } else if(msg.arg1 == 2){
                contactorView.loadContactors();
                // The selection is cleared only when the batch end arrives, not after each member
                // list.
                AppContextAttach.getInstance().getSortModels().clear();
                MessageUtils.showToast(contactorView._context, "成功");
            }else {
                MessageUtils.showToast(contactorView._context,
                        (String) msg.obj);
            }
        } catch (Exception ex) {
        }
    }

}
