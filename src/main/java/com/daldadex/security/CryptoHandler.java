package com.daldadex.security;

import android.util.Base64;

import com.daldadex.securityi.CryptoHandlerEvent;
import com.daldadex.securityi.CryptoHandlerListener;
import com.daldadex.securityi.RequestProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.crypto.Cipher;

/**
 * This class extends a Thread for processing the request in a separated thread.
 */

public class CryptoHandler extends Thread {

	private RequestProperties requestProperties; 
	private String userID;
	private String deviceID;
	private String requestID;
	private ArrayList listeners = new ArrayList();

	public CryptoHandler(RequestProperties requestProperties, String userID, String requestID) {
		this.requestProperties = new RequestProperties(requestProperties);
		this.userID = userID;
		this.deviceID = Utilities.getDeviceID();
		this.requestID = requestID;
	}
	
	private CryptoHandler(String json, String operation, String userAgent, String userID, String requestID) {
		this.requestProperties = new RequestProperties(json, operation, userAgent);
		this.userID = userID;
		this.deviceID = Utilities.getDeviceID();
		this.requestID = requestID;
	}

	public final String getData() throws Exception,IOException {
		return getData(null);
	}
	
	private String getData(String encoding) throws Exception,IOException {

		try {
			String data = null;

			/*
			 * Solicita a criptografia ao Middleware
			 */
			System.out.println("getMiddlewareResponse");
			
		    if (!requestProperties.getJson().contains(Utilities.getDeviceID())) {
				throw new Exception("deviceID must be setted with Utilities.getDeviceID()");
			}
		    System.out.println("getMiddlewareResponse jsonValidation");
			
			String randomUUID;
			String date;
			int indexKey;
			int indexIV;
			String key;
			byte[] json;
			byte[] sort;
			
			randomUUID = Cryptor.getUUID();	
			System.out.println("getMiddlewareResponse randomUUID");
			
			date = Cryptor.getDate();
			System.out.println("getMiddlewareResponse date: "+date);
			
			indexKey = Cryptor.getIndexKey(date);
			System.out.println("getMiddlewareResponse indexKey: "+indexKey);
			
			indexIV = Cryptor.getIndexIV(date);
			System.out.println("getMiddlewareResponse indexIV: "+indexIV);

			key = Cryptor.digest(date,indexKey).substring(0,16);
			System.out.println("getMiddlewareResponse key");
			
			json = Cryptor.crypt(Cipher.ENCRYPT_MODE,requestProperties.getJson(),randomUUID,indexIV);
			System.out.println("getMiddlewareResponse json: "+new String(json));
			
			sort = Cryptor.crypt(Cipher.ENCRYPT_MODE,randomUUID,key,indexIV);
			System.out.println("getMiddlewareResponse sort: "+new String(sort));

			String jsonEncrypted = "{\"date\":\""+date+"\",\"hash\":\""+ new String(Base64.encode(json, Base64.NO_WRAP),"UTF-8")+"\",\"sort\":\""+ new String(Base64.encode(sort, Base64.NO_WRAP),"UTF-8")+"\"}";

			RequestProperties requestProperties = new RequestProperties(jsonEncrypted,this.requestProperties.getOperation(),this.requestProperties.getUserAgent());
			System.out.println("vai comecar o result");
			String mwResult = Http.getContent(requestProperties);
			System.out.println("passou o result");
			
			System.out.println("getMiddlewareResponse: "+mwResult);

			/*
			 * Descriptografa resposta do Middleware
			 */
			
		    date = JSONHelper.getDate(mwResult);
			
		    indexKey = Cryptor.getIndexKey(date);
		    indexIV = Cryptor.getIndexIV(date);

			key = Cryptor.digest(deviceID+userID+date,indexKey).substring(0,16);
			
			byte[] sortout = Cryptor.crypt(Cipher.DECRYPT_MODE,Base64.decode(JSONHelper.getSort(mwResult), Base64.NO_WRAP),key,indexIV);
			byte[] finaldecrypted = Cryptor.crypt(Cipher.DECRYPT_MODE,Base64.decode(JSONHelper.getHash(mwResult), Base64.NO_WRAP),sortout,indexIV);
			
			if (encoding == null) {
				data = new String(finaldecrypted);
			} else {
				data = new String(finaldecrypted, encoding);
			}
			

			return data;

		} catch (IOException e) {
			System.err.println("err 24.");
			throw new IOException("Error Middleware response - nwk");
		} catch (Exception e) {
			System.err.println("err 14.");
			throw new Exception("Error Middleware response",e);
		}

	}
	
	
	public void run() {
		try {

			Thread.currentThread().setName(requestID);
			String decryptedData = getData();
			dispatchDecryptionDidFinish(decryptedData);

		} catch (Exception e) {

			Collection targets;
			synchronized(this) {
				targets =  (Collection) listeners.clone();
			}

			CryptoHandlerEvent evt = new CryptoHandlerEvent(this,e,requestID);

			Iterator iter = targets.iterator();
			while (iter.hasNext())
			{
				CryptoHandlerListener target = (CryptoHandlerListener) iter.next();
				target.decryptionDidFailWithException(evt);
			}

		}
	}
	
	private final String decryptData(String jsonResponse ,String encoding) throws Exception {

		String data;
	    String date;
	    int indexKey;
	    int indexIV;
	    String key;


	    date = JSONHelper.getDate(jsonResponse);
	
	    indexKey = Cryptor.getIndexKey(date);
	    indexIV = Cryptor.getIndexIV(date);
	
		key = Cryptor.digest(deviceID+userID+date,indexKey).substring(0,16);
		
		byte[] sortout = Cryptor.crypt(Cipher.DECRYPT_MODE,Base64.decode(JSONHelper.getSort(jsonResponse), Base64.NO_WRAP),key,indexIV);
		byte[] finaldecrypted = Cryptor.crypt(Cipher.DECRYPT_MODE,Base64.decode(JSONHelper.getHash(jsonResponse), Base64.NO_WRAP),sortout,indexIV);
		
		if (encoding == null) {
			data = new String(finaldecrypted);
		} else {
			data = new String(finaldecrypted,encoding);
		}
	
		return data;
	}

	private String getMiddlewareResponse() throws Exception,IOException {

		System.out.println("getMiddlewareResponse");
		
	    jsonValidation();
	    System.out.println("getMiddlewareResponse jsonValidation");
		
		String randomUUID;
		String date;
		int indexKey;
		int indexIV;
		String key;
		byte[] json;
		byte[] sort;
		
		randomUUID = Cryptor.getUUID();	
		System.out.println("getMiddlewareResponse randomUUID");
		
		date = Cryptor.getDate();
		System.out.println("getMiddlewareResponse date: "+date);
		
		indexKey = Cryptor.getIndexKey(date);
		System.out.println("getMiddlewareResponse indexKey: "+indexKey);
		
		indexIV = Cryptor.getIndexIV(date);
		System.out.println("getMiddlewareResponse indexIV: "+indexIV);

		key = Cryptor.digest(date,indexKey).substring(0,16);
		System.out.println("getMiddlewareResponse key");
		
		json = Cryptor.crypt(Cipher.ENCRYPT_MODE,requestProperties.getJson(),randomUUID,indexIV);
		System.out.println("getMiddlewareResponse json: "+new String(json));
		
		sort = Cryptor.crypt(Cipher.ENCRYPT_MODE,randomUUID,key,indexIV);
		System.out.println("getMiddlewareResponse sort: "+new String(sort));

		String jsonEncrypted = "{\"date\":\""+date+"\",\"hash\":\""+ new String(Base64.encode(json, Base64.NO_WRAP),"UTF-8")+"\",\"sort\":\""+ new String(Base64.encode(sort, Base64.NO_WRAP),"UTF-8")+"\"}";

		RequestProperties requestProperties = new RequestProperties(jsonEncrypted,this.requestProperties.getOperation(),this.requestProperties.getUserAgent());
		System.out.println("vai comecar o result");
		String result = Http.getContent(requestProperties);
		System.out.println("passou o result");
		
		return result;
	}

	private void jsonValidation() throws Exception {
		if (!requestProperties.getJson().contains(Utilities.getDeviceID())) {
			throw new Exception("deviceID must be setted with Utilities.getDeviceID()");
		}
	}

	public synchronized void addCryptoHandlerListener(CryptoHandlerListener l) {
		if (!listeners.contains(l)) listeners.add(l);
	}

	public synchronized void removeCryptoHandlerListener(CryptoHandlerListener l) {
		listeners.remove(l);
	}

	private void dispatchDecryptionDidFinish(String data) {

		Collection targets;
		synchronized(this) {
			targets =  (Collection) listeners.clone();
		}

		CryptoHandlerEvent evt = new CryptoHandlerEvent(this,data,requestID);

		Iterator iter = targets.iterator();
		while (iter.hasNext())
		{
			CryptoHandlerListener target = (CryptoHandlerListener) iter.next();
			target.decryptionDidFinish(evt);
		}

	}

	private void dispatchDecryptionDidFailWithException(Exception e) {

		Collection targets;
		synchronized(this) {
			targets =  (Collection) listeners.clone();
		}

		CryptoHandlerEvent evt = new CryptoHandlerEvent(this,e,requestID);

		Iterator iter = targets.iterator();
		while (iter.hasNext())
		{
			CryptoHandlerListener target = (CryptoHandlerListener) iter.next();
			target.decryptionDidFailWithException(evt);
		}

	}

}
