/*
 * Static logging entry points for the info, error, debug and warning levels, called by the socket
 * manager.
 */
package com.daldadex.messenger.infraestructure;

public class LogItau {
	
	private final static String TAG = "ITAU-MESSENGER";

	public static void i(String msg) {
	}

	public static void e(String msg) {
	}

	public static void d(String msg) {
	}

	public static void w(String msg) {
	}
	
}
