package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * A keyed cipher made by a CipherFactory; works on whole buffers.
 */
public interface BlockCipher {

	byte[] encrypt(byte[] data) throws EncryptFailException, InvalidParameterException;

	byte[] decrypt(byte[] data) throws DecryptFailException, InvalidParameterException;
}
