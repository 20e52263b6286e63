// Stand-in for Google Analytics v3 Log (com.google.analytics.tracking.android, not served on
// Maven Central): the SDK's logger, writing to android.util.Log under the tag "GAV3".
package com.google.analytics.tracking.android;

public class Log {

	private static final String TAG = "GAV3";

	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}

	public static void e(Exception e) {
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
