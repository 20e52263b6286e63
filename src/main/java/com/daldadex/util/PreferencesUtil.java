/*
 * Reads and writes string values in one app-private SharedPreferences file named by
 * APP_NAME_PREFS_NAME. Each write opens a fresh editor and calls commit, which writes
 * synchronously, so the value is stored by the time the call returns.
 */
package com.daldadex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String APP_NAME_PREFS_NAME = "Itau";

    private static final SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(APP_NAME_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static final SharedPreferences.Editor getEditor(Context ctx) {
        return getPreferences(ctx).edit();
    }

    public static void removeProperty(Context ctx, String property) {
        // Removing a key that is absent leaves the file unchanged.
        getEditor(ctx).remove(property).commit();
    }

    public static void setProperty(Context ctx, String property, String value) {
        getEditor(ctx).putString(property, value).commit();
    }

    public static String getStringProperty(Context ctx, String property) {
        return getStringProperty(ctx, property, null);
    }

    /**
     * Returns defaultValue when the key is absent; the two-argument overload passes null as that
     * default.
     */
    public static String getStringProperty(Context ctx, String property, String defaultValue) {
        return getPreferences(ctx).getString(property, defaultValue);
    }
}
