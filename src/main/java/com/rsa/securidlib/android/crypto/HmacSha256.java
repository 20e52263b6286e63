/*
 * Wraps a JCE HmacSHA256 Mac that is keyed once in the constructor. Callers feed bytes through
 * update any number of times, then read the tag with doFinal. In JCE, doFinal also resets the Mac,
 * so the same key can be reused for a new message. Every failure, including bad input to the
 * constructor, surfaces as CryptoInitializationException.
 */
package com.rsa.securidlib.android.crypto;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Hmac with Sha256 digest
 * 
 */

public class HmacSha256 {

    private Mac mac;
    private SecretKeySpec key;

    public HmacSha256(byte[] initKey) throws CryptoInitializationException {
        initMac(initKey, "HmacSHA256");
    }

    private void initMac(byte[] initKey, String hashName) throws CryptoInitializationException {
        // A null or empty key is rejected before SecretKeySpec, which would otherwise throw
        // IllegalArgumentException for an empty key.
        if ((initKey == null) || (hashName == null) || (initKey.length == 0)) {
            throw new CryptoInitializationException();
        }

        try {
            mac = Mac.getInstance(hashName);
        }
        catch (NoSuchAlgorithmException e) {
            throw new CryptoInitializationException();
        }

        try {
            key = new SecretKeySpec(initKey, hashName);
        }
        catch (IllegalArgumentException e) {
            throw new CryptoInitializationException();
        }

        try {
            // An InvalidKeyException or any other init failure is mapped to the same exception.
            mac.init(key);
        }
        catch (Exception e) {
            throw new CryptoInitializationException();
        }
    }

    public void update(byte[] inputData) throws CryptoInitializationException, InvalidParameterException {

        // A null input is rejected here instead of reaching Mac.update.
        if (inputData == null) {
            throw new InvalidParameterException();
        }
        try {
            mac.update(inputData);
        }
        catch (IllegalStateException e) {
            throw new CryptoInitializationException();
        }
    }

    public byte[] doFinal() throws CryptoInitializationException {
        try {
            // Returns the 32-byte SHA-256 tag over all bytes fed since the last doFinal.
            byte[] result = mac.doFinal();
            return result;
        }
        catch (IllegalStateException e) {
            throw new CryptoInitializationException();
        }
    }

}
