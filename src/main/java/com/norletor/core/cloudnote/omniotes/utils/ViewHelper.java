package com.norletor.core.cloudnote.omniotes.utils;

import android.view.View;

public class ViewHelper {

	/** Sets the view's opacity, 0 (invisible) to 1 (opaque). */
	public static void setAlpha(View view, int alpha) {
		view.setAlpha(alpha);
	}
}
