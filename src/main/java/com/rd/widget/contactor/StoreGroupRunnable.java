/*
 * Worker task that creates a group on the server from the trimmed labelname. It posts the returned
 * group with arg1 1, or the exception text with arg1 -1, to saveLabelHandler.
 */
package com.rd.widget.contactor;

import android.os.Message;

import com.rd.api.ApiClient;

class StoreGroupRunnable implements Runnable {
    final ContactorView contactorView;

    StoreGroupRunnable(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void run() {
        try {

            // Trimming drops leading and trailing spaces from the name sent. If labelname is null,
            // the resulting exception is posted as a -1 message.
            Group group = ApiClient.storeGroup(contactorView._context, "", contactorView.labelname.trim());
            Message message = Message.obtain();
            message.arg1 = 1;
            message.obj = group;
            contactorView.saveLabelHandler.sendMessage(message);

        } catch (Exception ex) {
            Message message = Message.obtain();
            message.arg1 = -1;
            message.obj = ex.getMessage();
            contactorView.saveLabelHandler.sendMessage(message);
        }
    }

}
