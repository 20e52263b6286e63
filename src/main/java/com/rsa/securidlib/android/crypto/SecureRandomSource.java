package com.rsa.securidlib.android.crypto;

import com.rsa.crypto.exceptions.RandomException;
import com.rsa.crypto.random.RandomSource;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 
 * Secure random number generator based on the SecureRandom class; implements the RandomSource interface.
 * 
 */
public class SecureRandomSource implements RandomSource {

    private static SecureRandomSource instance;

    private SecureRandomSource() {
    }

    public static SecureRandomSource getInstance() {
        if (instance == null) {
            instance = new SecureRandomSource();
        }
        return instance;
    }

    @Override
    public void nextBytes(byte[] buf) throws RandomException {

        if ((buf != null) && (buf.length != 0)) {
            try {

                SecureRandom secRandom = SecureRandom.getInstance("SHA1PRNG");

                secRandom.nextBytes(buf);

                // In case getInstance() can not find the named SecureRandom algorithm
            } catch (NoSuchAlgorithmException e) {
                throw new RandomException();
            }
        }
    }
}
