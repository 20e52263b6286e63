/*
 * Process-wide singleton that forwards feed and transform to the single CryptoProvider given
 * through setProvider. Until a provider is set, feed and transform throw
 * CryptoInitializationException and isReady returns false.
 */
package com.rsa.ctkip.protocol;

import com.rsa.cipher.spec.TransformSpec;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * Shared crypto provider that relays to the provider set on it.
 * 
 */
public class SharedCrypto implements CryptoProvider {

	private static SharedCrypto instance = null;

	private CryptoProvider provider;


	private SharedCrypto() {}
	
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SharedCrypto getInstance() {
	   if (null == instance) instance = new SharedCrypto();
	   return instance;
	}


	/**
	 * The provider can be replaced only while the current one is absent or not ready; passing this
	 * singleton itself is ignored so it never forwards to itself.
	 */
	public void setProvider(CryptoProvider provider) throws CryptoInitializationException {
		if( isReady() ) throw new CryptoInitializationException();			
		if( this != provider ) this.provider = provider;		
	}
	
	
	public void feed(byte[] bytes) 
	throws EncryptFailException, CryptoInitializationException {
		if( provider == null ) throw new CryptoInitializationException();
		provider.feed(bytes);		
	}


	public byte[] transform(byte[] bytes, TransformSpec with, TransformSpec output) 
	throws InvalidParameterException, CryptoInitializationException  {
		// Null specs are checked before the provider, so they give InvalidParameterException even
		// when no provider is set.
		if( with == null || output == null ) throw new InvalidParameterException();		
		if( provider == null ) throw new CryptoInitializationException();
		return provider.transform(bytes, with, output);		
	}

	
	public boolean isReady() {
		boolean is_ready = false;
		if( provider != null ) is_ready = true == provider.isReady();						
		return is_ready;		
	}

}
