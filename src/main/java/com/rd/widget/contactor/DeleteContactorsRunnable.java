/*
 * Worker task that deletes every selected contact with one API call and reports the result to
 * deleteHandler, using arg1 1 for success and -1 with the exception text for failure.
 */
package com.rd.widget.contactor;

import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.sortlistview.SortModel;

import java.util.List;

class DeleteContactorsRunnable implements Runnable {
    final ContactorView contactorView;

    DeleteContactorsRunnable(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void run() {
        // The ids are joined with a trailing semicolon after each one. For example, ids a and b
        // become "a;b;", and an empty selection sends "".
        String Ids = "";
        for (SortModel item : (List<SortModel>) AppContextAttach
                .getInstance().getSortModels()) {
            Ids = Ids + item.getId() + ";";
        }
        try {
            ApiClient.contactorDelete(contactorView._context,
                    Ids);
            Message message = Message.obtain();
            message.arg1 = 1;
            contactorView.deleteHandler.sendMessage(message);

        } catch (Exception ex) {
            Message message = Message.obtain();
            message.arg1 = -1;
            message.obj = ex.getMessage();
            contactorView.deleteHandler.sendMessage(message);
        }
    }
}
