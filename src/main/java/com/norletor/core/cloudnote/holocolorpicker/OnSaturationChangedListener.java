/*
 * Callback contract that delivers a new saturation, passed as an int.
 */
package com.norletor.core.cloudnote.holocolorpicker;

public abstract interface OnSaturationChangedListener{
   public abstract void onSaturationChanged(int newSaturation);
}
