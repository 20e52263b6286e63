package com.rsa.securidlib.support;

import com.rsa.securidlib.security.SecureBuffer;

/**
 * Generates SecurID token codes from a seed, serial number and base time.
 */
public class TokenGenerator {
    // Fields below define token generator state inside the class.
    private String serialNumber = null;
    private byte[] serialBcd = null;
    private int seedBits = 0;
    private byte[] seed = null;
    private int algorithm = 0;
    private int digits = 8;
    private int intervalSeconds = 60;
    private int mode = 0;
    private boolean addPin = false;
    private SecureBuffer pin = null;
    private boolean timeDerivedSeeds = false;
    private boolean appDerivedSeeds = false;
    private int pinEntryCount = 0;
    private IsoTime baseTime = null;
    private byte[] timeBytes = null;
    private String appId = null;
    private String appSeedId = null;
    private byte[] appSeedBlock = null;
    private byte[] secondSeed = null;
    private int hourIndex = 0;
    private int minuteIndex = 0;
    private int weekIndex = 0;
    private int dayIndex = 0;
    private byte[] hourBlock = null;
    private byte[] outputBlock = null;
    private byte[] weekBlock = null;
    private byte[] dayBlock = null;
    /** Cipher used for cached seed derivation. */
    BlockCipher cipher = new BlockCipher();
    /**
     * Protected constructor.
     */
    protected TokenGenerator() {
    }

    /**
     * Populate header bytes with the token counter value.
     */
    private void writeCounter(byte[] block, int counter) {
        // The low 24 bits of counter are written big-endian into bytes 0-2 and again into bytes
        // 4-6, and bytes 3 and 7 repeat the lowest byte. For example, 0x012345 gives 01 23 45 45
        // 01 23 45 45; higher bits are dropped.
        int n = counter;
        for (int i = 2; i >= 0; i--) {
            block[i] = (byte) (n & 0xff);
            block[i + 4] = block[i];
            n >>>= 8;
        }
        block[3] = block[2];
        block[7] = block[6];
    }

    /**
     * Transform block into the key-derived scrambled form.
     */
    private void scrambleKey(byte[] block, byte[] key) {
        // For each row, the first 16 - row nibbles of block are rotated left by one bit as a
        // single value, once for each unit of the row's key nibble. The top bit of nibble 0 wraps
        // into the low bit of the last nibble in the row, so key must hold at least 16 nibbles.
        for (int row = 0; row < 16; row++) {
            int width = 16 - row;
            int reps = BcdUtil.nibbleAt(key, row);
            for (int r = 0; r < reps; r++) {
                int carry = 0;
                for (int i = width - 1; i >= 0; i--) {
                    int n = BcdUtil.nibbleAt(block, i);
                    BcdUtil.setNibble(block, i, carry | ((n << 1) & 0x0f));
                    carry = (n & 0x08) >>> 3;
                }
                BcdUtil.setNibble(block, width - 1,
                        carry | (BcdUtil.nibbleAt(block, width - 1) & 0x0e));
            }
        }
    }

    /**
     * Execute the keyed rounds against the running block.
     */
    private void runRounds(byte[] block, byte[] key, int rounds) {
        // Each round takes 64 one-bit steps. Since shiftLeftBits rotates only bytes 0-7, the key's
        // first eight bytes return to their starting positions before the block is XORed into
        // them.
        for (int r = 1; r <= rounds; r++) {
            for (int b = 1; b <= 64; b++) {
                if (((key[0] ^ block[0]) & 0x80) != 0) {
                    swapFirstByte(block);
                } else {
                    transformFirstByte(block);
                }
                shiftLeftBits(block);
                shiftLeftBits(key);
            }
            for (int i = 0; i < 8; i++) {
                key[i] ^= block[i];
            }
        }
    }

    /**
     * Derive one token block for the given time step count.
     */
    private byte[] deriveBlock(int steps, int rounds, int checkMode) {
        // The seed is copied because runRounds rotates and XORs the key in place. Without the
        // copy, every later code would see a changed seed.
        byte[] block = new byte[8];
        byte[] key = new byte[seed.length];
        System.arraycopy(seed, 0, key, 0, seed.length);
        writeCounter(block, steps);
        scrambleKey(block, key);
        runRounds(block, key, rounds);
        scrambleKey(block, key);
        // Only checkMode 0 reduces the nibbles to decimal digits.
        if (checkMode == 0) {
            applyCheckDigits(block, key);
        }
        return block;
    }

    /**
     * Compute the algorithm 1 token code from the time-derived cipher key.
     */
    private String computeRoundCode(IsoTime when) {
        // The time is aligned to a four-interval boundary, so steps is 0-3. It selects one 4-byte
        // slice of the encrypted 16-byte block.
        IsoTime alignedTime = when.clone();
        alignedTime.alignToInterval(intervalSeconds * 4);
        int steps = when.secondsSince(alignedTime) / intervalSeconds;
        // This must run before cipher.init, because it fills outputBlock, which becomes the key.
        refreshSeedBlocks(alignedTime);
        cipher.init(outputBlock, 0, 16, true);
        byte[] digits = buildSeedBlock(alignedTime);
        cipher.clear();
        // Eight digits are packed, and the leading ones are skipped. With digits 6, nibbles 2-7
        // are shown.
        return BcdUtil.nibblesToString(packDigits(digits, steps * 4),
                8 - this.digits, this.digits);
    }

    /**
     * Build block used for deriving the application-specific seed.
     */
    private void initAppSeed() {
        // The key is the seed. The block holds 0xBB in bytes 0-7, the serial in bytes 8-11 and
        // appId as four bytes in bytes 12-15.
        cipher.init(seed, 0, 16, true);
        appSeedBlock = new byte[16];
        System.arraycopy(serialBcd, 0, appSeedBlock, 8, 4);
        System.arraycopy(BcdUtil.parseHex(appId, 1, 4), 0, appSeedBlock, 12, 4);
        BcdUtil.fillBytes(appSeedBlock, 0, 0xbb, 8);
        cipher.encryptBlock(appSeedBlock);
        appSeedId = appId;
    }

    /**
     * Rotate and decrement the first byte twice, then mix in the fifth byte.
     */
    private void transformFirstByte(byte[] block) {
        int x = block[0] & 0xff;
        // Only the low 8 bits survive the final cast, so a decrement from 0 wraps to 0xFF.
        x = ((x >>> 1) | ((x & 1) << 7)) - 1;
        x = ((x >>> 1) | ((x & 1) << 7)) - 1;
        block[0] = (byte) (x ^ block[4]);
    }

    /**
     * Reduce nibbles above 9 to decimal digits using a key-derived offset.
     */
    private void applyCheckDigits(byte[] block, byte[] key) {
        // The offset starts from key nibble 15 and accumulates each key nibble mod 5, so adjust is
        // 2-10. For example, nibble 12 with running 1 becomes 12 - 4 = 8. The result of % 10
        // always stays 0-9.
        int running = BcdUtil.nibbleAt(key, 15) % 5;
        for (int i = 0; i < 16; i++) {
            running = (running + BcdUtil.nibbleAt(key, i)) % 5;
            int digit = BcdUtil.nibbleAt(block, i);
            if (digit > 9) {
                int adjust = running * 2 + 2;
                digit -= adjust;
                BcdUtil.setNibble(block, i, digit % 10);
            }
        }
    }

    /**
     * Turn four bytes of the block into eight packed decimal digits.
     */
    private byte[] packDigits(byte[] src, int block) {
        byte[] rawDigits = new byte[4];
        byte[] expanded = new byte[8];
        // The four bytes are read as a big-endian unsigned number, reduced mod 10^8 after each
        // byte. The long cannot overflow, because 99999999 * 256 + 255 is far below its limit.
        long parts = 0;
        for (int i = 0; i < 4; i++) {
            parts = parts * 0x100 + (src[block + i] & 0xff);
            parts %= 100000000L;
        }
        // Eight decimal digits are packed two per byte. For example, 256 becomes 00 00 02 56.
        for (int i = 7; i >= 0; i--) {
            expanded[i] = (byte) ((parts % 10) & 0x0f);
            parts /= 10;
        }
        for (int i = 0; i < 4; i++) {
            rawDigits[i] = (byte) ((expanded[2 * i] << 4) | expanded[2 * i + 1]);
        }
        return rawDigits;
    }

    /**
     * Replace the fifth byte with 100 minus the first and move the old fifth byte to the front.
     */
    private void swapFirstByte(byte[] block) {
        byte tmp = block[4];
        // This computes 100 minus the byte, mod 256. For example, 0xC8 (200) gives 0x9C (156).
        block[4] = (byte) ((100 - (block[0] & 0xff)) & 0xff);
        block[0] = tmp;
    }

    /**
     * Build and encrypt the block holding the time, PIN entry count and serial number.
     */
    private byte[] buildSeedBlock(IsoTime when) {
        // Layout: bytes 0-6 hold the time digits (0xAA in mode 1), byte 7 holds the low byte of
        // the PIN entry count, bytes 8-11 the serial, and bytes 12-15 either secondSeed (modes
        // 1-3) or 0xBB. Encryption uses whatever key cipher was last given.
        byte[] block = new byte[16];
        if (mode != 1) {
            System.arraycopy(when.toBcdDigits(7), 0, block, 0, 7);
        } else {
            BcdUtil.fillBytes(block, 0, 0xaa, 7);
        }
        block[7] = (byte) (pinEntryCount & 0xff);
        System.arraycopy(serialBcd, 0, block, 8, 4);
        if (mode != 0) {
            System.arraycopy(secondSeed, 0, block, 12, 4);
        } else {
            BcdUtil.fillBytes(block, 12, 0xbb, 4);
        }
        cipher.encryptBlock(block);
        return block;
    }

    /**
     * Compute the algorithm 0 token code.
     */
    private String computeDisplayCode(IsoTime target) {
        int step = target.getTimeStep();
        // This is the number of time steps covered by one derived block, which holds 16 / digits
        // codes. With digits 8 and interval 60, 2 * 60 / 30 = 4 steps per block, and localIndex 0
        // or 1 picks nibbles 0-7 or 8-15. The interval must be a whole number of 30 second steps.
        if (intervalSeconds % 30 != 0) {
            throw new IllegalArgumentException("interval not a multiple of 30 seconds");
        }
        int groupSteps = (16 / digits * intervalSeconds) / 30;
        int group = step / groupSteps;
        int localStep = step - group * groupSteps;
        int localIndex = localStep / (intervalSeconds / 30);
        return BcdUtil.nibblesToString(deriveBlock(group * groupSteps, 4, 0),
                localIndex * digits, digits);
    }

    /**
     * Rotate an eight-byte block left by one bit.
     */
    private void shiftLeftBits(byte[] block) {
        // Bit 7 of byte 0 wraps into bit 0 of byte 7, so this rotates exactly eight bytes.
        int carry = (block[0] & 0x80) >> 7;
        for (int i = 7; i >= 0; i--) {
            int out = (block[i] & 0x80) >> 7;
            block[i] = (byte) (carry | (block[i] << 1));
            carry = out;
        }
    }

    /**
     * Refresh cached seed blocks for the current time.
     */
    private void refreshSeedBlocks(IsoTime when) {
        if (appDerivedSeeds) {
            if (appId.equals(appSeedId)) {
                initAppSeed();
            }
        } else {
            // Without app-derived seeds, the raw seed is the root key of the chain.
            appSeedBlock = seed;
        }
        if (!timeDerivedSeeds || algorithm == 0) {
            outputBlock = new byte[16];
            System.arraycopy(appSeedBlock, 0, outputBlock, 0, 16);
            return;
        }
        // The chain is keyed by year, month, day and hour. Each level is encrypted under the block
        // above it and takes one more byte of timeBytes. Setting the next index to -1 forces every
        // lower level to rebuild.
        timeBytes = when.toBcdDigits(8);
        if (when.getYear() != dayIndex) {
            initDayBlock(when);
        }
        if (when.getMonth() != weekIndex) {
            initWeekBlock(when);
        }
        if (when.getDay() != hourIndex) {
            initHourBlock(when);
        }
        if (when.getHour() != minuteIndex) {
            initMinuteBlock(when);
        }
    }

    private void initDayBlock(IsoTime when) {
        cipher.init(appSeedBlock, 0, 16, true);
        dayBlock = new byte[16];
        System.arraycopy(timeBytes, 0, dayBlock, 0, 2);
        BcdUtil.fillBytes(dayBlock, 2, 0xaa, 6);
        System.arraycopy(serialBcd, 0, dayBlock, 8, 4);
        BcdUtil.fillBytes(dayBlock, 12, 0xbb, 4);
        cipher.encryptBlock(dayBlock);
        dayIndex = when.getYear();
        weekIndex = -1;
    }

    private void initWeekBlock(IsoTime when) {
        cipher.init(dayBlock, 0, 16, true);
        weekBlock = new byte[16];
        System.arraycopy(timeBytes, 0, weekBlock, 0, 3);
        BcdUtil.fillBytes(weekBlock, 3, 0xaa, 5);
        System.arraycopy(serialBcd, 0, weekBlock, 8, 4);
        BcdUtil.fillBytes(weekBlock, 12, 0xbb, 4);
        cipher.encryptBlock(weekBlock);
        weekIndex = when.getMonth();
        hourIndex = -1;
    }

    private void initHourBlock(IsoTime when) {
        cipher.init(weekBlock, 0, 16, true);
        hourBlock = new byte[16];
        System.arraycopy(timeBytes, 0, hourBlock, 0, 4);
        BcdUtil.fillBytes(hourBlock, 4, 0xaa, 4);
        System.arraycopy(serialBcd, 0, hourBlock, 8, 4);
        BcdUtil.fillBytes(hourBlock, 12, 0xbb, 4);
        cipher.encryptBlock(hourBlock);
        hourIndex = when.getDay();
        minuteIndex = -1;
    }

    private void initMinuteBlock(IsoTime when) {
        cipher.init(hourBlock, 0, 16, true);
        outputBlock = new byte[16];
        System.arraycopy(timeBytes, 0, outputBlock, 0, 5);
        BcdUtil.fillBytes(outputBlock, 5, 0xaa, 3);
        System.arraycopy(serialBcd, 0, outputBlock, 8, 4);
        BcdUtil.fillBytes(outputBlock, 12, 0xbb, 4);
        cipher.encryptBlock(outputBlock);
        minuteIndex = when.getHour();
    }

    /**
     * Return a copy of the base time.
     */
    public IsoTime getBaseTime() {
        // A clone is returned so callers cannot shift the stored base time.
        return baseTime.clone();
    }

    /**
     * Set the token generation algorithm.
     */
    public void setAlgorithm(int alg) {
        if (alg != 0 && alg != 1) {
            throw new IllegalArgumentException("unsupported algorithm");
        }
        algorithm = alg;
    }

    /** Set the base time for token calculations. */
    public void setBaseTime(IsoTime when) {
        if (when == null) {
            throw new IllegalArgumentException("a valid ISOTime instance is required");
        }
        baseTime = when.clone();
    }

    /** Set the PIN. */
    public void setPin(SecureBuffer pin) {
        if (pin == null) {
            throw new IllegalArgumentException("a valid string is required");
        }
        this.pin = pin;
    }

    /** Set the serial number. */
    public void setSerialNumber(String serial) {
        if (serial == null) {
            throw new IllegalArgumentException("a valid string is required");
        }
        serialNumber = serial;
        // The serial becomes four BCD bytes. A shorter string is left-padded with zeros, and a
        // longer one keeps its last eight characters. For example, "1234" gives 00 00 12 34.
        serialBcd = BcdUtil.parseHex(serialNumber, 4, 1);
        // Setting -1 forces the cached time blocks to be rebuilt for the new serial.
        dayIndex = -1;
    }
    /** Enable time derived seeds. */
    public void setTimeDerivedSeeds(boolean enabled) {
        timeDerivedSeeds = enabled;
    }

    /** Set the seed bytes. */
    public void setSeed(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("seed value is required");
        }
        // The length is counted in whole bytes, so 8 to 16 bytes are accepted.
        int length = bytes.length * 8;
        if (length < 64 || 128 < length) {
            throw new IllegalArgumentException(
                    "seed value length must be between 64 bits and 128 bits");
        }
        seedBits = length;
        seed = new byte[bytes.length];
        System.arraycopy(bytes, 0, seed, 0, bytes.length);
        // The seed is the root of the cached chain, so the chain is invalidated.
        dayIndex = -1;
    }

    /** Set the token generator mode. */
    public void setMode(int newMode) {
        if (newMode != 0 && newMode != 1
                && newMode != 2 && newMode != 3) {
            throw new IllegalArgumentException("invalid token generator mode set");
        }
        mode = newMode;
    }

    /** Set the token interval duration in seconds. */
    public void setIntervalSeconds(int seconds) {
        if (seconds < 10 || 86400 < seconds) {
            throw new IllegalArgumentException("interval out of range");
        }
        intervalSeconds = seconds;
    }

    /** Set the number of digits displayed. */
    public void setDigits(int count) {
        if (count < 4 || 8 < count) {
            throw new IllegalArgumentException("display digits out of range");
        }
        digits = count;
    }

    /** Generate the token code for the requested offset in intervals. */
    public String getTokenCode(int offset) {
        IsoTime when = getBaseTime();
        // The offset counts whole intervals and may be negative.
        when.advanceSeconds(intervalSeconds * offset);
        switch (algorithm) {
            case 1:
                return computeRoundCode(when);
            case 0:
                return computeDisplayCode(when);
            default:
                return "";
        }
    }

    /**
     * Describe the generator configuration.
     */
    @Override
    public String toString() {
        return this.getClass().getName() + "[szSerialNumber=" + serialNumber + ",iSeedLen=" + seedBits + ",iAlgorithm=" + algorithm + ",iTCLength=" + digits + ",iTCInterval=" + intervalSeconds + ",iMode=" + mode + ",bAddPIN=" + addPin + ",szPIN=" + pin + ",iPINEntryCount="
                + pinEntryCount + ",bTimeDerivedSeeds=" + timeDerivedSeeds + ",bAppDerivedSeeds=" + appDerivedSeeds + ",szAppID=" + appId + ",szAppSeedID=" + appSeedId + "]";
    }
}
