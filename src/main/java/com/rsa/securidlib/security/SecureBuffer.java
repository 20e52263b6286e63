package com.rsa.securidlib.security;

import com.rsa.securidlib.security.crypto.CryptoProvider;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * <p>Class functionality:</p>
 * <p>This class is a simple data container which keeps its content encrypted in memory.</p>
 */
public final class SecureBuffer {
    /**
     * Shared by all buffers and taken from CryptoProvider on first construction. Its engine must
     * be set before a buffer is built with data.
     */
    private static CryptoProvider provider;
    private byte[] cipherText;
    private byte[] wrappedKey;
    private byte[] nonce;
    private int dataLength = 0;

    /**
     * Secure Buffer class constructor (byte[] data).
     * @param data Byte array type, specifying the initial contents of the SecureBuffer to be created.
     * @throws EncryptFailException Thrown if encrypting the data fails.
     * @throws InvalidParameterException Thrown if the crypto engine rejects a parameter.
     */
    public SecureBuffer(byte[] data) throws EncryptFailException, InvalidParameterException {
        init(data);
    }

    /**
     * Overwrites the input array with zeros, then with ones, then with random bytes.
     * @param  array input array to be wiped, it will not be used after being cleared.
     * @throws InvalidParameterException Thrown if the crypto engine rejects the array.
     * @throws EncryptFailException Thrown if the random bytes cannot be produced.
     */
    public static void wipe(byte[] array) throws InvalidParameterException, EncryptFailException {
        // Null arrays pass through. The random pass is skipped when no buffer has been constructed
        // yet, since provider is then null.
        zeroFill(array);
        fillOnes(array);
        randomize(array);
    }

    /**
     * Gets the default encryption provider and encrypts the specified data when it exists.
     * @param data Data that needs to be encrypted.
     * @throws EncryptFailException Thrown if encryption fails.
     * @throws InvalidParameterException Thrown if the crypto engine rejects a parameter.
     */
    private void init(byte[] data) throws EncryptFailException, InvalidParameterException {
        if (provider == null) {
            provider = CryptoProvider.getInstance();
        }
        // With null data nothing is encrypted, and reveal returns null.
        if (data != null) {
            dataLength = data.length;
            encryptData(data);
        }
    }

    /**
     * Fill the entire array with the value 0.
     *
     * @param array secure input array to be emptied, it will not be used after being emptied.
     */
    private static void zeroFill(byte[] array) {
        if (array != null) {
            for (int id = 0, len = array.length; id < len; id++) {
                array[id] = 0;
            }
        }
    }

    /**
     * Decrypt the secure buffer content which is encrypted by encryptData() method.
     * @return returns the content of the decrypted buffer.
     * @throws DecryptFailException Throw if the decryption operation fails.
     * @throws InvalidParameterException Throws exception if parameters are illegal.
     */
    private byte[] decryptData() throws DecryptFailException, InvalidParameterException {
        byte[] array = null;
        try {
            // sessionKey declares EncryptFailException, which is reported here as a decrypt
            // failure.
            array = (cipherText != null && provider != null) ? provider.decrypt(cipherText, this.sessionKey()) : null;
        } catch (EncryptFailException ex) {
            throw new DecryptFailException();
        }
        return array;

    }

    /**
     * Fill the input array with all "1" values, overwriting the previous (zero fill) wipe.
     * @param array input array, will not be used after this method completes.
     */
    private static void fillOnes(byte[] array) {
        if (array != null) {
            for (int id = 0, len = array.length; id < len; id++) {
                array[id] = (byte) ~0;
            }
        }

    }

    /**
     * Gets the session key. On first use, generates a random nonce and a random 144-byte key,
     * and keeps the key encrypted with a key derived from the nonce; later calls decrypt the kept key.
     * @return the session key.
     * @throws InvalidParameterException Thrown if the crypto engine rejects a parameter.
     * @throws EncryptFailException Throws if encrypting the session key failed.
     * @throws DecryptFailException Throws if decrypt operation failed.
     */
    private byte[] sessionKey() throws EncryptFailException, InvalidParameterException, DecryptFailException {
        byte[] key = null;
        // The plain key is never stored. Only wrappedKey, encrypted under mixBytes(nonce), and the
        // nonce are kept, and each later call unwraps the key again.
        if (wrappedKey == null) {
            if (provider != null) {
                // keyLength gives the nonce size in bytes. The nonce only feeds mixBytes.
                nonce = new byte[this.keyLength()];
                provider.fillRandom(nonce);
                key = new byte[144];
                provider.fillRandom(key);
                wrappedKey = provider.encrypt(key, provider.mixBytes(nonce));
            }
        } else {
            // This relies on mixBytes giving the same bytes for the same nonce.
            key = provider.mixBytes(nonce);
            key = provider.decrypt(wrappedKey, key);
        }

        return key;
    }

    private int keyLength() {
        return 401;
    }

    private static  void randomize(byte[] array) throws InvalidParameterException, EncryptFailException {
        if (array != null && provider != null) {
            provider.fillRandom(array);

        }
    }

    /**
     * Encrypt the buffer content using the session key.<br>
     * The session key is computed by the sessionKey() method.<br>
     * @param data input data.
     * @throws EncryptFailException thrown if the encryption operation fails.
     * @throws InvalidParameterException Thrown if the crypto engine rejects a parameter.
     */
    private void encryptData(byte[] data) throws EncryptFailException, InvalidParameterException {
        try {
            // The first call here also creates the session key, through sessionKey.
            if (provider != null && data != null) {
                cipherText = provider.encrypt(data, sessionKey());
            }
        } catch (DecryptFailException ex) {
            throw new EncryptFailException();
        }
    }

    /**
     * Disclose (decrypt) the data stored in the current data container.<br>
     * The data container keeps the data in the form of ciphertext.
     *
     * @return returns the byte array variable containing the current data.
     * @throws DecryptFailException decryption failure.
     * @throws InvalidParameterException cannot decrypt the byte array of cipher text.
     */
    public byte[] reveal() throws DecryptFailException, InvalidParameterException {
        return decryptData();
    }

    /**
     * Wipes the stored cipher text and wrapped key and drops the references to them.<br>
     * After this call, using the object will no longer work (throw an exception or produce an invalid result).
     * @throws InvalidParameterException Thrown if the crypto engine rejects a parameter.
     * @throws EncryptFailException Thrown if the random bytes for wiping cannot be produced.
     */
    public void destroy() throws InvalidParameterException, EncryptFailException {
        // After this, reveal returns null because cipherText is null.
        wipe(cipherText);
        wipe(wrappedKey);
        cipherText = null;
        wrappedKey = null;
    }
}
