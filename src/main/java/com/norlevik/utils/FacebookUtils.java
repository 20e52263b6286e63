package com.norlevik.utils;

import android.content.Context;

import com.daldadex.util.Log;

/**
 * Eventos do Facebook App Events. O app nao traz o SDK do Facebook: os eventos sao apenas
 * registrados no log.
 */
public class FacebookUtils {

	private static final String TAG = "FacebookUtils";

	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp: " + context.getPackageName());
	}

	public static void logEvent(String eventName, Context context) {
		Log.i(TAG, "logEvent: " + eventName);
	}
}
