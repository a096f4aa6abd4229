package com.rd.actions;

import android.app.Activity;

import com.rd.common.LogUtil;

public class ActionRunner
{
	public static void runAction(Action action, Activity activity, Object eventSource)
	{
		try
		{
			action.execute(activity,eventSource);
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void runActionClass(Class actionClass, Activity activity, Object eventSource){
		try {
			Action action = (Action) actionClass.getConstructor().newInstance();
			runAction(action, activity, eventSource);
		} catch (Exception e) {
		}
	}
	
	// Runs an action named by a page script or a server entry, e.g. "actions.OpenUrl", with its
	// argument; the same as runActionByName.
	public static void execute(String actionName, Activity activity, Object eventSource){
		runActionByName(actionName, activity, eventSource);
	}

	// Resolves the action class relative to the com.rd package
	public static void runActionByName(String actionName, Activity activity, Object eventSource){
		try {
			Action action = Class.forName("com.rd."+actionName, false, ActionRunner.class.getClassLoader()).asSubclass(Action.class).newInstance();
			action.execute(activity, eventSource);
		} catch (ClassCastException e) {
			LogUtil.logException(e);
		} catch (InstantiationException e) {
			LogUtil.logException(e);
		} catch (IllegalAccessException e) {
			LogUtil.logException(e);
		} catch (ClassNotFoundException e) {
			LogUtil.logException(e);
		}
	}
}
