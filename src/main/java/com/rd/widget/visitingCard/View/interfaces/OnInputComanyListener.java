/*
 * Callback for a company-related click, receiving the clicked view.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.view.View;

public interface OnInputComanyListener {
    void comanyClick(View view);
}
