package com.norlevik.tutorial.activity;

import android.app.Application;

import com.daldadex.util.Log;

/**
 * Eventos de atribuicao do Adjust. O app nao traz o SDK do Adjust: os eventos sao apenas
 * registrados no log.
 */
public class AdjustTrackerUtils {

	private static final String TAG = "AdjustTrackerUtils";

	public static void start(Application application) {
		Log.i(TAG, "start: " + application.getPackageName());
	}

	public static void trackEvent(String eventToken) {
		Log.i(TAG, "trackEvent: " + eventToken);
	}
}
