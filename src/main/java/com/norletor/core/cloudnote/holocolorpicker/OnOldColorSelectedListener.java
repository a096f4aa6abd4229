/*
 * Callback contract invoked with a previously chosen color, as an int.
 */
package com.norletor.core.cloudnote.holocolorpicker;

public abstract interface OnOldColorSelectedListener{
   public abstract void onOldColorSelected(int oldColor);
}
