/*
 * Drives a two-round CT-KIP exchange over HttpTransport. processMessage posts the ClientRequest
 * built by ProvisionMessage inside a SOAP envelope, hands the reply to parseResponse, posts the
 * follow-up request it returns, parses the second reply and then calls applyResponse. The raw
 * bytes of each reply are also collected in callbackBuffer and given to the callback's verify once
 * the connection is closed. TokenImporter reads the getters only after processMessage has
 * returned.
 */
package com.rsa.ctkip.protocol;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.CtkipCommunicationException;
import com.rsa.ctkip.exceptions.CtkipOpenConnectionException;
import com.rsa.ctkip.exceptions.CtkipServerErrorException;
import com.rsa.ctkip.exceptions.CtkipUntrustedCertException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * Runs the CT-KIP SOAP message exchange with the provisioning server.
 * 
 */
public class SoapClient {
	private static final String SOAPACTION = "processClientMessage";
	private static final String MESSAGE_HEADER = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\"1.0\"> <soapenv:Body> ";
	private static final String MESSAGE_FOOTER = "</soapenv:Body></soapenv:Envelope>";
	private static final String CONTENT_TYPE = "application/vnd.otps.ct-kip";

	private ProvisionMessage messageBuilder;
	private ProvisionCallback callback;
	private HttpTransport connection;
	/**
	 * Raw bytes of the current reply; created lazily by appendResponse, emptied before each read
	 * and released by resetBuffer between rounds.
	 */
	private ByteArrayOutputStream callbackBuffer;


	public SoapClient(HttpTransport client, CryptoProvider prov, ProvisionCallback callback) 
		throws InvalidCryptoException, InvalidParameterException {
		// All three are required; the crypto provider goes to the engine inside ProvisionMessage.
		if( client == null || prov == null || callback == null ) throw new InvalidParameterException(); 
		messageBuilder = new ProvisionMessage(prov);
		this.callback = callback;
		this.connection = client;
	}


	private String wrapEnvelope(String soap_body) {
		return MESSAGE_HEADER + soap_body + MESSAGE_FOOTER;
	}
	

	/**
	 * Sends the wrapped envelope and returns the reply body as text. A failed connect becomes
	 * CtkipOpenConnectionException, HTTP 500 becomes CtkipServerErrorException, any other non-200
	 * code or I/O error becomes CtkipCommunicationException, and a TLS failure caused by a
	 * CertificateException becomes CtkipUntrustedCertException.
	 */
	private String exchange(String url, String auth, String soapAction, String envelope) throws CTKIPException {
		InputStream is = null;
		OutputStream os = null;
		String response = "";
		String request = wrapEnvelope(envelope);

		try {
			try {
				try {
					// SSLException is an IOException, so it is rethrown before the generic
					// IOException handler to reach the certificate check in the outer block.
					connection.connect(url);
				} catch(SSLException e) {
					throw e;
				} catch(IOException e) {
					throw new CtkipOpenConnectionException();			
				}
				
				try {
					connection.prepare();

					connection.setHeader("SOAPAction", soapAction);
					connection.setHeader("Content-Type", CONTENT_TYPE);
					connection.setHeader("Accept", "application/soap+xml, application/dime, multipart/related, text/xml");
					connection.setHeader("Authorization", auth);
					
					os = connection.openOutput();
					os.write(request.getBytes());

					int responseCode = connection.getResponseCode(); 
					if (responseCode != HttpsURLConnection.HTTP_OK)
						if(responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR)
							throw new CtkipServerErrorException();
						else
							throw new CtkipCommunicationException();						
					
					is = connection.openInput();

					// Without a known content length, read until the end of the stream
					int contentLength = connection.getContentLength();
					if( contentLength <= 0 ) {
						if(callbackBuffer != null) callbackBuffer.reset();

						ByteArrayOutputStream received = new ByteArrayOutputStream();
						char c = 0;
						int r = 0;
						// Each byte value becomes one char of the response text, while received
						// keeps the exact bytes for the callback.
						while( (r = is.read()) != -1 ) {
							c = (char)r;
							response += c;
							received.write(r);
						}
						appendResponse(received.toByteArray());
					} else {
						if(callbackBuffer != null) callbackBuffer.reset();

						byte[] buffer = new byte[contentLength];
						int soFar = 0;
						// read may return fewer bytes than asked, so the loop repeats until
						// contentLength bytes are in; with contentLength 100 and reads of 60 and
						// 40, soFar goes 0, 60, 100.
						for(int i=0; soFar != contentLength && i != -1; soFar += i)
							i = is.read(buffer, soFar, contentLength-soFar);
											
						appendResponse(buffer);
						// Here the whole buffer is decoded with the platform default charset.
						response += new String(buffer);											
					}
				} 
				catch(SSLException e) { 
					throw e;
				}
				catch( IOException ex ) {
					throw new CtkipCommunicationException();	
				}
			} catch(SSLException e) {
				// Certificate failures are reported as untrusted; other TLS failures end the exchange as communication errors
				if (e.getCause() != null && e.getCause() instanceof CertificateException)
					throw new CtkipUntrustedCertException();
				throw new CtkipCommunicationException();
			}
		} finally {
			// Streams are closed and the connection disconnected on every path; an IOException
			// while closing is thrown as a plain CTKIPException, which replaces any exception
			// already in flight.
			try {				
				if(is != null) is.close();
				if(os != null) os.close();
				if(connection != null) connection.disconnect();
			} catch (IOException e) {
				throw new CTKIPException();
			}
		}
		
		// Reached only after a successful exchange, so verify sees a complete reply.
		notifyCallback();
		
		return response;
	}
	

	private void appendResponse(byte [] buffer) throws IOException {
		if( callbackBuffer == null ) callbackBuffer = new ByteArrayOutputStream();
		callbackBuffer.write(buffer);	
	}
	
	
	private void notifyCallback() { 
		if( callback != null ) {
			if( callbackBuffer != null && callbackBuffer.size() > 0) {
				try {
				callback.verify(callbackBuffer.toByteArray());
				} catch(Exception e) {}
			}
		}
	}


	/**
	 * Closes and drops the buffer so the next appendResponse starts a new one.
	 */
	private void resetBuffer() {
		if( callbackBuffer != null ) {
			try {
				callbackBuffer.close();
			} catch(IOException e) {}
			callbackBuffer = null;
		}
	}


	/**
	 * All three arguments must be non-null. auth is sent both as the Authorization header and as
	 * the AuthData element, and provisioningInput becomes the first request's ProvisioningData.
	 */
	public void processMessage(String url, String auth, String provisioningInput) 
		throws CTKIPException, InvalidParameterException, EncryptFailException {
				
		if( url == null || auth == null || provisioningInput == null )
			throw new InvalidParameterException();
		
		messageBuilder.setAuthData(auth);
		messageBuilder.setProvisioning(provisioningInput);		
					
		String responseEnvelope = exchange(url, auth, SOAPACTION, messageBuilder.buildRequest());
		
		try { 
			String request = messageBuilder.parseResponse(responseEnvelope);

			// Releases the first reply's bytes before the second round starts.
			resetBuffer();
		
			responseEnvelope = exchange(url, auth, SOAPACTION, request);

			messageBuilder.parseResponse(responseEnvelope);			
			
			// Works on the second reply's ProvisioningData, because the second parseResponse
			// replaced the stored value.
			messageBuilder.applyResponse(callback);
		
			resetBuffer();
			
		} catch( CTKIPException e ) {
			throw e;
		}
	}


	public byte[] getKeyBytes()
	throws CTKIPException {
		return messageBuilder.getSecretBytes();
	}

	
	/**
	 * Returns the engine's token label; TokenImporter parses its first ten characters as the
	 * expiry date.
	 */
	public String getTokenSerial() 
	throws CTKIPException {
		return messageBuilder.getTokenLabel();
	}

	
	/**
	 * Returns the engine's token alias.
	 */
	public String getTokenLabel() 
	throws CTKIPException {
		return messageBuilder.getTokenAlias();
	}
		

	public int getFlags()
	throws CTKIPException {
		return messageBuilder.getFlags();
	}


	public int getStatusCode() 
	throws CTKIPException {
		return messageBuilder.getStatusCode();
	}

	
	public int getRetryCount() 
	throws CTKIPException {
		return messageBuilder.getRetryCount();
	}

	
	public String getNotice() 
	throws CTKIPException {
		return messageBuilder.getNotice();
	}

	
	public String getPrompt() 
	throws CTKIPException {
		return messageBuilder.getPrompt();
	}


	public int getMode() 
	throws CTKIPException {
		return messageBuilder.getMode();
	}

}
