package com.daldadex.securityi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Valores do app guardados nas preferências privadas (MODE_PRIVATE) do aplicativo.
 */
public class SecurePreferences {

	private static final String PREFS_NAME = "SecurePreferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String get(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/**
	 * Um valor nulo remove a chave.
	 */
	public static void set(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}
}
