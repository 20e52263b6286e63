/*
 * X509 trust manager whose client and server checks return without throwing for any chain and auth
 * type, and whose getAcceptedIssuers returns null.
 */
package com.rsa.securidlib.android.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllCertificates implements X509TrustManager
{
    final HttpConnection owner;
    
    TrustAllCertificates(HttpConnection connection)
    {
        owner = connection;        
    }
    
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
        return;
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
        return;
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
