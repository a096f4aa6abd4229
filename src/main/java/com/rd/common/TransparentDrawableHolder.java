/*
 * Lazily creates one transparent ColorDrawable and shares it through a static field.
 */
package com.rd.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stores a reference to a single 'transparent' Drawable object.
 *
 */
public final class TransparentDrawableHolder {

    private static Drawable transparentDrawable;
	
	public static final Drawable getTransparentDrawable(Context context) {
		// Only the first caller's context is used to resolve the colour; later calls return that
		// same instance.
		if(transparentDrawable == null){
			ColorDrawable colordrawable=new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
			transparentDrawable=colordrawable;
		}
		return transparentDrawable;
	}
}
