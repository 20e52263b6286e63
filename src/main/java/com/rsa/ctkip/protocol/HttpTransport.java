/*
 * Abstracts the HTTP connection that SoapClient drives in the order connect, prepare, setHeader,
 * openOutput, getResponseCode, openInput, getContentLength and disconnect. A content length of
 * zero or less makes the caller read until the end of the stream.
 */
package com.rsa.ctkip.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Platform-specific HTTP connection used for the CT-KIP exchange.
 * 
 */
public interface HttpTransport {
			
	public InputStream openInput() throws IOException;

	public void connect(String url) throws IOException;

	public void setHeader(String header, String value)	throws IOException;

	public OutputStream openOutput() throws IOException; 

	public int getResponseCode() throws IOException;

	public void disconnect() throws IOException;

	public void prepare() throws IOException;

	public int getContentLength() throws IOException;	

}
