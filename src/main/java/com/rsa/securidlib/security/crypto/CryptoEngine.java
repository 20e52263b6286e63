package com.rsa.securidlib.security.crypto;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * This interface defines the encryption, decryption, and random method definitions that the security library requires.
 */
public interface CryptoEngine {
    /**
     * Fills the given array with random numbers from the random number generation engine.
     * @param data A byte array to be filled with random bytes.
     * @throws InvalidParameterException Thrown if the given byte array is empty or invalid.
     * @throws EncryptFailException Thrown if the engine cannot produce the random bytes.
     */
    public void fillRandom(byte[] data) throws InvalidParameterException, EncryptFailException;


    /**
     * Get the deviceid.
     * @return Returns a byte array variable, the deviceid.
     * @throws DeviceIDInaccessibleException Thrown if the deviceid is not accessible.
     */
    public byte[] getDeviceId() throws DeviceIDInaccessibleException;

    /**
     * Encrypt target content with specified key.
     * @param target 为需要加密的内容。
     * @param key 为加密所使用的密钥值。
     * @return returns a byte array of encrypted content. Returns null if the content cannot be processed.
     * @throws EncryptFailException throws when the encryption operation fails.
     */
    public byte[] encrypt(byte[] target, byte[] key) throws EncryptFailException, InvalidParameterException;

    /**
     * Decrypt target content with specified key.
     * @param target the content to be decrypted.
     * @param key is the key value used by decryption.
     * @return returns a byte array of decrypted content. Returns null if the content cannot be processed.
     * @throws DecryptFailException decryption failure throws.
     */
    public byte[] decrypt(byte[] target, byte[] key) throws DecryptFailException, InvalidParameterException;

}
