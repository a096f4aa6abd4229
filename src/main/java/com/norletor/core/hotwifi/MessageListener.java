/*
 * Worker threads report HotWifiConstants status and failure codes through these callbacks.
 */
package com.norletor.core.hotwifi;

public interface MessageListener {
    void handlerHotMsg(String type);
    void handlerErorMsg(String type);
}
