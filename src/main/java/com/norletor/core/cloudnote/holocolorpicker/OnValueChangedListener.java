/*
 * Callback contract that delivers a new value level, passed as an int.
 */
package com.norletor.core.cloudnote.holocolorpicker;

public abstract interface OnValueChangedListener{
   public abstract void onValueChanged(int newValue);
}
