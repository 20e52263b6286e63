package com.rsa.crypto.random;

import com.rsa.crypto.exceptions.RandomException;

/**
 * A source of random bytes.
 */
public interface RandomSource {

	/**
	 * Fills buf with random bytes.
	 */
	void nextBytes(byte[] buf) throws RandomException;
}
