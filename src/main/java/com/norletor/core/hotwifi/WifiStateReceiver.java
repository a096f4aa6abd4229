/*
 * Listens for Wi-Fi network state broadcasts. When the state becomes connected, it tells the
 * listener whether the current SSID contains the target SSID and passes the connection info along.
 * Other states are only logged.
 */
package com.norletor.core.hotwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class WifiStateReceiver extends BroadcastReceiver {
	private WifiManager wifiManager;
	private String targetSsid;
	private WifiEventListener listener;

	public WifiStateReceiver(WifiEventListener listener,String targetSsid) {
		this.listener=listener;
		this.targetSsid=targetSsid;
	}

		@Override
		public void onReceive (Context context, Intent intent){
			// Broadcasts with any other action are ignored.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					// 获取联网状态的NetWorkInfo对象
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					// 获取的State对象则代表着连接成功与否等状态
					wifiManager =(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					// Connection info is read for every state, though only the connected case uses
					// it.
					WifiInfo wifiInfo=wifiManager.getConnectionInfo();
					String ssid=wifiInfo.getSSID();
					NetworkInfo.State state = networkInfo.getState();
					switch (state) {
						case CONNECTING:
							Log.e("APActivity", "CONNECTING");
							break;
						case CONNECTED:
							Log.e("APActivity", "CONNECTED");
							// Uses contains rather than equals, so the SSID still matches when
							// Android returns it wrapped in double quotes.
							if(ssid.contains(targetSsid))
								listener.disPlayWifiConResult(true,wifiInfo);
							else
								listener.disPlayWifiConResult(false,wifiInfo);
							break;
						case DISCONNECTING:
							Log.e("APActivity", "DISCONNECTING");
							break;
						case DISCONNECTED:
							Log.e("APActivity", "DISCONNECTED");
							break;
						case UNKNOWN:
							Log.e("APActivity", "UNKNOWN");
							break;
						case SUSPENDED:
							Log.e("APActivity", "SUSPENDED");
							break;
						default:
							break;
					}
				}
			}
		}

}
