/*
 * Callback fired when an input row is clicked, passing its view.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.view.View;

public interface OnInputClickListener {
    void click(View v);
}
