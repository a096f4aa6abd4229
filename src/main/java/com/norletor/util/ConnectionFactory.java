package com.norletor.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP and HTTPS connections for downloads. HTTPS servers are checked against the default
 * trust store.
 */
public class ConnectionFactory {

	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 60000;

	public static HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/**
	 * Same as openConnection.
	 */
	public static HttpURLConnection open(URL url) throws IOException {
		return openConnection(url);
	}
}
