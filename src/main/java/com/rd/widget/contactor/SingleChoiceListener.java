/*
 * Records the label picked in the single-choice dialog as the view's labelname, which
 * AddGroupMembersRunnable later looks up by name.
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;

class SingleChoiceListener implements DialogInterface.OnClickListener {
    final ContactorView contactorView;

    SingleChoiceListener(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        contactorView.labelname = contactorView.labelstrings[which];
    }
}
