/*
 * Callback contract that delivers a new hue, passed as an int.
 */
package com.norletor.core.cloudnote.holocolorpicker;

/**
 * 接口
 */
public abstract interface OnHueChangedListener{
   public abstract void onHueChanged(int newHue);
}
