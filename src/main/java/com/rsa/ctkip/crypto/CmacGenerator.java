package com.rsa.ctkip.crypto;

/**
 * <code>CmacGenerator</code> is a class implementation
 * of a CMAC algorithm generator. It operates on a block
 * cipher with a block size of 8 or 16 bytes, supplied
 * via a constructor parameter.
 */
public final class CmacGenerator
{
    /**
     * phase is -1 before the first startMac, 0 while data may be added, and 1 after finish.
     * macState holds the running chaining value, then the MAC.
     */
    private BlockCipher cipher;
    private int         blockSize;
    private int         remaining;
    private int         reductionValue;
    private byte        subkey[];
    private byte        macState[];
    private int         phase;

    /**
     * Creates a <code>CmacGenerator</code> which uses
     * the supplied cipher
     *
     * @param cipher BlockCipher cipher to use
     */
    public CmacGenerator(BlockCipher cipher) {
        this.cipher = cipher;

        blockSize = cipher.getBlockSize();
        remaining = blockSize;
        // These are the low bytes of the CMAC reduction polynomials: 0x87 for 128-bit blocks and
        // 0x1b for 64-bit blocks. Any other size is refused.
        if ((blockSize == 16)  || (blockSize == 8)) {
            reductionValue = (blockSize == 16) ? 0x87 : 0x1b;
        }
        else {
            throw new RuntimeException("Block size not supported");
        }

        subkey = new byte[blockSize];
        fill(subkey, (byte)0);

        macState = new byte[blockSize];
        fill(macState, (byte)0);

        phase = -1;
    }

    private void fill(byte[] b, byte c) {
        int n = b.length;

        for (int i = 0; i < n; i++) {
            b[i] = c;
        }
    }

    /**
     * Initializes a CMAC computation for later data
     * blocks. This method must be called at the start
     * of each new computation.
     */
    public void startMac() {
        int P;

        fill(subkey, (byte)0);
        // Encrypting the all-zero block gives L. The shift below doubles L into K1.
        cipher.encryptBlock(subkey, subkey);

        // Compute and set K1.

        P = subkey[0] & 0x80;
        // This shifts the whole block left by one bit, with each byte taking the top bit of the
        // next byte. If the bit shifted out (P) was set, the reduction value is XORed into the
        // last byte.
        for (int i = 0; i < blockSize - 1; i++) {
            subkey[i] = (byte)((subkey[i] << 1) |
                               (((int)(subkey[i + 1]) & 0xFF) >>> 7));
        }
        subkey[blockSize - 1] = (byte)((subkey[blockSize - 1] << 1) ^
                                       ((P != 0) ? reductionValue : 0));
        fill(macState, (byte)0);
        remaining = blockSize;
        phase = 0;
    }

    /**
     * Adds data to the CMAC computation. The startMac method must be
     * called before any attempt to add data. Data can be added in any length
     * allowed by the application; there is no alignment requirement
     * in this implementation.
     *
     * @param data
     *            data to feed to the MAC function
     * @param len
     *            the amount of the data to process
     */
    public void update(byte[] data, int len) {
        int i;
        int j = 0;

        if (phase != 0) {
            throw new RuntimeException("OMAC computation not initialized");
        }
        i = blockSize - remaining;
        // The strict > keeps a block that exactly fills the buffer unencrypted. finish can then
        // mask it with K1 instead of padding it.
        while (len > (remaining)) {
            for (int m = 0; m < remaining; m++) {
                macState[i + m] ^= data[j + m];
            }
            cipher.encryptBlock(macState, macState);

            len -= remaining;
            j += remaining;
            remaining = blockSize;
            i = 0;
        }
        for (int m = 0; m < len; m++) {
            macState[i + m] ^= data[j + m];
        }
        // remaining reaching 0 means a complete block is waiting for finish.
        remaining -= len;
    }

    /**
     * Finishes the CMAC computation.
     */
    public void finish() {
        int P;

        if (phase != 0) {
            throw new RuntimeException("OMAC computation not initialized");
        }
        // A partial or empty last block doubles K1 again to get K2 and appends a single 0x80 bit.
        // With no data at all, the pad lands in byte 0.
        if (remaining > 0) {
            // Incomplete last block: derive K2 and pad.
            P = subkey[0] & 0x80;
            for (int i = 0; i < blockSize - 1; i++) {
                subkey[i] = (byte)((subkey[i] << 1) |
                                   (((int)(subkey[i + 1]) & 0xFF) >>> 7));
            }
            subkey[blockSize - 1] = (byte)((subkey[blockSize - 1] << 1) ^
                                           ((P != 0) ? reductionValue : 0));
            // The zero bytes of the padding would leave macState unchanged, so only the 0x80 byte
            // is applied.
            macState[blockSize - remaining] ^= 0x80;
            remaining = 0;
        }
        for (int i = 0; i < blockSize; i++) {
            macState[i] ^= subkey[i];
        }

        cipher.encryptBlock(macState, macState);
        // Further update or finish calls now throw until startMac runs again.
        phase = 1;
    }

    /**
     * Obtain the MAC value from the CMAC computation.
     * The user must call startMac, then update with the
     * data to MAC, then call this method to obtain the
     * MAC value.
     *
     * @return a byte array containing the CMAC
     */
    public byte[] getMac() {
        // This finishes on demand. The returned array is macState itself, so the next startMac
        // zeroes the bytes the caller holds.
        if (phase == 0) {
            finish();
        }
        else if (phase != 1) {
            throw new RuntimeException("OMAC computation not initialized");
        }
        return macState;
    }
}
