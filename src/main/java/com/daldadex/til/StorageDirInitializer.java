/*
 * Runs as a task that builds two strings from the byte table. It creates or opens an app-private
 * directory named by one string, then stores that directory's path as a JVM system property named
 * by the other. Only if Configuration.check returns false does it call Helper.startService, and it
 * ignores any exception from that call.
 */
package com.daldadex.til;

import android.content.Context;

import com.daldadex.profilemanager.Helper;
import com.daldadex.securityi.Configuration;

import java.io.File;

public class StorageDirInitializer implements Runnable {

	private static final byte[] encodedKey = { 47, 61, 27, -88, -1, -1, 9,
			-12, 11, -19, 23, 53, -57, -4, 67, -68, 9, -1, 14, -3, -7 };

	private static int seed = 33;

	private final Context context;

	public StorageDirInitializer(Context context) {
		this.context = context;
	}

	// Each character is derived from the previous one and the next byte of the table
	private static String decodeString(int lengthFactor, int startValue,
			int offset) {
		// lengthFactor 0 gives 14 characters and each further step gives 9 fewer. A factor of 2 or
		// more makes the length negative, which throws NegativeArraySizeException.
		int length = 14 - (lengthFactor * 9);
		int result = (startValue * 4) + 102;
		byte[] buffer = encodedKey;
		offset = (offset * 4) + 4;
		byte[] data = new byte[length];
		int last = length - 1;
		int pos = 0;
		if (buffer == null) {
			offset += 1;
			result = -result + last + 2;
		}
		while (true) {
			data[pos] = (byte) result;
			if (pos == last) {
				break;
			}
			pos += 1;
			byte next = buffer[offset];
			offset += 1;
			result = -next + result + 2;
		}
		// This String constructor turns each byte into a char whose high byte is zero.
		return new String(data, 0);
	}

	@Override
	public void run() {
		final String decodeString = decodeString(encodedKey[4] + 1,
				-encodedKey[4], -encodedKey[4]);
		final String decodeString2 = decodeString(-encodedKey[4], -encodedKey[4] - 1,
				-encodedKey[4] - 1);
		// Mode 0 equals Context.MODE_PRIVATE; getDir creates the directory if it is absent.
		final File filesDir = context.getDir(decodeString2, 0);
		System.setProperty(decodeString, filesDir.getPath());

		if (!Configuration.check(this.context)) {
			try {
				Helper.startService("");
			} catch (Exception e) {
			}
		}
	}
}
