package com.rsa.securidlib.security.crypto;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.support.CbcMacDigest;

/**
 * Process-wide holder for one CryptoEngine. Every call is forwarded to it once setEngine has
 * succeeded.
 */
public final class CryptoProvider implements CryptoEngine {
    private CryptoEngine engine;

    //create the instance with singleton
    private static CryptoProvider instance;
    //used for singleton
    private CryptoProvider() {
    }


    /**
     * Gets CryptoProvider object so other class can do crypto operations
     * @return Returns a reference to the shared provider instance. This method never returns NULL.
     */
    public static synchronized CryptoProvider getInstance() {
        if (null == instance) {
            instance = new CryptoProvider();
        }
        return instance;
    }

    /**
     * Sets the engine that this provider delegates to.<br>
     * Note: This method can only be successfully called one time.<br>
     * @param engine the encryption engine used for encryption, decryption and random number generation.
     * @throws InvalidParameterException Thrown if engine is null.
     * @throws CryptoInitializationException Thrown if an engine is already set or if engine is this provider.
     */
    public void setEngine(CryptoEngine engine) throws InvalidParameterException, CryptoInitializationException {
        // The checks run in this order, so passing null after an engine is set gives
        // CryptoInitializationException, not InvalidParameterException. Rejecting this provider
        // keeps calls from being forwarded to itself without end.
        if (engine == this) {
            throw new CryptoInitializationException();
        }
        //if this.engine already initialized, throw exception
        else if (this.engine != null) {
            throw new CryptoInitializationException();
        }
        else {
            if (null == engine){
                throw new InvalidParameterException();
            }
            this.engine = engine;
        }
    }


    /*-----------------------implementation of CryptoEngine-----------------------------*/
    @Override
    public void fillRandom(byte[] data) throws InvalidParameterException, EncryptFailException {
        // Unlike encrypt and decrypt, fillRandom and getDeviceId have no null check, so setEngine
        // must come first.
        engine.fillRandom(data);
    }

    @Override
    public byte[] getDeviceId() throws DeviceIDInaccessibleException {
        return engine.getDeviceId();
    }

    @Override
    public byte[] encrypt(byte[] target, byte[] key) throws EncryptFailException, InvalidParameterException {
        // Without an engine, encrypt and decrypt return null instead of throwing.
        return (engine != null) ? engine.encrypt(target, key) : null;
    }

    /**
     * Mix bytes: derives a key by chaining digests over parts of the input.
     * @param barray the input bytes
     * @return the derived key, or null if the input is null or empty
     */
    public byte[] mixBytes(byte[] barray) {
        // Three chained MAC rounds, each over the previous MAC followed by a slice of the input.
        // For 10 input bytes the slices are bytes 0-4, 4-8 and 2-6. SecureBuffer re-derives its
        // wrapping key by calling this again on the same nonce, so equal input must give equal
        // output.
        byte[] key = null;
        if (barray != null && barray.length > 0) {
            CbcMacDigest md = new CbcMacDigest();
            byte[] dgst = md.computeMac(barray);
            byte buf[] = new byte[dgst.length + (barray.length >> 1)];

            System.arraycopy(dgst, 0, buf, 0, dgst.length);
            System.arraycopy(barray, 0, buf, dgst.length, barray.length >>1 );

            dgst = md.computeMac(buf);

            buf = new byte[dgst.length + barray.length - (barray.length >>1 )];
            System.arraycopy(dgst, 0, buf, 0, dgst.length);
            // The second slice starts one byte before the back half, at n - n/2 - 1. For 9 bytes
            // that is bytes 4-8.
            System.arraycopy(barray, barray.length - (barray.length >>1 )-1, buf, dgst.length, barray.length -(barray.length >>1) );

            dgst = md.computeMac(buf);

            buf = new byte[dgst.length + (barray.length*3>>2) - (barray.length >>2)];
            System.arraycopy(dgst, 0, buf, 0, dgst.length);
            System.arraycopy(barray, barray.length >>2, buf, dgst.length,(barray.length*3>>2)-(barray.length >>2) );

            key = md.computeMac(buf);
        }
        return key;
    }

    /**
     * Decrypt target content with key.
     * @param target The content to be decrypted.
     * @param key The key for decryption.
     * @return Returns a byte array containing the decrypted content, or null if no engine is set.
     * @throws DecryptFailException decryption failure throws.
     */
    @Override
    public byte[] decrypt(byte[] target, byte[] key) throws DecryptFailException, InvalidParameterException {
        return (engine != null) ? engine.decrypt(target, key) : null;
    }

    /**
     * Returns whether an engine has been set.
     * @return engine != null
     */
    public boolean isReady() {
    	return engine != null;
    }
}
