/*
 * Holds one contact entry's icon, name, list position and the ContactCallback to run for it; the
 * empty constructor leaves every field null or zero for later assignment.
 */
package com.norletor.core.contact.model;

import android.graphics.drawable.Drawable;

public class ContactItem {

    public ContactCallback callback;

    public Drawable icon;

    public String name;

    public int position;

    public ContactItem() {

    }

    public ContactItem(Drawable icon, String name, ContactCallback callback, int position) {
        this.callback = callback;
        this.icon = icon;
        this.name = name;
        this.position = position;
    }
}
