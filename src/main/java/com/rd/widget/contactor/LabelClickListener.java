/*
 * Label button handler. With exactly one selected contact it opens the label dialog with the
 * argument multi, with several contacts it passes single, and with none it shows a toast.
 */
package com.rd.widget.contactor;

import android.view.View;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

class LabelClickListener implements View.OnClickListener {
    final ContactorView contactorView;

    LabelClickListener(ContactorView contactorView) {
        this.contactorView = contactorView;
    }

    @Override
    public void onClick(View v) {
        if (AppContextAttach.getInstance().getSortModels().size() == 1) {
            contactorView.labelDialogChoiceShow("multi");
        } else if (AppContextAttach.getInstance().getSortModels().size() > 1) {
            contactorView.labelDialogChoiceShow("single");
        } else {
            MessageUtils.showToast(contactorView._context, "请选择您的联系人...");
        }
    }
}
