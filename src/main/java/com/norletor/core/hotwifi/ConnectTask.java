/*
 * Makes one connection attempt on its own thread, switching between the given host and the default
 * host on successive runs. The new socket goes into the static SocketClient.socket that SendTask
 * and ReceiveTask use; on success the listener hears MSG_CONNECTED and the receive thread starts,
 * and on any failure it hears MSG_CONNECT_FAILED.
 */
package com.norletor.core.hotwifi;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectTask implements Runnable {

    final SocketClient client;

    ConnectTask(SocketClient client) {
        this.client = client;
    }

    public void run() {
        try {
            // 第一次使用传入的地址，之后交替改用默认地址
            if (client.useDefaultHost) {
                client.useDefaultHost = false;
            } else {
                client.useDefaultHost = true;
            }

            //创建socket的实例
            SocketClient.socket = new Socket();
            //创建socket连接的地址
            InetSocketAddress remoteAddr = new InetSocketAddress(client.useDefaultHost ? client.defaultHost : client.host, client.port);
            // The 300 ms timeout makes an unreachable address reach MSG_CONNECT_FAILED quickly.
            SocketClient.socket.connect(remoteAddr, 300);
            Log.i("SocketClient", "Client is created! site:" + (client.useDefaultHost ? client.defaultHost : client.host) + " port:" + client.port);

            client.listener.handlerHotMsg(HotWifiConstants.MSG_CONNECTED);
            client.startReceiving();//创建接收消息的线程
        } catch (UnknownHostException e) {
            Log.e("wificlientconneet:UnknownHostException", e.getMessage());
            client.listener.handlerErorMsg(HotWifiConstants.MSG_CONNECT_FAILED);
        } catch (Exception e) {
            client.listener.handlerErorMsg(HotWifiConstants.MSG_CONNECT_FAILED);
        }
    }
}
