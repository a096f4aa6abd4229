/*
 * Opens a connection for the given URL without configuring it and returns null for a null URL; a
 * protocol starting with https is cast to HttpsURLConnection and any other to HttpURLConnection,
 * so a non-HTTP scheme fails with ClassCastException.
 */
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

public class HttpsClient {

	public static HttpURLConnection getHttpURLConnection(URL url)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		HttpURLConnection httpsConnection = null;
		if (url == null) {
			return null;
		}

		if (url.getProtocol().startsWith("https")) {
			// 拿到connection
			httpsConnection = (HttpsURLConnection) url.openConnection();
		} else {
			httpsConnection = (HttpURLConnection) url.openConnection();
		}
		return httpsConnection;
	}

}
