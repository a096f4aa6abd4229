package com.norletor.core.hotwifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The Wi-Fi side of the hot-Wi-Fi transfer: opens this device's transfer hotspot (sender), scans
 * for transfer hotspots and joins one (receiver). Results go to the {@link WifiEventListener}.
 */
public class WifiConnector {

	public static final String TAG = "WifiConnector";

	private static WifiConnector instance;

	private final Context context;
	private final WifiManager wifiManager;
	WifiEventListener listener;
	volatile boolean isConnecting;
	String currentSsid;

	private String hotspotSsid;
	private boolean hotspotOpened;
	private int addedNetworkId = -1;

	private WifiScanReceiver scanReceiver;
	private WifiStateReceiver stateReceiver;
	private WifiStateReceiver2 enableReceiver;

	private WifiConnector(Context context, WifiEventListener listener) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		this.listener = listener;
	}

	/** The connector of the process; it reports to the given listener from now on. */
	public static synchronized WifiConnector getInstance(Context context, WifiEventListener listener) {
		if (instance == null) {
			instance = new WifiConnector(context, listener);
		} else {
			instance.listener = listener;
		}
		return instance;
	}

	/** A new connector for a new connection, replacing the one of the process. */
	public static synchronized WifiConnector create(Context context, WifiEventListener listener) {
		if (instance != null) {
			instance.release();
		}
		instance = new WifiConnector(context, listener);
		return instance;
	}

	/** Sender: opens the transfer hotspot named prefix + sessionId. */
	public void init(String sessionId, Context context) {
		this.hotspotSsid = HotWifiConstants.hotSsidPrefix + sessionId;
		setWifiEnabled(true);
	}

	/**
	 * Switches this device's transfer hotspot on or off. The Wi-Fi client is switched off first,
	 * as most devices cannot run both.
	 */
	public void setWifiEnabled(boolean enabled) {
		if (enabled && hotspotSsid == null) {
			return;
		}
		if (enabled && wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
		if (!enabled && !hotspotOpened) {
			return;
		}
		boolean done = switchHotspot(enabled);
		hotspotOpened = enabled && done;
		Log.i(TAG, "hotspot " + hotspotSsid + (enabled ? " on: " : " off: ") + done);
	}

	private boolean switchHotspot(boolean enabled) {
		WifiConfiguration config = WifiConfigFactory.createApConfig(
				hotspotSsid != null ? hotspotSsid : HotWifiConstants.hotSsidPrefix, HotWifiConstants.password);
		try {
			Method legacy = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return (Boolean) legacy.invoke(wifiManager, config, enabled);
		} catch (NoSuchMethodException e) {
			try {
				return enabled ? wifiManager.startSoftAp(config) : wifiManager.stopSoftAp();
			} catch (Throwable t) {
				Log.w(TAG, "cannot switch the hotspot", t);
				return false;
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot switch the hotspot", e);
			return false;
		}
	}

	/** Receiver: switches the Wi-Fi client on or off (closing this device's hotspot first). */
	public void setEnabled(boolean enabled) {
		if (enabled && hotspotOpened) {
			setWifiEnabled(false);
		}
		if (wifiManager.isWifiEnabled() != enabled) {
			wifiManager.setWifiEnabled(enabled);
		}
	}

	/**
	 * Scans for transfer hotspots; the listener gets them through disPlayWifiScanResult. With
	 * Wi-Fi off, Wi-Fi is switched on and the scan is asked for again (operationByType SCAN) once
	 * it is on.
	 */
	public void scanWifi(Context context) {
		if (!wifiManager.isWifiEnabled()) {
			waitForWifi(WifiOperation.SCAN, null);
			wifiManager.setWifiEnabled(true);
			return;
		}
		if (scanReceiver == null) {
			scanReceiver = new WifiScanReceiver(listener);
			this.context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		} else {
			scanReceiver.setListener(listener);
		}
		wifiManager.startScan();
	}

	/** Stops listening for scan results. */
	public void finishScan() {
		if (scanReceiver != null) {
			unregister(scanReceiver);
			scanReceiver = null;
		}
	}

	private void waitForWifi(WifiOperation operation, String ssid) {
		if (enableReceiver != null) {
			unregister(enableReceiver);
		}
		enableReceiver = new WifiStateReceiver2(listener, ssid);
		enableReceiver.setOperationType(operation);
		context.registerReceiver(enableReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	/** Joins the transfer hotspot ssid with the key; see connectTo. */
	public void connect(String ssid, List scanResults, String key) {
		connectTo(ssid, scanResults, key);
	}

	/**
	 * Joins the transfer hotspot ssid with the key. The listener hears whether the network was
	 * accepted, and again through disPlayWifiConResult when the connection state changes.
	 */
	public void connectTo(String ssid, List scanResults, String key) {
		currentSsid = ssid;
		if (stateReceiver != null) {
			unregister(stateReceiver);
		}
		stateReceiver = new WifiStateReceiver(listener, ssid);
		context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		setEnabled(true);
		Thread task = new Thread(new WifiConnectTask(this, ssid, key), "WifiConnector-connect");
		task.setDaemon(true);
		task.start();
	}

	/** Removes any stored network of that name, so the new configuration is the one used. */
	void prepareNetwork(String ssid) {
		List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
		if (configured == null) {
			return;
		}
		String quoted = "\"" + ssid + "\"";
		for (WifiConfiguration c : configured) {
			if (quoted.equals(c.SSID) || ssid.equals(c.SSID)) {
				wifiManager.removeNetwork(c.networkId);
			}
		}
	}

	/** Adds the network and connects to it; false when it was refused. */
	boolean enableNetwork(WifiConfiguration config) {
		int id = wifiManager.addNetwork(config);
		if (id == -1) {
			return false;
		}
		addedNetworkId = id;
		return wifiManager.enableNetwork(id, true);
	}

	/** Stops scanning and listening for Wi-Fi events. */
	public void stop() {
		finishScan();
		stopReceiving();
		if (enableReceiver != null) {
			unregister(enableReceiver);
			enableReceiver = null;
		}
	}

	/** Stops listening for connection changes. */
	public void stopReceiving() {
		if (stateReceiver != null) {
			unregister(stateReceiver);
			stateReceiver = null;
		}
	}

	/** Detaches from the screen: no more events are listened for. The Wi-Fi link stays. */
	public void disconnect() {
		stop();
		isConnecting = false;
	}

	/**
	 * Ends the transfer's use of Wi-Fi: the hotspot this device opened is closed, the network it
	 * joined is forgotten, and the connector of the process is dropped.
	 */
	public void release() {
		stop();
		if (hotspotOpened) {
			setWifiEnabled(false);
		}
		if (addedNetworkId != -1) {
			wifiManager.removeNetwork(addedNetworkId);
			wifiManager.disconnect();
			addedNetworkId = -1;
		}
		synchronized (WifiConnector.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void unregister(android.content.BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// was not registered
		}
	}
}
