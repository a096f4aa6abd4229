/*
 * Main-thread handler for a group-creation result. On arg1 1 it saves the returned group locally
 * and confirms, otherwise it toasts obj as an error message.
 */
package com.rd.widget.contactor;

import android.os.Handler;
import android.os.Message;

import com.rd.common.MessageUtils;

import java.sql.SQLException;

class StoreGroupHandler extends Handler {
    final ContactorView contactorView;

    StoreGroupHandler(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.arg1 == 1) {
                Group group = (Group) msg.obj;
                // A null group produces no message at all, not even the success toast.
                if (group != null) {
                    try {
                        Group.addGroup(contactorView._context, group);
                        MessageUtils.showToast(contactorView._context,
                                "保存成功");
                    } catch (SQLException e) {
                        MessageUtils.showToast(contactorView._context, e
                                .getMessage());
                    }
                }
            } else {
                MessageUtils.showToast(contactorView._context,
                        (String) msg.obj);
            }
        } catch (Exception ex) {
        }
    }

}
