/*
 * Makes one connection attempt for the given SSID and password on behalf of a connector. It then
 * reports success or failure through the connector's listener, always without a WifiInfo.
 */
package com.norletor.core.hotwifi;

import android.net.wifi.WifiConfiguration;
import android.util.Log;

class WifiConnectTask implements Runnable {
	private final String ssid;
	private final String password;
	final WifiConnector owner;

	WifiConnectTask(WifiConnector owner, String ssid, String password) {
		this.owner = owner;
		this.ssid = ssid;
		this.password = password;
	}

	@Override
	public void run() {
		WifiConfiguration wifiConfig = WifiConfigFactory.createWifiConfig(ssid, password);
		// The connector is prepared with the SSID before the new configuration is enabled.
		owner.prepareNetwork(ssid);
		// The enable result becomes the connector's connecting flag. The SSID is recorded whether
		// or not the enable succeeded.
		owner.isConnecting = owner.enableNetwork(wifiConfig);
		owner.currentSsid = ssid;
		if (!owner.isConnecting) {
			owner.listener.disPlayWifiConResult(false, null);
			Log.i(WifiConnector.TAG, "into enableNetwork(WifiConfiguration wifiConfig) isConnecting =" + owner.isConnecting);
		} else {
			owner.listener.disPlayWifiConResult(true, null);
		}
	};
}
