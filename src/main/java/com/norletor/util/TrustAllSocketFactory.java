/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, not from the
 * superclass's. The constructor passes truststore to the superclass only. It then initializes
 * sslContext with trust managers from a TrustManagerFactory built with the default algorithm and a
 * null KeyStore, which selects the platform's default certificate store. Both createSocket
 * overrides delegate to that context's socket factory.
 */
package com.norletor.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory
  extends SSLSocketFactory
{
  /**
   * SSLContext.getInstance can throw NoSuchAlgorithmException, so the constructor must declare it.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");
  
  public TrustAllSocketFactory(KeyStore truststore)
    throws KeyManagementException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException
  {
    super(truststore);
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagerFactory.init((KeyStore) null);
    this.sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
  }
  
  public Socket createSocket()
    throws IOException
  {
    return this.sslContext.getSocketFactory().createSocket();
  }
  
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }
}
