/*
 * Worker task that fetches the members of each label checked in the view's selected array. It
 * sends one arg1 1 message per group found, then a final arg1 2 message once the loop ends, all to
 * getGroupMembersHandler. Any error other than a lookup SQLException stops the loop and sends arg1
 * -1 instead.
 */
package com.rd.widget.contactor;

import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.common.LogUtil;

import java.sql.SQLException;
import java.util.List;

class GetGroupMembersRunnable implements Runnable {
    final ContactorView contactorView;

    GetGroupMembersRunnable(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void run() {
        try {
            Group group;
            List<GroupMember> members;
            // The selected array and labelstrings are used as parallel arrays, so index i of one
            // must match index i of the other.
            for (int i = 0; i < contactorView.selected.length; i++) {
                if (contactorView.selected[i] == true) {
                    try {
                        group = Group.queryByGroupName(contactorView._context,
                                contactorView.labelstrings[i]);
                        if (group != null) {
                            members = ApiClient.groupMembersGets(contactorView._context,
                                    group.getId());
                            Message message = Message.obtain();
                            message.arg1 = 1;
                            message.obj = members;
                            contactorView.getGroupMembersHandler.sendMessage(message);
                        }
                        // Each fetched label is followed by a 50 ms pause before the next one.
                        Thread.sleep(50);
                    } catch (SQLException e) {
                        LogUtil.logException(e);
                    }

                }
            }
            // The arg1 2 message marks the end of the batch, so the receiver can finish up after
            // every member list has arrived.
            Message message = Message.obtain();
            message.arg1 = 2;
            contactorView.getGroupMembersHandler.sendMessage(message);
        } catch (Exception ex) {
            Message message = Message.obtain();
            message.arg1 = -1;
            message.obj = ex.getMessage();
            contactorView.getGroupMembersHandler.sendMessage(message);
        }
    }

}
