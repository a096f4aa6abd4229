/*
 * On each scan-results broadcast, reads the system's latest scan results and keeps only networks
 * whose SSID starts with the hot-spot prefix. It then hands that list to the listener.
 */
package com.norletor.core.hotwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiScanReceiver extends BroadcastReceiver {
	/**
	 * Replaced by a new list on every scan-results broadcast.
	 */
	private List scanResults = new ArrayList();
	private WifiManager wifiManager;
	private WifiEventListener listener;
	public WifiScanReceiver(WifiEventListener listener){
		this.listener = listener;
	}
	public void setListener(WifiEventListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("WifiBroadCast", "into onReceive(Context context, Intent intent)");
		
		// The action is compared ignoring case. Any other broadcast is ignored.
		if (intent.getAction().equalsIgnoreCase(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				List<ScanResult> wifiList = wifiManager.getScanResults();
				// A fresh list is built each time, so the listener sees only this scan's matches.
				// The list is empty when nothing matches or the system returns null.
				scanResults = new ArrayList();
				if (wifiList != null) {
					for (int i = 0; i < wifiList.size(); i++) {
						if(wifiList.get(i).SSID.startsWith(HotWifiConstants.hotSsidPrefix)){
							scanResults.add(wifiList.get(i));
						}
						
					}
				}
				listener.disPlayWifiScanResult(scanResults);
			}
	}
	
}
