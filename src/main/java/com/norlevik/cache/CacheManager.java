/*
 * Saves two JSON strings in SecurePreferences under keys built from a prefix that each instance
 * holds: a whole menu payload, and a JSON object that maps each card key to a result string. The
 * getters return an empty string instead of null when nothing is stored or reading fails. Every
 * exception is caught and printed, so no caller sees an error from this class.
 */
package com.norlevik.cache;

import android.content.Context;
import android.text.TextUtils;

import com.daldadex.securityi.SecurePreferences;

import org.json.JSONObject;

public class CacheManager {

    private static final String CARTOES = "cartoes";

    private static final String TIMELINE_MENU_CACHE = "TimelineMenuCache";
    private static final String TIMELINE_CACHE = "TimelineCache";

    private final Context mContext;
    private final String mPrefixKey;

    public CacheManager(Context context, String prefixKey) {
        this.mContext = context;
        this.mPrefixKey = prefixKey;
    }

    public void setCachedMenu(String result) {
        try {
            // The menu is stored only if it parses as JSON and has a non-null cartoes field.
            // Otherwise the menu already cached stays in place, and text that does not parse ends
            // in the catch.
            if (!TextUtils.isEmpty(result) && !new JSONObject(result).isNull(CARTOES)) {
                SecurePreferences.set(mContext, mPrefixKey + TIMELINE_MENU_CACHE, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCachedMenu() {
        try {
            String jsonMenu = SecurePreferences.get(mContext, mPrefixKey + TIMELINE_MENU_CACHE);
            if (!TextUtils.isEmpty(jsonMenu))
                return jsonMenu;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setCachedResult(String finalCartao, String result) {
        try {
            String jsonMenu = SecurePreferences.get(mContext, mPrefixKey + TIMELINE_CACHE);
            // This is a read, change and write: the stored map is loaded and only one key is
            // replaced, so other cards' entries survive. For example, {"A":"x"} plus ("B","y")
            // saves {"A":"x","B":"y"}.
            JSONObject json = jsonMenu == null ? new JSONObject() : new JSONObject(jsonMenu);
            json.put(finalCartao, result);
            SecurePreferences.set(mContext, mPrefixKey + TIMELINE_CACHE, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCachedResult(String finalCartao) {
        try {
            String jsonMenu = SecurePreferences.get(mContext, mPrefixKey + TIMELINE_CACHE);
            JSONObject json = jsonMenu == null ? new JSONObject() : new JSONObject(jsonMenu);
            // A card key that is absent gives "" rather than an exception.
            return json.has(finalCartao) ? json.getString(finalCartao) : "";
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return "";
            } catch (Exception ignore) {}
        }
        return "";
    }
}
