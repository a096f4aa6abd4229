/*
 * Callback for a date click, receiving the related EditText.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.widget.EditText;

public interface OnInputDateClickListener {

    public abstract void dateClick(EditText editText);

}
