/*
 * Opens QunActivity with an empty extras bundle, unlike the group shortcut row, which passes type
 * group.
 */
package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenQunClickListener implements View.OnClickListener {
    final ContactorView contactorView;

    OpenQunClickListener(ContactorView contactorView) {
        this.contactorView = contactorView;
    }
    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(contactorView._context, QunActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtras(mBundle);
        contactorView._parentActivity.startActivity(mIntent);
    }
}
