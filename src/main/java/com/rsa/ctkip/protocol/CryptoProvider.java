/*
 * Declares the crypto operations the provisioning code relies on: feed supplies input bytes,
 * transform converts bytes from one TransformSpec form to another, and isReady reports whether the
 * provider can be used yet.
 */
package com.rsa.ctkip.protocol;

import com.rsa.cipher.spec.TransformSpec;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * Platform-specific crypto operations used during provisioning.
 * 
 */
public interface CryptoProvider {

	void feed(byte[] input)
	throws CryptoInitializationException, EncryptFailException;


	byte[] transform(byte[] input, TransformSpec in, TransformSpec out) 
	throws InvalidParameterException, CryptoInitializationException;


	boolean isReady();	

}
