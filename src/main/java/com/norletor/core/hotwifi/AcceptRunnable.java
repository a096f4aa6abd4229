/*
 * Runs the server's accept loop. It binds the shared server socket on the configured port once and
 * reports start or failure through the message handler. It then accepts connections for as long as
 * the server's running flag stays set. Each socket not yet in the server's socket list is recorded
 * there and paired with a new ClientTransfer in the client list. Every accepted socket is then
 * passed to handleClientSocket.
 */
package com.norletor.core.hotwifi;

import android.util.Log;

import com.rd.common.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

class AcceptRunnable implements Runnable{

            final HotWifiServer server;

            AcceptRunnable(HotWifiServer server) {
                this.server = server;
            }

            @Override
            public void run() {
                // 初始化ServerSocket
                try {
                    // The socket is created and bound only when the server has none yet, so a
                    // second run reuses the existing one. Reuse-address lets the port be bound
                    // again right after an earlier socket on it closed.
                    if (server.serverSocket == null) {
                        server.serverSocket = new ServerSocket();
                        server.serverSocket.setReuseAddress(true);
                        SocketAddress socketAddress = new InetSocketAddress(server.port);
                        server.serverSocket.bind(socketAddress);
                    }
                    // Reached only if the binding above did not throw.
                    server.messageHandler.handlerHotMsg(HotWifiConstants.SERVER_STARTED_MSG);
                    Log.i("SocketServer","server  ="+server.serverSocket);
                } catch (IOException e) {
                    e.printStackTrace();
                    server.messageHandler.handlerErorMsg(HotWifiConstants.SERVER_FAILED_MSG);
                    Log.d("SocketServer", "server int fail ");
                }

                // The running flag is checked only between accepts, because accept blocks until a
                // client connects.
                while (server.running) {
                    if (server.serverSocket != null) {
                        try {
                            final Socket client = server.serverSocket.accept();// 获取客户端请求
                            if (client != null) {
                                // 若存在相同的socket则忽略添加
                                try {
                                    if (server.sockets.contains(client) == false)
                                    {
                                        // 不包含此客户端socket则添加
                                        server.sockets.add(client);
                                        ClientTransfer ct = new ClientTransfer();
                                        ct.setSocket(client);
                                        server.clients.add(ct);
                                    }
                                    server.handleClientSocket(client);
                                } catch (Exception e) {
                                    LogUtil.logException(e);
                                }
                            }
                        } catch (Exception e) {
                            // A failure from accept or from handling one client is logged, and the
                            // loop goes on to the next accept.
                            LogUtil.logException(e);
                        }
                    }
                }
            }

        }
