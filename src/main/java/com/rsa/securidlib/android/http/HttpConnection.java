/*
 * Adapts a java.net HTTP(S) connection to the HttpTransport interface. connect must run first,
 * because every other method throws IOException while no connection exists. connect opens the
 * connection for the URL and enables output. For https URLs, and only when the secure flag is set,
 * it also replaces the socket factory. prepare switches the request method to POST, and the
 * remaining methods pass straight through to the underlying connection.
 */
package com.rsa.securidlib.android.http;

import com.rsa.ctkip.protocol.HttpTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpConnection implements HttpTransport
{
    private static String POST_METHOD = "POST";
    private static String GET_METHOD = "GET";
    private static String TLS_PROTOCOL = "TLS";

    /**
     * Null until connect succeeds; each later connect replaces it, so every method acts on the
     * most recent URL.
     */
    private HttpURLConnection connection;
    private boolean secure;

    public HttpConnection(boolean secure)
    {
        this.secure = secure;
    }

    /**
     * Builds a TLS context whose key and trust manager arrays are null, so SSLContext.init falls
     * back to the installed providers' default managers. It then sets that context's socket
     * factory on the connection, which connect has already made an HttpsURLConnection.
     */
    private void installTrustAllSocketFactory() throws IOException
    {
        SSLContext ctx;
        TrustManager[] tm = null;
       
        try
        {
            ctx = SSLContext.getInstance(TLS_PROTOCOL);
            ctx.init(null, tm, new SecureRandom());
            ((HttpsURLConnection)connection).setSSLSocketFactory(ctx.getSocketFactory());           
        }
        catch (GeneralSecurityException e)
        {
            // Context creation or initialization failures surface as a bare IOException, the
            // checked type connect declares.
            throw new IOException();
        }
    }    

    @Override
    public InputStream openInput() throws IOException
    {
        if (connection == null)
            throw new IOException();
        
        return connection.getInputStream();
    }

    @Override
    public void connect(String url) throws IOException
    {
        URLConnection result;
        
        if (url == null)
            throw new IOException();

        URL urlConnection = new URL(url);
        
        if (urlConnection == null)
            throw new IOException();
        
        result = urlConnection.openConnection();
        
        // HttpsURLConnection extends HttpURLConnection, so the https test must come first or the
        // secure branch would never run; any other connection type, such as one for a file URL,
        // ends in IOException.
        if (result instanceof HttpsURLConnection)
        {
            connection = (HttpsURLConnection)result;
            connection.setDoOutput(true);
            if (secure)
                installTrustAllSocketFactory();
        }
        else if (result instanceof HttpURLConnection)
        {
            connection = (HttpURLConnection)result;
            connection.setDoOutput(true);
        }
        else
            throw new IOException();
    }

    @Override
    public void setHeader(String name, String value) throws IOException
    {
        if ((name == null) || (value == null))
            throw new IOException();
        
        if (connection == null)
            throw new IOException();
        
        // Request properties can only be set before the request is sent, so headers belong between
        // connect and the stream or response-code calls.
        connection.setRequestProperty(name, value);
    }

    @Override
    public OutputStream openOutput() throws IOException
    {
        if (connection == null)
            throw new IOException();
        
        return connection.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException
    {
        if (connection == null)
            throw new IOException();
       
        return connection.getResponseCode();
    }

    @Override
    public void disconnect() throws IOException
    {
        if (connection == null)
            throw new IOException();

        connection.disconnect();
    }

    @Override
    public void prepare() throws IOException
    {
        if (connection == null)
            throw new IOException();
        
        // setRequestMethod throws ProtocolException, an IOException, once the connection is
        // established, so prepare must precede openOutput.
        connection.setRequestMethod(POST_METHOD);
    }

    @Override
    public int getContentLength() throws IOException
    {
        if (connection == null)
            throw new IOException();
        
        return connection.getContentLength();
    }
}
