package com.rsa.crypto;

import com.rsa.cipher.spec.TransformSpec;
import com.rsa.crypto.exceptions.RandomException;
import com.rsa.crypto.random.RandomSource;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data with a cipher and key given as TransformSpecs. An "RSA" key spec holds the public
 * modulus and exponent (unsigned big-endian); any other key spec holds the raw secret key bytes.
 */
public final class CryptoToolkit {

	private static CryptoToolkit instance;

	private CryptoToolkit() {
	}

	public static CryptoToolkit getInstance() {
		if (instance == null) {
			instance = new CryptoToolkit();
		}
		return instance;
	}

	public byte[] transform(byte[] data, TransformSpec cipher, TransformSpec key, final RandomSource random)
			throws InvalidParameterException {
		if (data == null || cipher == null || key == null || random == null) {
			throw new InvalidParameterException();
		}
		// Padding randomness comes from the caller's source.
		SecureRandom rng = new SecureRandom() {
			@Override
			public void nextBytes(byte[] bytes) {
				try {
					random.nextBytes(bytes);
				} catch (RandomException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		try {
			Key k;
			if ("RSA".equals(key.getName())) {
				k = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
						new BigInteger(1, key.getPart(0)), new BigInteger(1, key.getPart(1))));
			} else {
				k = new SecretKeySpec(key.getPart(0), key.getName());
			}
			Cipher c = Cipher.getInstance(cipher.getName());
			c.init(Cipher.ENCRYPT_MODE, k, rng);
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new InvalidParameterException();
		} catch (RuntimeException e) {
			throw new InvalidParameterException();
		}
	}
}
