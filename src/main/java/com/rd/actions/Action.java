package com.rd.actions;

import android.app.Activity;

/**
 * A plug-in step run by ActionRunner: eventSource carries the action's argument (a string, a
 * string array or whatever the caller passes).
 */
public interface Action {
	void execute(Activity activity, Object eventSource);
}
