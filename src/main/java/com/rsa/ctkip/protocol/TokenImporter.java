/*
 * Runs one token import: it checks the URL and activation code, builds the device description,
 * lets SoapClient run the CT-KIP exchange and gathers the returned values into a TokenRecord. The
 * TokenValidator checks the record before it is returned. The seed bytes from the exchange are
 * wrapped in a SecureBuffer and the array is wiped afterwards. The library's CryptoProvider
 * singleton gets the CryptoEngine only if it is not already ready.
 */
package com.rsa.ctkip.protocol;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.CtkipCommunicationException;
import com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeLengthException;
import com.rsa.ctkip.exceptions.CtkipInvalidUrlLengthException;
import com.rsa.ctkip.exceptions.CtkipServerErrorException;
import com.rsa.ctkip.exceptions.CtkipUntrustedCertException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.securidlib.security.SecureBuffer;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.tokenstorage.TokenRecord;
import com.rsa.securidlib.tokenstorage.TokenValidator;
import com.rsa.securidlib.DeviceInfoProvider;
import com.rsa.securidlib.security.crypto.CryptoEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Imports a token from a provisioning URL with an activation code.
 * 
 */
public class TokenImporter {

	private ProvisionCallback tokenCallback;
	private TokenValidator tokenStore;
	private DeviceInfoProvider deviceProfile;
	private CryptoProvider crypto;
	private CryptoEngine keyParams;
	private HttpTransport transport;


	public TokenImporter(CryptoProvider crypto, ProvisionCallback callback, HttpTransport transport,
			 CryptoEngine keyParams, DeviceInfoProvider prof, TokenValidator tokenStore) 
			 throws InvalidParameterException {
		if(crypto == null || callback == null || transport == null || keyParams == null || prof == null ||
				tokenStore == null) throw new InvalidParameterException();
			
		this.crypto = crypto;
		this.tokenCallback = callback;
		this.transport = transport;
		this.keyParams = keyParams;
		this.deviceProfile = prof;
		this.tokenStore = tokenStore;
	}


	/**
	 * Escapes XML special characters in the activation code; existing entities are first turned
	 * back into characters so they are not escaped twice, and '&' is escaped first so the entities
	 * added later keep their ampersands. Example: "a&amp;b<c" becomes "a&b<c", then
	 * "a&amp;b&lt;c".
	 */
	private String escapeXml(String xml_element) {
		xml_element = xml_element.replaceAll("&lt;", "<");
		xml_element = xml_element.replaceAll("&gt;", ">");
		xml_element = xml_element.replaceAll("&quot;", "\"");
		xml_element = xml_element.replaceAll("&apos;", "'");
		xml_element = xml_element.replaceAll("&amp;", "&");
		xml_element = xml_element.replace("&", "&amp;");
		xml_element = xml_element.replace("<", "&lt;");
		xml_element = xml_element.replace(">", "&gt;");
		xml_element = xml_element.replace("\"", "&quot;");
		xml_element = xml_element.replace("'", "&apos;");
		return xml_element;  
	}


	/**
	 * Returns the validated record. Null arguments give InvalidParameterException and empty ones
	 * the length exceptions; an EncryptFailException from the exchange becomes
	 * TokenImportFailureException, and a serial that does not parse as a date becomes
	 * CTKIPException.
	 */
	public TokenRecord importToken(String url, String activationCode, boolean clearAllTokens) 
	throws InvalidParameterException, CtkipInvalidActivationCodeLengthException, CtkipInvalidUrlLengthException, 
	CtkipServerErrorException, CtkipCommunicationException, CtkipUntrustedCertException,
	DeviceIDInaccessibleException, InvalidDeviceBindingException, ExpiredTokenException, UnsupportedTokenFormatException, 
	CTKIPException, TokenImportFailureException {
		if(url == null || activationCode == null) throw new InvalidParameterException();
		
		if(activationCode.length() == 0) throw new CtkipInvalidActivationCodeLengthException();
		if(url.length() == 0) throw new CtkipInvalidUrlLengthException();
			
		DeviceInfo information = new DeviceInfo(this, deviceProfile);

		try {			
			SoapClient client = null;
			
			try {
				client = new SoapClient(transport, crypto, tokenCallback);
			} catch (InvalidCryptoException e) {
				throw new InvalidParameterException();
			}
			
			// The escaped activation code serves as both the Authorization header and AuthData;
			// the device fragment is the first ProvisioningData.
			client.processMessage(url, escapeXml(activationCode), information.toString());

			// The notice value becomes the record's alias and is cut to at most 32 characters
			// below.
			String alias = client.getNotice();
			if (alias == null) {
				alias = "";
			}

			String label = client.getTokenLabel();
			int tokenFlags = client.getFlags();
			// The mode supplies the secret flags and the status code supplies the PIN flags passed
			// to TokenRecord.
			int secretFlags = client.getMode();
			int pinFlags = client.getStatusCode();
			int retryCount = client.getRetryCount();
			String prompt = client.getPrompt();
			if (prompt == null) prompt = "";
			
			String tokenSerial = client.getTokenSerial();
			long expiryDate = 0L;
	    	// The first ten characters of the serial are parsed as a yyyy-MM-dd date at GMT and
	    	// stored as epoch milliseconds of that midnight; a null or shorter serial leaves the
	    	// expiry at 0.
	    	if(tokenSerial != null && tokenSerial.length() >= 10) {	
	 			String dateString = tokenSerial.substring(0, 10);
	 			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	 			sdf.setTimeZone(TimeZone.getTimeZone("GMT-0"));
	 			Date expiry = sdf.parse(dateString);
				expiryDate = expiry.getTime();
	    	}
	    		           
			byte[] secretBytes = client.getKeyBytes();

	        // This is the library's CryptoProvider, not the protocol interface of the same name.
	        com.rsa.securidlib.security.crypto.CryptoProvider ctkipCrypto = com.rsa.securidlib.security.crypto.CryptoProvider.getInstance();
	        if(!ctkipCrypto.isReady()) {
	        	try {
	        		ctkipCrypto.setEngine(keyParams);
				} catch (CryptoInitializationException e) {
					throw new InvalidParameterException();
				}
	        }

	        SecureBuffer seed = new SecureBuffer(secretBytes);
	        // secretBytes is wiped right after being wrapped and is not used again.
	        SecureBuffer.wipe(secretBytes);

	        String cutAlias = alias;
	        // Example: a 40-character alias keeps characters 0 to 31.
	        if (alias.length() > 32) 
	        	cutAlias = alias.substring(0, 32);
	        
			TokenRecord rec = new TokenRecord(seed, cutAlias, label, expiryDate, tokenFlags, secretFlags, pinFlags, retryCount, prompt);
			
			// The record is returned only after validate completes without throwing.
			tokenStore.validate(rec);
			
			return rec;
		} catch(EncryptFailException e) {
			throw new TokenImportFailureException();
		} catch(ParseException e) {
			throw new CTKIPException();
		}
	}
	
}
