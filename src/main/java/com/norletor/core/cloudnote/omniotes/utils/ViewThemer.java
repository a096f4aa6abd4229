package com.norletor.core.cloudnote.omniotes.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the note text-size setting to a view tree. The preference "settings_text_size" holds
 * "small", "default" or "large"; "default" (or no value) leaves the sizes alone.
 */
public class ViewThemer {

	public static void applyTheme(Activity activity, SharedPreferences prefs, View root) {
		if (root == null || prefs == null) {
			return;
		}
		String size = prefs.getString("settings_text_size", "default");
		float scale;
		if ("small".equals(size)) {
			scale = 0.9f;
		} else if ("large".equals(size)) {
			scale = 1.1f;
		} else {
			return;
		}
		scaleText(root, scale);
	}

	private static void scaleText(View view, float scale) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleText(group.getChildAt(i), scale);
			}
		}
	}
}
