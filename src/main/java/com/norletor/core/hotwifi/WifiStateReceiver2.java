/*
 * Listens for Wi-Fi state broadcasts. When the state becomes enabled, it asks the listener to run
 * the stored operation for the SSID given at construction.
 */
package com.norletor.core.hotwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiStateReceiver2 extends BroadcastReceiver {
	private WifiOperation operationType;
	private WifiEventListener listener;
	private String ssid;
	public WifiStateReceiver2(WifiEventListener listener, String ssid){
		this.listener = listener;
		this.ssid = ssid;
	}
	public void setOperationType(WifiOperation operationType){
		this.operationType = operationType;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
			// When the extra is missing, the default 0 is not WIFI_STATE_ENABLED, so no operation
			// runs.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
			Log.i("",	 "wifiState"+wifiState );
			switch(wifiState){
			case WifiManager.WIFI_STATE_ENABLED:
				// run the pending operation once Wi-Fi is enabled
				if(operationType!=null){
				listener.operationByType(operationType, ssid);
				}
				break;
			default:
				break;
			}
		}
	}

	
}
