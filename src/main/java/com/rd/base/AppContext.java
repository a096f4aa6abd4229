package com.rd.base;

import android.app.Application;

/**
 * 应用程序 Application：全局 Context
 */
public class AppContext extends Application {

	private static AppContext appContext;

	public static AppContext getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}
}
