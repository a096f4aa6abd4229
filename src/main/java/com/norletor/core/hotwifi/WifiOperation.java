/*
 * Kinds of work a listener can be asked to run once Wi-Fi is enabled.
 */
package com.norletor.core.hotwifi;

public enum WifiOperation {
	CONNECT, SCAN
}
