package com.rsa.securidlib.security.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Raw AES-128 single block engine: 16 key bytes, one 16-byte block per call.
 */
public class BlockEngine {

	private static final int BLOCK_SIZE = 16;

	private Cipher cipher;
	private SecretKeySpec key;
	private int cipherMode;

	public BlockEngine() {
	}

	/**
	 * Takes the 16 key bytes starting at keyOffset. The direction is chosen per call (encrypt or
	 * decrypt), so forEncryption only documents the intent.
	 */
	public void init(byte[] key, int keyOffset, boolean forEncryption) {
		this.key = new SecretKeySpec(key, keyOffset, BLOCK_SIZE, "AES");
		this.cipher = null;
	}

	public int encrypt(byte[] in, int inOff, byte[] out, int outOff) {
		return process(Cipher.ENCRYPT_MODE, in, inOff, out, outOff);
	}

	public int decrypt(byte[] in, int inOff, byte[] out, int outOff) {
		return process(Cipher.DECRYPT_MODE, in, inOff, out, outOff);
	}

	private int process(int mode, byte[] in, int inOff, byte[] out, int outOff) {
		if (key == null) {
			throw new IllegalStateException("BlockEngine not initialised");
		}
		try {
			if (cipher == null || cipherMode != mode) {
				cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(mode, key);
				cipherMode = mode;
			}
			return cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
