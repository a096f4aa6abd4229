/*
 * Worker task that sends the view's group ids for the first selected contact to the server and
 * reports to saveLabelHandler, posting that contact with arg1 1 or the exception text with arg1
 * -1.
 */
package com.rd.widget.contactor;

import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.sortlistview.SortModel;

class UpdateUserGroupsRunnable implements Runnable {
    final ContactorView contactorView;

    UpdateUserGroupsRunnable(ContactorView contactorView) {
        this.contactorView = contactorView;
    }

    @Override
    public void run() {
        try {

            // With no selected contact nothing is sent and no message is posted.
            if (AppContextAttach.getInstance().getSortModels().size() > 0) {
                SortModel sortModel = (SortModel) AppContextAttach.getInstance()
                        .getSortModels().get(0);

                // Only the first selected contact is updated, even when several are selected.
                ApiClient.IMGroupMembers_UpdateUserGroups(contactorView._context,
                        contactorView.getGroupIds(), sortModel.getId());
                Message message = Message.obtain();
                message.arg1 = 1;
                message.obj = sortModel;
                contactorView.saveLabelHandler.sendMessage(message);
            }
        } catch (Exception ex) {
            Message message = Message.obtain();
            message.arg1 = -1;
            message.obj = ex.getMessage();
            contactorView.saveLabelHandler.sendMessage(message);
        }
    }

}
