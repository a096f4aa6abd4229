/*
 * Handles the positive button of a DatePickerDialogLyy by formatting the dialog's stored date
 * according to its format and placing the result on a target view. EditText and other TextViews
 * get the text; any other view gets the string as its tag.
 */
package com.rd.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class ResponseClickListener implements DialogInterface.OnClickListener {

    final DatePickerDialogLyy owner;


    private final View view;

    ResponseClickListener(DatePickerDialogLyy owner, View view) {
        this.owner = owner;
        this.view = view;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With no target view, the click does nothing beyond the dialog's normal dismissal.
        if (null != view) {
            String date = null;
            // Month is zero-based in the owner, so month 2 with day 5 in MMdd gives "3-5"; the
            // fallback yyyyMMdd appends all three parts.
            if (DatePickerDialogLyy.Format.MMdd == owner.format) {

                date = new StringBuilder().append(owner.month + 1).append("-").append(owner.day)
                               .toString();
            } else if (DatePickerDialogLyy.Format.yyyyMM == owner.format) {

                date = new StringBuilder().append(owner.year).append("-").append(owner.month + 1)
                               .toString();
            } else {
                date = new StringBuilder().append(owner.year).append("-").append(owner.month + 1)
                               .append("-").append(owner.day).toString();
            }

            if (view instanceof EditText) {
                EditText et = (EditText) view;
                et.setText(date);

            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setText(date);
            } else {
                // Views that cannot show text carry the date as their tag, so callers read it back
                // with getTag.
                view.setTag(date);
            }
        }
    }
}
