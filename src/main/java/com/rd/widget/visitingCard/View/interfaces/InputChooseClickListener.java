/*
 * Callback for a choice click, passing the view, choice type and key.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.view.View;

import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;

public interface InputChooseClickListener {

    public abstract void chooseClick( View view,ChooseType type, String key);


}
