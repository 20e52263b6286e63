/*
 * Wraps android.util.Log at the debug, error, info and verbose levels. String.valueOf makes a null
 * message print as the text null.
 */
package com.daldadex.util;

/**
 * Fachada de log do app: repassa para android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable t) {
		android.util.Log.d(tag, String.valueOf(msg), t);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, String.valueOf(msg), t);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable t) {
		// Logs the throwable's string at error level under the fixed tag Log, with its stack
		// trace.
		android.util.Log.e("Log", String.valueOf(t), t);
	}
}
