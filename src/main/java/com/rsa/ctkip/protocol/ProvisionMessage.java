/*
 * Wraps a CtkipEngine that does the protocol work. It keeps the auth data and provisioning input
 * for the first request, and the ProvisioningData and AuthData taken from each server reply.
 * buildRequest makes the first ClientRequest; parseResponse reads a reply and, when the engine
 * produces a follow-up, builds the next ClientRequest that echoes the server's values.
 * applyResponse then decodes the last stored ProvisioningData, passes it to the callback and sets
 * PIN, nickname and serial settings on the engine, which the getters read back.
 */
package com.rsa.ctkip.protocol;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.ctkip.util.codec.PayloadDecoder;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.io.UnsupportedEncodingException;

/**
 * Builds CT-KIP client requests and reads the provisioning data of the server's responses.
 * 
 */
public class ProvisionMessage {

	/**
	 * Declaration put in front of a decoded payload that does not mention an encoding.
	 */
	private static final String xmlInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private CtkipEngine engine;
	private String authData = null;
	private String provisioningInput = null;
	private String provisioningReply = null;
	private String authDataReply = null;

	
	public ProvisionMessage(CryptoProvider prov) throws InvalidCryptoException {		
		engine = new CtkipEngine(prov);
	}


	/**
	 * Returns the value passed to engine.setPinMode: -2 when no ProvisioningData was stored,
	 * otherwise a value chosen from PinType and AddPIN, each taken as -1 when absent or not
	 * starting with 0 or 1. Examples: PinType absent and AddPIN 1 gives 33; PinType 0 and AddPIN 0
	 * gives 31; PinType 1 gives 32 whatever AddPIN is.
	 */
	public int applyResponse(ProvisionCallback callback) throws CTKIPException {
		int finalAddPinValue = -2;
		
		if(provisioningReply != null && provisioningReply.length() != 0) {
			String decryptedPayload = null;
			
			byte provData[] = PayloadDecoder.decode(provisioningReply);
					
			// Every extractValue call below searches this string, which is made from the decoded
			// bytes before any new declaration is added.
			decryptedPayload = new String(provData);			
			if(decryptedPayload.indexOf("encoding") < 0) {
				// Replace everything up to the first '>' with an XML declaration that names the encoding
				byte[] xmlInfoByteArray = null;
				try {
					xmlInfoByteArray = xmlInfo.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					xmlInfoByteArray = xmlInfo.getBytes();
				}
				
				// Finds the index just past the first '>', so the old prolog is dropped and the
				// rest is appended after xmlInfo; for bytes "<?xml version='1.0'?><Data/>" it is
				// the index of "<Data/>".
				int idx = 0;
				int provDataIdx = -1;
				for( ; idx < provData.length; idx++ ) {
					if( provData[idx] == '>') {
						provDataIdx = ++idx;
						break;
					}
				}
					
				byte[] concat = new byte[xmlInfoByteArray.length + (provData.length - provDataIdx)];
				System.arraycopy(xmlInfoByteArray, 0, concat, 0, xmlInfoByteArray.length);
				System.arraycopy(provData, provDataIdx, concat, xmlInfoByteArray.length, provData.length - provDataIdx);
				provData = concat;
			   }
					   	
			if( callback != null ) {
				try {
					// The callback gets the bytes carrying the new declaration; any exception it
					// throws is ignored so the settings below are still read.
					callback.verify(provData);
				} catch( Exception e ) { }
			}

			int pinvalue = -1;
			int addpinval = -1;

			// Each setting is read in its own try block, so a failure reading one leaves the
			// others to be read and keeps its local value at -1.
			try {
				String pinType = engine.extractValue(decryptedPayload, "PinType", 1);
				if((pinType.length() != 0) && (pinType.charAt(0) == '1')){
					pinvalue = 1;
					engine.setPinType(true);
				}

				if((pinType.length() != 0) && (pinType.charAt(0) == '0')){
					pinvalue = 0;
					engine.setPinType(false);
				}			
			} catch (Exception e) { }

			
			try { //AddPIN support.
				String AddPIN = engine.extractValue(decryptedPayload, "AddPIN", 1);
				if(AddPIN.length() != 0 && (AddPIN.charAt(0) == '1')) {
					addpinval = 1;
					engine.setAddPin(true);
				}

				if(AddPIN.length() != 0 && (AddPIN.charAt(0) == '0')) {
					addpinval = 0;
					engine.setAddPin(false);
				}

			} catch (Exception e) { }
					
			try {
												
				// With a callback the nickname comes from the callback's encodeValueWithLength;
				// only without one is it taken, trimmed, from the payload's Nickname element.
				if(callback != null) {
					String alias = null;
					alias = callback.encodeValueWithLength("Nickname", 0);
		
		   			engine.setNickname(alias);
				}
				else {
					String alias =  null;
					alias = engine.extractValue(decryptedPayload, "Nickname", 1);
					if( alias != null && alias.trim() != "") {
						engine.setNickname(alias.trim());
					}
					else {
						engine.setNickname("");
					}
				}
			} catch (Exception e) { 
		   }
	   		
	   
			try {
				String deviceserialno = engine.extractValue(decryptedPayload,  "DeviceSerialNumber", 1);
				if( deviceserialno != null && deviceserialno.trim() != "") {
					engine.setDeviceSerialNumber(deviceserialno.trim());
				}
				else {
					engine.setDeviceSerialNumber("");
				}   			
			} catch (Exception e) { }
			
			if(pinvalue == -1)
			{
				switch(addpinval)
				{
					case -1: 
						finalAddPinValue=32;
						break;
					case 0: 
						finalAddPinValue = 31;
						break;
					case 1: 
						finalAddPinValue =  33;
						break;
					default:
						finalAddPinValue = -2;
						break;
				}
			}
			else if (pinvalue == 0)
			{
				// With PinType 0, a missing AddPIN is handled like AddPIN 1.
				switch(addpinval)
				{
					case -1: 
					case 1: 
						finalAddPinValue = 33;
						break;
					case 0: 
						finalAddPinValue = 31;
						break;
					default: 
						finalAddPinValue = -2;
						break;
				}
			}
			else if(pinvalue == 1)
			{
				finalAddPinValue = 32;
			}
		}
		
		// Reached on every path, including when no ProvisioningData arrived, so the engine
		// receives a mode each time; any failure here becomes a CTKIPException.
		try {
			engine.setPinMode(finalAddPinValue);
		} catch(Exception e) { 
			throw new CTKIPException();		
		}
		
		return finalAddPinValue;
	}
	
	
	/**
	 * Builds the first request: AuthData carries the raw auth string, ProvisioningData the input
	 * bytes encoded through buildEncodedElement, and Request the engine's createRequest output
	 * encoded the same way. A missing field still gives an empty element, so all three elements
	 * are always present.
	 */
	public String buildRequest(){
		String message = "<ClientRequest xmlns=\"http://ctkipservice.example\">";
		if(authData != null) {
			message += engine.buildElement("AuthData", "",  authData);
		}			
		else{
			message += engine.buildElement("AuthData", "",  "");
		}
		
		if(provisioningInput != null){
			message += engine.buildEncodedElement("ProvisioningData", "",  provisioningInput.getBytes());
		}
		else{
			message += engine.buildElement("ProvisioningData", "",  "");
		}
		String response = engine.createRequest();
		
		message += engine.buildEncodedElement("Request", "",  response.getBytes());
		
		message += "</ClientRequest>";		
		return message;
	}

	
	/**
	 * Stores the reply's ProvisioningData and AuthData for applyResponse, decodes the Response
	 * element and hands it to engine.processResponse. Returns null when the engine returns null;
	 * otherwise a ClientRequest whose AuthData and ProvisioningData are the server's values as
	 * received, not re-encoded, and whose Request is the engine output encoded.
	 */
	public String parseResponse(String payload)
	throws CTKIPException, InvalidParameterException, EncryptFailException {		
		provisioningReply = engine.getElement("ProvisioningData", payload);
		authDataReply = engine.getElement("AuthData", payload);

		String responseData = "";
		byte[] retVal = engine.getDecodedElement("Response", payload);
		// A reply without a decodable Response element ends the exchange here.
		if(retVal == null) throw new CTKIPException();			
		responseData = new String(retVal);

		String response = engine.processResponse(responseData);		
		String message = null;
		
		if ( response != null )	{
			if(authDataReply != null) {
				message = "<ClientRequest xmlns=\"http://ctkipservice.example\">";
				message += engine.buildElement("AuthData", "",  authDataReply);
			}			
			else {
				message = "<ClientRequest xmlns=\"http://ctkipservice.example\">";
				message += engine.buildElement("AuthData", "",  "");
			}
			
			if(provisioningReply != null) {
				message += engine.buildElement("ProvisioningData", "",  provisioningReply);
			}
			else {
				message += engine.buildElement("ProvisioningData", "",  "");
			}

			message += engine.buildEncodedElement("Request", "",  response.getBytes());
			message += "</ClientRequest>";		
		}
	
		return message;		
	}


	public void setAuthData(String authData) {
		this.authData = authData;		
	}


	public byte[] getSecretBytes()
	throws CTKIPException {
		return engine.getSecretBytes();		
	}
 

	public String getTokenLabel() 
	throws CTKIPException {		
		return engine.getTokenLabel();
	}


	public void setProvisioning(String input) {
		provisioningInput = input;		
	}


	public String getTokenAlias()
	throws CTKIPException {
		return engine.getTokenAlias();
	}


	public int getFlags() 
	throws CTKIPException {
		return engine.getFlags();	
	}


	public int getRetryCount() 
	throws CTKIPException {
		return engine.getRetryCount(); 
	}
	

	public int getStatusCode() 
	throws CTKIPException {
		return engine.getStatusCode();	
	}


	public String getNotice() 
	throws CTKIPException {	
		return engine.getNotice();	
	}


	public int getMode() 
	throws CTKIPException { 
		return engine.getMode();	
	}


	public String getPrompt() 
	throws CTKIPException {
		return engine.getPrompt();
	}

}
