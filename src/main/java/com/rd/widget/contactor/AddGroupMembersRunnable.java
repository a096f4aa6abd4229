/*
 * Worker task that adds the selected users to the group named by the view's labelname. It then
 * posts the group's refreshed member list to saveLabelHandler.
 */
package com.rd.widget.contactor;

import android.os.Message;

import com.rd.api.ApiClient;

import java.util.List;

class AddGroupMembersRunnable implements Runnable {
    final ContactorView contactorView;

    AddGroupMembersRunnable(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void run() {
        try {
            // The group is looked up by name in local storage. If no group matches, nothing is
            // posted at all.
            Group group = Group.queryByGroupName(contactorView._context, contactorView.labelname);
            if (group != null) {
                ApiClient.addGroupMembers(contactorView._context,
                        group.getId(), contactorView.getUserIds());
                // The full member list is fetched again after the add, so the message carries
                // every member and not only the ones just added.
                List<GroupMember> members = ApiClient.groupMembersGets(
                        contactorView._context, group.getId());
                Message message = Message.obtain();
                message.arg1 = 1;
                message.obj = members;
                contactorView.saveLabelHandler.sendMessage(message);
            }
        } catch (Exception ex) {
            // Any failure, whether from the lookup or from either API call, is reported with arg1
            // -1 and the exception text in obj.
            Message message = Message.obtain();
            message.arg1 = -1;
            message.obj = ex.getMessage();
            contactorView.saveLabelHandler.sendMessage(message);
        }
    }

}
