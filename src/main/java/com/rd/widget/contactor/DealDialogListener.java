/*
 * Handles the three buttons of the label dialog. The positive button runs setLabel, the neutral
 * button runs myStyleLabel, and the negative button only dismisses. Afterwards every button,
 * including an unlisted index, hides the action bar, returns the view to NORMAL mode and reloads
 * the contacts.
 */
package com.rd.widget.contactor;

import android.content.DialogInterface;
import android.view.View;

class DealDialogListener implements DialogInterface.OnClickListener {
    final ContactorView contactorView;

    DealDialogListener(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    dialog.dismiss();
                    contactorView.setLabel();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    contactorView.myStyleLabel();
                    break;
                default:
                    break;
            }

            // These reset steps run after the switch for every button, so the view always leaves
            // selection mode once the dialog is answered.
            ContactorView.ll_contactor_deal.setVisibility(View.GONE);
            contactorView.type = "NORMAL";

            contactorView.loadContactors();

        } catch (Exception ex) {

        }


    }

}
