package com.norlevik.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

public class GoogleAnalyticsUtils {

	/**
	 * Envia ao Google Analytics um hit montado com os parametros recebidos (ex.: "&cd" = nome da tela).
	 */
	public static void sendTracker(Map<String, String> params, Context context) {
		EasyTracker.getInstance(context).send(params);
	}
}
