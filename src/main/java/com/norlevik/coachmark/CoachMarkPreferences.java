/*
 * Records, per coach mark key, whether that coach mark has already been shown. All keys live in
 * one JSON-encoded Map<String, Boolean>, stored with SecurePreferences under a single entry name
 * built from a fixed prefix and the CPF key of SingletonLogin. Every read parses the whole stored
 * map and every write re-serializes it. The entry name is fixed when the object is constructed.
 */
package com.norlevik.coachmark;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldadex.securityi.SecurePreferences;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe para verificar nas preferências do usuário se um coach mark específico já foi exibido.
 */
public class CoachMarkPreferences {

    private static final String PREFERENCES_KEY_PREFIX = "coach_mark_shown_state_";
    public static final String COACHMARK_TIMELINE_KEY = "coachmark_timeline";
    public static final String COACHMARK_FATURA_KEY = "coachmark_fatura";
    public static final String COACHMARK_DETALHE_FATURA_KEY = "coachmark_detalhe_fatura";
    public static final String COACHMARK_DETALHE_CARTAO_KEY = "coachmark_detalhe_cartao";

    private final Context mContext;
    private final Gson mGson;
    private final String mPreferencesKey;

    public CoachMarkPreferences(Context context) {
        mContext = context;
        mPreferencesKey = PREFERENCES_KEY_PREFIX + SingletonLogin.getInstance().getSecurePreferencesCPFKey();
        mGson = Utils.buildGson();
    }

    /**
     * Read-modify-write of the whole map: keys already stored are kept and this one is set to
     * true, so repeating the call leaves the stored content unchanged.
     */
    public void setCoachMarkShown(String coachMarkKey) {
        Map<String, Boolean> state = getCoachMarkShownState();
        state.put(coachMarkKey, true);
        String json = mGson.toJson(state);
        SecurePreferences.set(mContext, mPreferencesKey, json);
    }

    public boolean isCoachMarkShown(String coachMarkKey) {
        Map<String, Boolean> state = getCoachMarkShownState();
        return state.containsKey(coachMarkKey) && state.get(coachMarkKey);
    }

    private Map<String, Boolean> getCoachMarkShownState() {
        String json = SecurePreferences.get(mContext, mPreferencesKey);
        // When nothing is stored under this name yet, an empty map is returned, so every key reads
        // as not shown.
        if (json == null)
            return new HashMap<String, Boolean>();
        Type type = new TypeToken<Map<String, Boolean>>(){}.getType();
        return mGson.fromJson(json, type);
    }
}
