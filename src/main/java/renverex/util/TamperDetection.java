/*
 * Opens a file whose path comes from the given Context and checks its layout with CRC32. It reads
 * an 8-byte block, a record count and a start value at an offset taken from a long the file
 * reports, minus 22. It then walks that many records, checking the CRC32 of each header, and of
 * each header with its following bytes, against fixed constants and comparing an int from each
 * record with the first record's. Every file operation goes through reflection, with class and
 * method names built at run time by decodeString from encodedBytes.
 */
package renverex.util;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public class TamperDetection
{
    /**
     * Source table for decodeString; entries are also passed to it directly as arguments, so
     * changing any entry changes every name built from it.
     */
    private static final byte[] encodedBytes = {123, 44, -40, -38, -8, 1, 8, -22, 42, 11, 3, 20, -31, 22, 7, 13, -5, 11, 3, -29,
            49, -6, 6, -16, 22, 24, -7, 18, -5, 19, 2, -1, 0, -49, 58, 17, 4, 11, -10, 14, 11, -65, 26, 49, 4, 11, -10,
            24, 1, -2, 14, -2, 18, -7, -3, 3, 12, -41, 60, 0, -10, 19, -8, 1, 8, -12, 26, 12, 8, 7, -4, 26, -16, -46,
            64, 11, -60, 41, 20, 18, -5, 16, 3, -39, 39, 5, 7, 19, 5, -40, 40, 8, -2, -8, 1, 8, -25, 52, -4, 5, 18, -9,
            5, 11};

    public TamperDetection() {}

    /**
     * Builds a string of extraLength + 4 bytes. The first byte is 115 - firstCharOffset, and each
     * later byte is the previous one plus table[index] - 5. index starts at 101 - tableOffset and
     * moves forward one entry per byte. For example, extraLength 0 gives 4 bytes and reads three
     * consecutive table entries.
     */
    private static String decodeString(int extraLength, int firstCharOffset, int tableOffset)
    {
        int length = extraLength + 4;
        byte[] table = encodedBytes;
        byte[] chars = new byte[length];
        // For every byte after the first, index must stay inside the table, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int index = 101;
        int current = 115;
        index -= tableOffset;
        current -= firstCharOffset;
        int position = 0;
        for (;;)
        {
            int next = position + 1;
            // The byte cast keeps only the low 8 bits, so sums outside -128..127 wrap.
            chars[position] = ((byte)current);
            if (next == length) {
                break;
            }
            current = current + table[index] - 5;
            index++;
            position = next;
        }
        // The String(byte[], int hibyte) constructor puts 0 in the high byte of each char, so each
        // byte becomes one char from 0 to 255, with negative bytes mapping to 128..255.
        return new String(chars, 0);
    }

    // Returns 0 when every entry passes, 1 to 7 for a failed check and 8 for an I/O error.
    // Each reflective call passes on the cause of its failure.
    public static int checkApk(Context context)
    {
        try
        {
            RandomAccessFile file;
            try
            {
                String path;
                try
                {
                    // The path is the result of a no-argument method invoked on the context. The
                    // cause thrown by the invoked method is rethrown, so an IOException from it
                    // reaches the catch below.
                    path = (String)Class.forName(decodeString(encodedBytes[29], encodedBytes[27], 74)).getMethod(decodeString(encodedBytes[39], encodedBytes[56], 91), null).invoke(context, null);
                }
                catch (Throwable e)
                {
                    throw e.getCause();
                }
                // Opened read-only; if the open fails, 8 is returned before any check runs.
                file = new RandomAccessFile(path, "r");
            }
            catch (IOException e)
            {
                return 8;
            }

            int result;
            try
            {
                long offset;
                try
                {
                    // The long from this no-argument call, minus 22, is the argument of the
                    // long-taking call that follows.
                    offset = (Long)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[30], encodedBytes[14], encodedBytes[97]), null).invoke(file, null) - 22L;
                }
                catch (Throwable e)
                {
                    throw e.getCause();
                }
                try
                {
                    Object[] args = { offset };
                    Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[32], encodedBytes[32], encodedBytes[32]), long.class).invoke(file, args);
                }
                catch (Throwable e)
                {
                    throw e.getCause();
                }

                CRC32 crc = new CRC32();
                // This 8-byte buffer is reused, first for the block read here and then for each
                // record header in the loop.
                byte[] header = new byte[8];
                try
                {
                    Object[] args = { header };
                    Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[5], encodedBytes[6]), byte[].class).invoke(file, args);
                }
                catch (Throwable e)
                {
                    throw e.getCause();
                }
                crc.update(header);
                // A mismatch on the first 8-byte block gives result 1, and nothing more is read.
                if (crc.getValue() != 2844092735L)
                {
                    result = 1;
                }
                else
                {
                    short count;
                    try
                    {
                        count = (Short)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[5], encodedBytes[84]), null).invoke(file, null);
                    }
                    catch (Throwable e)
                    {
                        throw e.getCause();
                    }
                    // Swaps the two bytes of the value read; this bounds the loop. If the swapped
                    // value is negative, the loop body never runs and the result is 0.
                    int remaining = Short.reverseBytes(count);
                    try
                    {
                        // The int result of this call is discarded; the loop passes 20 and 12 at
                        // the matching points.
                        Object[] args = { 6 };
                        ((Integer)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[32], encodedBytes[32] | 0x2f), int.class).invoke(file, args)).intValue();
                    }
                    catch (Throwable e)
                    {
                        throw e.getCause();
                    }
                    int start;
                    try
                    {
                        start = (Integer)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[5] | 0x60), null).invoke(file, null);
                    }
                    catch (Throwable e)
                    {
                        throw e.getCause();
                    }
                    // The swapped int widens to long before it is passed on, so a negative value
                    // stays negative.
                    long startOffset = Integer.reverseBytes(start);
                    try
                    {
                        Object[] args = { startOffset };
                        Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[32], encodedBytes[32], encodedBytes[32]), long.class).invoke(file, args);
                    }
                    catch (Throwable e)
                    {
                        throw e.getCause();
                    }

                    // -1 marks that no record has passed yet. If the first record's entryValue is
                    // negative, firstValue stays negative, so the next record is checked as if it
                    // were first.
                    int firstValue = -1;
                    while (true)
                    {
                        // Post-decrement: with a count of 3 the body runs for three records, and
                        // the fourth test sets result 0.
                        if (remaining-- <= 0)
                        {
                            result = 0;
                            break;
                        }
                        try
                        {
                            Object[] args = { header };
                            Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[5], encodedBytes[6]), byte[].class).invoke(file, args);
                        }
                        catch (Throwable e)
                        {
                            throw e.getCause();
                        }
                        crc.reset();
                        crc.update(header);
                        // Reset so each record header gets its own CRC32 rather than one that
                        // continues from the earlier block; a mismatch gives 2.
                        if (crc.getValue() != 1388741895L)
                        {
                            result = 2;
                            break;
                        }
                        try
                        {
                            Object[] args = { 20 };
                            ((Integer)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[32], encodedBytes[32] | 0x2f), int.class).invoke(file, args)).intValue();
                        }
                        catch (Throwable e)
                        {
                            throw e.getCause();
                        }
                        short bufferLength;
                        try
                        {
                            bufferLength = (Short)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[5], encodedBytes[84]), null).invoke(file, null);
                        }
                        catch (Throwable e)
                        {
                            throw e.getCause();
                        }
                        // The size is the swapped short; a negative value throws
                        // NegativeArraySizeException, which leaves through the catch blocks below
                        // as an unchecked error.
                        byte[] buffer = new byte[Short.reverseBytes(bufferLength)];
                        try
                        {
                            Object[] args = { 12 };
                            ((Integer)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[32], encodedBytes[32] | 0x2f), int.class).invoke(file, args)).intValue();
                        }
                        catch (Throwable e)
                        {
                            throw e.getCause();
                        }
                        int rawValue;
                        try
                        {
                            rawValue = (Integer)Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[10], encodedBytes[5], encodedBytes[5] | 0x60), null).invoke(file, null);
                        }
                        catch (Throwable e)
                        {
                            throw e.getCause();
                        }
                        // This swapped int is the value that the ordering checks compare.
                        int entryValue = Integer.reverseBytes(rawValue);
                        try
                        {
                            Object[] args = { buffer };
                            Class.forName(decodeString(encodedBytes[11], -encodedBytes[101], -encodedBytes[12])).getMethod(decodeString(encodedBytes[85], encodedBytes[5], encodedBytes[6]), byte[].class).invoke(file, args);
                        }
                        catch (Throwable e)
                        {
                            throw e.getCause();
                        }
                        // The checksum continues over the header read above.
                        crc.update(buffer);
                        long value = crc.getValue();
                        // The first record's CRC32 over header and buffer must match one constant,
                        // else 3; its entryValue then becomes the reference.
                        if (firstValue < 0L)
                        {
                            if (value != 3286905046L)
                            {
                                result = 3;
                                break;
                            }
                            firstValue = entryValue;
                        }
                        else if ((value == 2305745111L) || (value == 4254087999L) || (value == 3845907709L))
                        {
                            // Records whose CRC32 matches one of the three constants need
                            // entryValue no lower than the reference, else 5.
                            if (entryValue < firstValue)
                            {
                                result = 5;
                                break;
                            }
                        }
                        else
                        {
                            // Every other record needs entryValue from 0 up to the reference
                            // inclusive: below 0 gives 6 and above gives 7.
                            if (entryValue < 0)
                            {
                                result = 6;
                                break;
                            }
                            if (entryValue > firstValue)
                            {
                                result = 7;
                                break;
                            }
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // Close the file before passing the error on; I/O errors give 8.
                try
                {
                    // If close itself fails, 8 is returned and the original error is dropped;
                    // errors other than I/O errors go on to the outer catch.
                    file.close();
                    throw e;
                }
                catch (IOException closeError)
                {
                    return 8;
                }
            }

            try
            {
                // On the normal path the loop's result is returned after the close; a failing
                // close turns any result into 8.
                file.close();
                return result;
            }
            catch (IOException e)
            {
                return 8;
            }
        }
        catch (Throwable undeclared)
        {
            // Any other throwable, checked or not, leaves unchanged without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws its argument cast to T. At the call site T is inferred as an unchecked type, so a
     * checked throwable passes out undeclared. It never returns normally; the throw at the call
     * site only satisfies Java's flow rules.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T
    {
        throw (T) thrown;
    }
}
