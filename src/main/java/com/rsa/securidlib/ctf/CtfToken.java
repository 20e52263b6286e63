/*
 * Holds one parsed token string and decodes its fields. The constructor filters the string to
 * letters and digits, requires exactly 81 characters, verifies the five-digit checksum at the end
 * and expands the 63 octal digits between the 12-character serial and the checksum into a 189-bit
 * vector that the getters read. validateDeviceBinding checks the device id or model against 15
 * bits of that vector and records which matched; getSeed builds a key from fixed bytes and, per
 * flag bits, the seed source and device string, then decrypts the first 128 bits.
 */
package com.rsa.securidlib.ctf;

import com.rsa.securidlib.DeviceInfoProvider;
import com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException;
import com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException;
import com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.support.BlockCipher;
import com.rsa.securidlib.support.CbcMacDigest;
import com.rsa.securidlib.security.BitVector;
import com.rsa.securidlib.security.SecureBuffer;

public class CtfToken implements CtfConstants {
    private String ctfString;
    private SecureBuffer seedSource;
    private DeviceInfoProvider context;
    private String deviceId;
    private byte[] rawBytes;
    private BitVector bits;

    public CtfToken(String ctfString, SecureBuffer seedSource, DeviceInfoProvider context) throws InvalidCtfFormatException, InvalidParameterException, CtfTypoChecksumException {
        if (ctfString != null && seedSource != null && context != null) {
            // The raw length is only a lower bound here, since separators may make it longer; the
            // exact length is checked after filtering.
            if (ctfString.length() < 81) {
                throw new InvalidCtfFormatException();
            } else {
                this.ctfString = ctfString;
                this.seedSource = seedSource;
                this.context = context;
                this.deviceId = "";
                this.rawBytes = this.toPayloadBytes(this.ctfString);
                if (this.rawBytes.length != 81) {
                    throw new InvalidCtfFormatException();
                } else if (!this.verifyChecksum(this.rawBytes)) {
                    throw new CtfTypoChecksumException();
                } else {
                    this.bits = this.toBits(this.rawBytes);
                }
            }
        } else {
            throw new InvalidParameterException();
        }
    }

    private BitVector toBits(byte[] raw) throws InvalidCtfFormatException {
        // Skips the leading '2' and the 12 serial characters and drops the five checksum digits:
        // 81 - 18 = 63 octal digits, 189 bits.
        byte[] payload = new byte[raw.length - 18];
        System.arraycopy(raw, 13, payload, 0, raw.length - 18);
        return CtfCodec.toBitArray(payload);
    }

    // Keeps only upper-case letters and digits; the token string must start with '2'.
    private byte[] toPayloadBytes(String text) throws InvalidCtfFormatException {
        text.trim();
        text = text.toUpperCase();
        StringBuffer buffer = new StringBuffer(text);
        int index = 0;

        while(index < buffer.length()) {
            // index only advances when a character stays, so runs of consecutive separators are
            // all deleted.
            if (Character.isUpperCase(buffer.charAt(index))) {
                ++index;
            } else if (Character.isDigit(buffer.charAt(index))) {
                ++index;
            } else {
                buffer.deleteCharAt(index);
            }
        }

        byte[] result = new byte[buffer.length()];

        for(int i = 0; i < buffer.length(); ++i) {
            result[i] = (byte)buffer.charAt(i);
        }

        if (result.length == 0 || result[0] != 50) {
            throw new InvalidCtfFormatException();
        } else {
            return result;
        }
    }

    private boolean verifyDigits(String value) {
        boolean matches = false;
        // Bits 174 to 188 hold the 15-bit check value for the device string.
        byte[] expected = this.bits.toBytes(174, 15);
        byte[] padded = new byte[40];
        if (value != null) {
            value = this.stripNonAlphanumeric(value);

            for(int i = 0; i < 40; ++i) {
                padded[i] = 0;
            }

            // The stripped string is laid into a 40-byte zero-filled block, which is what the MAC
            // is computed over.
            for(int i = 0; i < value.length(); ++i) {
                padded[i] = (byte)value.charAt(i);
            }

            if (CtfCodec.compareChecksum(padded, expected)) {
                matches = true;
            }
        }

        return matches;
    }

    // Compares the last five characters against a MAC over the rest of the token string.
    private boolean verifyChecksum(byte[] raw) throws InvalidCtfFormatException {
        byte[] checksumDigits = new byte[5];
        // A non-octal character among the last five throws InvalidCtfFormatException rather than
        // failing the checksum.
        System.arraycopy(raw, raw.length - 5, checksumDigits, 0, 5);
        BitVector expected = CtfCodec.toBitArray(checksumDigits);
        CbcMacDigest digest = new CbcMacDigest();
        byte[] body = new byte[raw.length - 5];
        System.arraycopy(raw, 0, body, 0, raw.length - 5);
        // The MAC covers the first 76 characters, including the leading '2' and the serial; only
        // its first 15 bits are compared.
        BitVector actual = BitVector.fromBytes(digest.computeMac((byte[])body), 15);
        boolean valid = true;

        for(int i = 0; i < 15; ++i) {
            if (actual.get(i) != expected.get(i)) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    private byte[] decryptPassword(String value) throws DeviceIDInaccessibleException, CtfPasswordIncorrectException, InvalidParameterException, EncryptFailException, DecryptFailException {
        byte[] secret = this.seedSource.reveal();
        value = this.stripNonAlphanumeric(value);
        int size = 0;
        // Bit 130 adds the revealed seed-source bytes and bit 131 adds the device string, plus six
        // fixed bytes always; with an 8-byte secret, a 10-character string and both bits set the
        // input is 24 bytes.
        if (this.hasDeviceBinding()) {
            size += secret.length;
        }

        if (this.hasPassword()) {
            size += value.length();
        }

        size += SECRET_BYTES.length;
        byte[] keyInput = new byte[size];
        int offset = 0;
        int length;
        if (this.hasDeviceBinding()) {
            length = secret.length;
            System.arraycopy(secret, 0, keyInput, 0, length);
            offset += length;
        }

        // The revealed secret is wiped right after copying, whether or not bit 130 included it.
        SecureBuffer.wipe(secret);
        if (this.hasPassword()) {
            // The string is already reduced to A-Z and 0-9, so getBytes yields one byte per
            // character and value.length() is the right byte count.
            System.arraycopy(value.getBytes(), 0, keyInput, offset, value.length());
            offset += value.length();
        }

        keyInput[offset++] = SECRET_BYTES[0];
        keyInput[offset++] = SECRET_BYTES[1];
        keyInput[offset++] = SECRET_BYTES[2];
        keyInput[offset++] = SECRET_BYTES[3];
        keyInput[offset++] = SECRET_BYTES[4];
        keyInput[offset++] = SECRET_BYTES[5];
        CbcMacDigest digest = new CbcMacDigest();
        byte[] key = digest.computeMac(keyInput);
        BlockCipher cipher = new BlockCipher();
        cipher.init(key, 0, 16, false);
        secret = new byte[16];
        // Bits 0 to 127 are decrypted as one 16-byte block under the MAC-derived key; it is
        // accepted only if its MAC matches the check bits 159 to 173.
        cipher.decrypt(this.getKeyMaterial(), 0, secret, 0);
        if (!CtfCodec.compareChecksum(secret, this.getCheckBytes())) {
            throw new CtfPasswordIncorrectException();
        } else {
            return secret;
        }
    }

    private String stripNonAlphanumeric(String value) {
        value = value.toUpperCase();
        String result = "";

        for(int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            if (c >= 'A' && c <= 'Z' || c >= '0' && c <= '9') {
                result = result + c;
            }
        }

        return result;
    }

    private byte[] getKeyMaterial() {
        return this.bits.toBytes(0, 128);
    }

    private boolean hasDeviceBinding() {
        return this.bits.get(130);
    }

    private boolean hasPassword() {
        return this.bits.get(131);
    }

    private byte[] getCheckBytes() {
        return this.bits.toBytes(159, 15);
    }

    public String getSerialNumber() {
        String serial = "";

        for(int i = 0; i < 12; ++i) {
            // Characters 1 to 12 of the filtered string, right after the leading '2', form the
            // serial.
            serial = serial + (char)this.rawBytes[1 + i];
        }

        return serial;
    }

    public int getVersionFlag() {
        return this.bits.get(129) ? 1 : 0;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getPinLength() {
        return this.bits.get(134) ? 0 : 9;
    }

    public int getDigitCount() {
        // Starts at 1; bit 135 resets it to 5, bit 136 adds 2 and bit 137 adds 1, so all three set
        // give 8 and only bit 136 gives 3.
        int count = 1;
        if (this.bits.get(135)) {
            count = 5;
        }

        if (this.bits.get(136)) {
            count += 2;
        }

        if (this.bits.get(137)) {
            count = count + 1;
        }

        return count;
    }

    public int getTokenType() {
        boolean flag139 = this.bits.get(139);
        this.bits.get(140);
        boolean flag141 = this.bits.get(141);
        // Bit 141 takes precedence with 32; otherwise bit 139 gives 33, and neither gives 31.
        return flag141 ? 32 : (flag139 ? 33 : 31);
    }

    public int getIntervalSeconds() {
        // Bit 142 counts 2 and bit 143 counts 1: codes 0, 1 and 2 map to 30, 60 and 90 seconds,
        // and code 3 leaves 0.
        int code = 0;
        if (this.bits.get(142)) {
            code += 2;
        }

        if (this.bits.get(143)) {
            ++code;
        }

        int seconds = 0;
        switch(code) {
        case 0:
            seconds = 30;
            break;
        case 1:
            seconds = 60;
            break;
        case 2:
            seconds = 90;
        }

        return seconds;
    }

    // Bits 144..157 hold the expiry as a 14-bit day count, most significant bit first.
    public long getExpiryDate() {
        int days = 0;
        // With only bits 144 and 157 set the count is 8192 + 1 = 8193 days.
        int weight = 8192;
        int bit = 144;

        for(int remaining = 13; remaining >= 0; --remaining) {
            if (this.bits.get(bit)) {
                days += weight;
            }

            ++bit;
            weight /= 2;
        }

        return CtfCodec.toDateMillis(days);
    }

    public boolean validateDeviceBinding() throws DeviceIDInaccessibleException {
        boolean valid = true;
        boolean matched = false;
        // When bit 131 is clear no device check runs, the result is true and deviceId stays empty.
        if (this.hasPassword()) {
            String primaryId = this.context.getDeviceId();
            String secondaryId = this.context.getDeviceModel();
            // Only when both sources are null does this throw; a single null source is skipped.
            if (primaryId == null && secondaryId == null) {
                throw new DeviceIDInaccessibleException();
            }

            if (primaryId != null && this.verifyDigits(primaryId)) {
                this.deviceId = primaryId;
                matched = true;
            }

            if (matched) {
                valid = true;
            } else if (secondaryId != null && this.verifyDigits(secondaryId)) {
                this.deviceId = secondaryId;
            } else {
                valid = false;
            }
        }

        return valid;
    }

    public byte[] getSeed() throws DeviceIDInaccessibleException, CtfPasswordIncorrectException, InvalidParameterException, EncryptFailException, DecryptFailException {
        byte[] seed;
        try {
            String primaryId = this.context.getDeviceId();
            // The device id is preferred and the model used when it is null; any library exception
            // from that attempt, a wrong password included, triggers a second try with the model,
            // whose exceptions propagate.
            seed = this.decryptPassword(primaryId != null ? primaryId : this.context.getDeviceModel());
        } catch (SecurIDLibException e) {
            seed = this.decryptPassword(this.context.getDeviceModel());
        }

        return seed;
    }
}
