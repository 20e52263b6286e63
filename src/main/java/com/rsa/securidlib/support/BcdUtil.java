package com.rsa.securidlib.support;

/**
 * BCD helpers for packing digits and bytes.
 */
public class BcdUtil {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Convert one hexadecimal character to its integer value.
     */
    private static final int hexDigitValue(char c) {
        int value;
        if ('0' <= c && c <= '9') {
            // Any character that is not a hex digit counts as 0.
            value = c - 48;
        } else if ('a' <= c && c <= 'f') {
            value = c - 97 + 10;
        } else if ('A' <= c && c <= 'F') {
            value = c - 65 + 10;
        } else {
            value = 0;
        }

        return value;
    }

    /**
     * Return the nibble (four-bit group) at index.
     */
    public static final int nibbleAt(byte[] source, int nibbleIndex) {
        // An even index reads the high nibble and an odd index the low nibble, so nibble 0 is the
        // top of byte 0.
        return (nibbleIndex & 1) == 1 ? source[nibbleIndex / 2] & 15 : source[nibbleIndex / 2] >>> 4 & 15;
    }

    /**
     * Render a range of nibbles from source as an uppercase string.
     */
    public static final String nibblesToString(byte[] source, int index, int count) {
        StringBuffer builder = new StringBuffer();

        for(int i = 0; i < count; ++i) {
            int nibble = nibbleAt(source, index + i);
            // Nibbles 10-15 appear as A-F. The index and count are in nibbles, not bytes.
            builder.append(HEX_DIGITS[nibble]);
        }

        return builder.toString();
    }

    /**
     * Store byteVal into each element of block starting at index.
     */
    public static final void fillBytes(byte[] block, int index, int byteVal, int length) {
        for(int i = index; i < index + length; ++i) {
            block[i] = (byte)(byteVal & 255);
        }

    }

    /**
     * Parse a hexadecimal string into a packed BCD byte array.
     */
    public static final byte[] parseHex(String source, int len, int align) {
        int end, offset;
        int start;
        // Only a string shorter than 2 * len uses align. Align 0 puts its digits at the front and
        // align nonzero puts them at the back, so "12" with len 2 gives 12 00 or 00 12. A longer
        // string keeps its last 2 * len characters.
        if (source.length() < len * 2) {
            if (align == 0) {
                start = 0;
                offset = 0;
                end = source.length() - 1;
            } else {
                start = len * 2 - source.length();
                offset = 0;
                end = len * 2 - 1;
            }
        } else {
            start = 0;
            offset = source.length() - len * 2;
            end = len * 2;
        }

        byte[] value = new byte[len];

        for(int i = 0; i < len * 2; ++i) {
            int octet = 0;
            if (i >= start && i <= end) {
                char c = source.charAt(i - start + offset);
                octet = hexDigitValue(c);
            }

            setNibble(value, i, octet);
        }

        return value;
    }

    /**
     * Write nibble at index within buffer.
     */
    public static final void setNibble(byte[] block, int nibbleIndex, int nibble) {
        // The other nibble of the byte is preserved, and only the low four bits of nibble are
        // stored.
        int orig = block[nibbleIndex / 2];
        int n;
        if ((nibbleIndex & 1) == 1) {
            n = orig & 240 | nibble & 15;
        } else {
            n = orig & 15 | (nibble & 15) << 4;
        }

        block[nibbleIndex / 2] = (byte)(n & 255);
    }
}
