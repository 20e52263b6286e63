package com.rsa.securidlib.support;

import com.rsa.securidlib.security.crypto.BlockEngine;

/**
 * Lightweight block cipher helper used for SecurID token derivation.
 */
public class BlockCipher {
    public static byte[] ROW_SHIFTS = new byte[]{0, 1, 2, 3, 5, 6, 7, 8, 10, 11, 12, 13, 15, 16, 17, 18};
    public static byte[] KEY_ONE = new byte[16];
    public static byte[] KEY_TWO = new byte[16];
    private boolean initialized;
    private byte[] block;
    private BlockEngine engine;

    /**
     * Creates the helper with an empty key buffer.
     */
    public BlockCipher() {
        this.initialized = true;
        this.block = new byte[16];
        this.engine = new BlockEngine();
    }

    /**
     * Overwrite the given bytes with zeros.
     */
    private void zeroize(byte[] array) {
        for(int idx = 0; idx < array.length; ++idx) {
            array[idx] = 0;
        }

    }

    /**
     * encryptBlock encrypt one block in place
     * @param array byte[]
     * @return int
     */
    public int encryptBlock(byte[] array) {
        // The block is encrypted in place, starting at offset 0.
        return this.encrypt(array, 0, array, 0);
    }

    /**
     * encrypt encrypt one block of input data and place the encrypted data in the specified location
     * @param input byte[]
     * @param inOffset int
     * @param output byte[]
     * @param outOffset int
     * @return int
     */
    public int encrypt(byte[] input, int inOffset, byte[] output, int outOffset) {
        return engine.encrypt(input, inOffset, output, outOffset);
    }

    /**
     * clear this permits us to keep a block from being kept around in memory afterwards
     */
    public void clear() {
        // Only the local copy of the key taken in init is zeroed.
        this.zeroize(this.block);
    }

    /**
     * init Initialize the engine with the key.
     * @param key the key to use when encrypting data
     * @param keyOffset the starting offet in the key from which the key is extracted
     * @param keyLength the length of the key
     * @param forEncryption true if the cipher is used for encryption
     */
    public void init(byte[] key, int keyOffset, int keyLength, boolean forEncryption) {
        if (forEncryption) {
            this.initialized = true;
        } else {
            this.initialized = false;
        }

        // A private 16-byte copy of the key is kept so clear can wipe it. The key must therefore
        // hold at least 16 bytes from keyOffset, whatever keyLength says.
        System.arraycopy(key, keyOffset, this.block, 0, 16);
        this.engine.init(key, keyOffset, forEncryption);
    }

    /**
     * decrypt decrypt one block of input data and place the decrypted data in the specified location
     * @param input byte[]
     * @param inOffset int
     * @param output byte[]
     * @param outOffset int
     * @return int
     */
    public int decrypt(byte[] input, int inOffset, byte[] output, int outOffset) {
        return this.engine.decrypt(input, inOffset, output, outOffset);
    }
}
