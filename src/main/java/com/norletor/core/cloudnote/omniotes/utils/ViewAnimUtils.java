package com.norletor.core.cloudnote.omniotes.utils;

import android.view.View;

public class ViewAnimUtils {

	/** Sets the view's opacity, 0 (invisible) to 1 (opaque). */
	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
