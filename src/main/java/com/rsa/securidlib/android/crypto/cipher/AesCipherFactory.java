/*
 * Creates AesCipher instances that all use NoPadding: ECB with no IV, CBC with a caller IV, or CTR
 * with a caller-supplied starting counter block. AesCipher zero-pads input to a multiple of 16
 * bytes before encrypting, so NoPadding always receives whole blocks.
 */
package com.rsa.securidlib.android.crypto.cipher;

import com.rsa.securidlib.security.crypto.CryptoMarker;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.sdtid.BlockCipher;
import com.rsa.securidlib.sdtid.CipherFactory;
import com.rsa.securidlib.android.crypto.BlockMode;
import com.rsa.securidlib.android.crypto.PaddingMode;

/*
 * This class creates AesCipher instances for the BlockCipher interface
 */
public class AesCipherFactory implements CipherFactory, CryptoMarker {

	public AesCipherFactory() {

	}

	/**
	 * One AES block is 16 bytes, whatever the key length.
	 */
	@Override
	public int getBlockSize() {
		// AES cipher block size is 16 Bytes
		return 16;
	}

	@Override
	public BlockCipher createCipher(byte[] key)
			throws InvalidParameterException, EncryptFailException {
		AesCipher cipher = new AesCipher();
		// ECB takes no IV, so the two-argument init is used.
		cipher.init(key, BlockMode.ECB, PaddingMode.NoPadding);
		return cipher;
	}

	@Override
	public BlockCipher createCipherWithIv(byte[] key, byte[] iv)
			throws InvalidParameterException, EncryptFailException {
		AesCipher cipher = new AesCipher();
		// The JCE requires a 16-byte IV for AES CBC. Any other length fails init and surfaces as
		// EncryptFailException.
		cipher.init(key, BlockMode.CBC, PaddingMode.NoPadding, iv);
		return cipher;
	}

	@Override
	public int getTokenSize() {
		// The token size is 128 bit
		return 16;
	}

	@Override
	public BlockCipher createChainedCipher(byte[] key, byte[] chainedvalue)
			throws InvalidParameterException, EncryptFailException {
		AesCipher cipher = new AesCipher();
		// The chained value serves as the initial counter block and, as with CBC, it must be 16
		// bytes long.
		cipher.init(key, BlockMode.CTR, PaddingMode.NoPadding, chainedvalue);
		return cipher;
	}


}
