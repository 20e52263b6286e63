package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * Makes the ciphers the .sdtid importer needs.
 */
public interface CipherFactory {

	int getBlockSize();

	int getTokenSize();

	/** Electronic code book, no IV. */
	BlockCipher createCipher(byte[] key) throws InvalidParameterException, EncryptFailException;

	/** Cipher block chaining with the given IV. */
	BlockCipher createCipherWithIv(byte[] key, byte[] iv) throws InvalidParameterException, EncryptFailException;

	/** Counter mode starting at the given counter block. */
	BlockCipher createChainedCipher(byte[] key, byte[] chain) throws InvalidParameterException, EncryptFailException;
}
