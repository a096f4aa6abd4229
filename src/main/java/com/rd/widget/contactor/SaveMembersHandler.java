/*
 * Main-thread handler for label-saving results. With arg1 1, obj is a member list: it clears the
 * selection and labelname, stores the members locally and refreshes groups and contacts. With arg1
 * 2, obj is a group list that is stored locally. Any other value toasts obj as an error message.
 */
package com.rd.widget.contactor;

import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

import java.sql.SQLException;
import java.util.List;

class SaveMembersHandler extends Handler {
    final ContactorView contactorView;
    
    SaveMembersHandler(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.arg1 == 1) {
                // The selection and label name are reset first, so the next label action starts
                // from an empty state.
                AppContextAttach.getInstance().getSortModels().clear();
                contactorView.labelname = null;
                List<GroupMember> members = (List<GroupMember>) msg.obj;
                if (members != null) {
                    try {
                        GroupMember.add(contactorView._context, members);
                    } catch (SQLException e) {
                        MessageUtils.showToast(contactorView._context, e
                                .getMessage());
                    }
                }
                contactorView.asyncGetGroupings();
                contactorView.loadContactors();

                MessageUtils.showToast(contactorView._context, "成功");
            }
            else if (msg.arg1 == 2) {
                // A null group list is skipped without any message.
                List<Group> groups = (List<Group>)msg.obj;
                if(groups != null){
                    try {
                        Group.addGroups(contactorView._context,groups);
                    } catch (Exception e) {
                        MessageUtils.showToast(contactorView._context, e
                                .getMessage());
                    }
                }
            }
            else {
                MessageUtils.showToast(contactorView._context,
                        (String) msg.obj);
            }
        } catch (Exception ex) {
        }
    }

}
