/*
 * Adapts the shared SecureRandomSource and CryptoToolkit singletons to the CryptoProvider
 * interface. feed fills a caller's buffer with random bytes. transform forwards to the toolkit
 * together with the random source. isReady always reports true.
 */
package com.rsa.securidlib.android.crypto.adapter;

import com.rsa.cipher.spec.TransformSpec;
import com.rsa.crypto.CryptoToolkit;
import com.rsa.crypto.exceptions.RandomException;
import com.rsa.ctkip.protocol.CryptoProvider;
import com.rsa.securidlib.android.crypto.SecureRandomSource;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class CipherAdapter implements CryptoProvider{

	private CryptoToolkit provider;
	private SecureRandomSource random;
	
	public CipherAdapter(){
		this.random = SecureRandomSource.getInstance();
		this.provider = CryptoToolkit.getInstance();
	}
	
	@Override
	public void feed(byte[] data) throws EncryptFailException {
		// A null or empty buffer is left unchanged without error.
		if(data != null && data.length != 0){
			try{
				random.nextBytes(data);
			}catch(RandomException e){
				throw new EncryptFailException();
			}
		}
	}

	@Override
	public byte[] transform(byte[] ivData, TransformSpec cipher, TransformSpec key)
			throws InvalidParameterException {
		if(ivData == null || cipher == null || key == null)
			throw new InvalidParameterException();
		
		// The random source is passed along so the toolkit can draw any randomness the transform
		// needs.
		return provider.transform(ivData, cipher, key, random);
	}

	@Override
	public boolean isReady() {
		return true;
	}

}
