/*
 * Records each check or uncheck in the label multi-choice dialog into the view's selected array,
 * at the same index as the label in labelstrings.
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ContactorView contactorView;

    MultiChoiceListener(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        contactorView.selected[which] = isChecked;

        // The flag is set on every change, including an uncheck, so it only shows that the user
        // touched the list.
        contactorView.multichoicebool = true;
    }

}
