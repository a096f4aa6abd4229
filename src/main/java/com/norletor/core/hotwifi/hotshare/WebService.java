/*
 * Android service that hosts the HTTP server thread on port 5588 and shuts it down in onDestroy;
 * it allows no binding.
 */
package com.norletor.core.hotwifi.hotshare;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WebService extends Service {
	private HttpServerThread server;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created here and recreated if it has ended. It is started only in onStartCommand.
		server = new HttpServerThread(5588);
	}
	@Override
	public void onDestroy() {
		server.shutdown();
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!server.isAlive()) {
			// A Thread can be started only once, so calling start on a finished one would throw
			// IllegalThreadStateException.
			if (server.getState() == Thread.State.TERMINATED) {
				server = new HttpServerThread(5588);
			}
			server.setDaemon(true);
			server.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
