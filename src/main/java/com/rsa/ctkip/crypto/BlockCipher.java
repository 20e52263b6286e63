package com.rsa.ctkip.crypto;

/**
 * <code>BlockCipher</code> is the base class for the block ciphers used by
 * the CT-KIP computations.
 */
public abstract class BlockCipher {

    /**
     * Obtains the block size of the cipher.
     *
     * @return The block size of the cipher
     */
    public abstract int getBlockSize();

    /**
     * Encrypts a single block of data. Input and output may be the same
     * array.
     *
     * @param input
     *            the single, plaintext block to encrypt
     * @param output
     *            destination for the generated ciphertext block
     */
    public abstract void encryptBlock(byte[] input, byte[] output);
}
