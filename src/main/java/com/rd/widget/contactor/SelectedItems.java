/*
 * Holds name and id lists alongside the contact view. The shown code never fills either list.
 */
package com.rd.widget.contactor;

import java.util.ArrayList;

public class SelectedItems{
    final ContactorView contactorView;

    public SelectedItems(ContactorView contactorView) {
        this.contactorView = contactorView;
    }

    ArrayList<String> names,ids;
}
