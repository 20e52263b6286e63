/*
 * Static helpers for decoding the token string: octal digit parsing, expansion of octal digits
 * into bits, conversion of a day count to a UTC date in milliseconds, and a 15-bit comparison
 * against a CBC-MAC of given data. CtfToken uses them to split its 81-character payload into bits,
 * read the expiry and check both checksums.
 */
package com.rsa.securidlib.ctf;

import com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException;
import com.rsa.securidlib.support.CbcMacDigest;
import com.rsa.securidlib.security.BitVector;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

class CtfCodec {
    public static int parseOctalDigit(byte digit) throws InvalidCtfFormatException {
        // Accepts only the ASCII codes of '0' to '7'; '5' (53) gives 5, while '8' or a letter
        // throws.
        if (digit >= 48 && digit <= 55) {
            return digit - 48;
        } else {
            throw new InvalidCtfFormatException();
        }
    }

    // Converts a day count starting at 2000-01-01 to UTC milliseconds.
    public static long toDateMillis(int days) {
        int month = 0;
        int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Adding one makes the count one-based, so day 0 leaves remaining at 1 and lands on
        // January 1st.
        long remaining = (long)(days + 1);
        int year = 2000;
        // The loop starts in 2000 with 366 days; for days = 366, remaining is 367, which exceeds
        // 366, so the loop moves to 2001 with remaining 1, giving 2001-01-01.
        int daysInYear = 366;

        while ((long)daysInYear < remaining) {
            remaining -= (long)daysInYear;
            ++year;
            daysInYear = year % 4 == 0 ? 366 : 365;
        }

        if (year % 4 == 0) {
            daysInMonth[1] = 29;
        }

        int dayOfMonth = 0;

        for(int index = 0; index < 12; ++index) {
            if ((long)daysInMonth[index] >= remaining) {
                month = index + 1;
                dayOfMonth = (int)remaining;
                break;
            }

            remaining -= (long)daysInMonth[index];
        }

        long millis = 0L;

        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing in GMT makes the result midnight UTC of the computed date rather than local
            // midnight.
            format.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            DecimalFormat yearFormat = new DecimalFormat("#0000");
            DecimalFormat twoDigitFormat = new DecimalFormat("#00");
            millis = format.parse(yearFormat.format((long)year) + "-" + twoDigitFormat.format((long)month) + "-" + twoDigitFormat.format((long)dayOfMonth)).getTime();
        } catch (ParseException e) {
            ;
        }

        return millis;
    }

    // Each octal digit contributes three bits, most significant first.
    public static BitVector toBitArray(byte[] digits) throws InvalidCtfFormatException {
        int size = digits.length * 3;
        BitVector result = new BitVector(size);
        int position = 0;

        for(int i = 0; i < digits.length; ++i) {
            int value = parseOctalDigit(digits[i]);

            // bit steps through 4, 2, 1; digit '5' sets the first and third positions of its
            // triple and leaves the middle one clear.
            for(int bit = 4; bit > 0; bit /= 2) {
                if (value >= bit) {
                    result.set(position);
                    value -= bit;
                }

                ++position;
            }
        }

        return result;
    }

    // Matches the first byte and the second byte without its lowest bit.
    public static boolean compareChecksum(byte[] data, byte[] expected) {
        boolean matches = false;
        CbcMacDigest digest = new CbcMacDigest();
        byte[] mac = digest.computeMac(data);
        if (mac[0] == expected[0]) {
            // Masking with -2 clears the lowest bit of the second byte, so 8 + 7 = 15 bits are
            // compared; the caller's expected array is changed too.
            mac[1] = (byte)(mac[1] & -2);
            expected[1] = (byte)(expected[1] & -2);
            if (mac[1] == expected[1]) {
                matches = true;
            }
        }

        return matches;
    }
}
