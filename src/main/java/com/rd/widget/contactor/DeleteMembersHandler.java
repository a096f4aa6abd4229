/*
 * Main-thread handler for a member-deletion result. On success it removes the local membership
 * rows of the first selected contact, clears the selection and refreshes the group data. On
 * failure it toasts the message text.
 */
package com.rd.widget.contactor;

import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.SortModel;

class DeleteMembersHandler extends Handler {
    final ContactorView contactorView;

    DeleteMembersHandler(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.arg1 == 1) {
                // The first selected contact must be read before the list is cleared. With an
                // empty list this call throws, and that exception is ignored.
                SortModel sortModel = (SortModel) AppContextAttach.getInstance()
                        .getSortModels().get(0);
                AppContextAttach.getInstance().getSortModels().clear();
                GroupMember.deleteAllByUid(contactorView._context, sortModel.getId());
                // Member and grouping lists are reloaded only after the local rows are gone, so
                // the refresh no longer shows the deleted memberships.
                contactorView.getGroupMembers();
                contactorView.asyncGetGroupings();
            } else {
                MessageUtils.showToast(contactorView._context,
                        (String) msg.obj);
            }
        } catch (Exception ex) {
        }
    }

}
