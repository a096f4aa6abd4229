/*
 * X509TrustManager whose client and server checks return without throwing for any chain and auth
 * type, and whose getAcceptedIssuers returns null; it stores the TrustAllSocketFactory passed to
 * it.
 */
package com.norletor.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// 不校验任何证书
class TrustAllManager
  implements X509TrustManager
{
  final TrustAllSocketFactory factory;
  
  TrustAllManager(TrustAllSocketFactory factory)
  {
    this.factory = factory;
  }
  
  public void checkClientTrusted(X509Certificate[] chain, String authType) {}
  
  public void checkServerTrusted(X509Certificate[] chain, String authType) {}
  
  public X509Certificate[] getAcceptedIssuers()
  {
    return null;
  }
}
