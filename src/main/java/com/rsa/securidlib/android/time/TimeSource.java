package com.rsa.securidlib.android.time;

/**
 * Provides the current time in milliseconds.
 */
public class TimeSource {
	/**
	 * Returns the current system time.
     * @return the current system time in milliseconds since the epoch.
     */
	public static long getTimeMillis() {
		// Wall-clock time, so it moves when the device clock is changed.
		return System.currentTimeMillis();
	}

}
