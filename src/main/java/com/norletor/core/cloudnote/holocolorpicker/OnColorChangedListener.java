/*
 * Callback contract that delivers a new color, passed as an int.
 */
package com.norletor.core.cloudnote.holocolorpicker;

public abstract interface OnColorChangedListener{
   public abstract void onColorChanged(int newColor);
}
