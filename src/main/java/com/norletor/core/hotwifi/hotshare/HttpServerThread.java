/*
 * Runs a blocking HTTP server on one port. It binds a ServerSocket and builds an HttpService with
 * response interceptors, socket parameters and a handler registry, then accepts connections and
 * hands each to a daemon ConnectionWorker. URIs ending in "..apk" go to ApkRequestHandler and the
 * rest go to PageRequestHandler. shutdown, called from another thread, closes the published socket
 * so that accept throws and run leaves through its catch and finally.
 */
package com.norletor.core.hotwifi.hotshare;

import com.rd.common.LogUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpServerThread extends Thread {

	private boolean running = false;
	private int port = 0;
	/**
	 * volatile, so that shutdown, running on another thread, sees the socket that run publishes.
	 */
	private volatile ServerSocket listenSocket = null;

	public HttpServerThread(final int port) {
		this.port = port;
	}

	/**
	 * Clears the flag and closes the listening socket, so a thread blocked in accept() stops.
	 */
	public void shutdown() {
		this.running = false;
		// Read once into a local so the null check and the close act on the same socket.
		ServerSocket s = listenSocket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void run() {
		ServerSocket serverSocket = null;
		try {
			// A bind failure, such as the port already being in use, goes to the catch and ends
			// the thread.
			serverSocket = new ServerSocket(port);
			listenSocket = serverSocket;
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			HttpService httpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());

			HttpParams params = new BasicHttpParams();
			// Sets a 5000 ms read timeout per connection, an 8 KB socket buffer and Nagle off;
			// ORIGIN_SERVER is the value ResponseServer puts in the Server header.
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
							8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK,
							false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
							"WebServer/1.1");

			httpService.setParams(params);

			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
			reqistry.register("*..apk", new ApkRequestHandler());
			reqistry.register("*", new PageRequestHandler());
			httpService.setHandlerResolver(reqistry);
			running = true;
			while (running) {
				if (this.interrupted())
					break;
				// Blocks until a client connects; closing the socket in shutdown makes it throw.
				Socket conn = serverSocket.accept();
				DefaultHttpServerConnection serverConn = new DefaultHttpServerConnection();
				serverConn.bind(conn, params);

				Thread serverThread = new ConnectionWorker(httpService,
						serverConn);
				serverThread.setDaemon(true);
				serverThread.start();
			}
		} catch (IOException e) {
			running = false;
			LogUtil.logException(e);
		} finally {
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
