/*
 * Callbacks for connection results, filtered scan results, and operations to run once Wi-Fi is
 * enabled.
 */
package com.norletor.core.hotwifi;

import android.net.wifi.WifiInfo;

import java.util.List;

public interface WifiEventListener {

    boolean disPlayWifiConResult(boolean isWifiConSuccess, WifiInfo wifiInfo);

    void disPlayWifiScanResult(List results);

    void operationByType(WifiOperation wifiOperation, String ssid);
}
