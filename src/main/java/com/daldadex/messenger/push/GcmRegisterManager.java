/*
 * Keeps the device's GCM registration id in the private preferences file "messenger_gcm" under the
 * key "registration_id". register asks GCM for an id and stores it only when one comes back.
 * unregister tells GCM to drop the registration and then clears the stored id. getRegistrationId
 * reads the id back as null when none is stored. I/O failures are logged and leave the stored
 * value as it was.
 */
package com.daldadex.messenger.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegisterManager {

    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("messenger_gcm", Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        String result = getGCMPreferences(context).getString("registration_id", "");
        // A missing key yields the default "", and whitespace-only values also count as absent, so
        // callers need to test only for null.
        if (result.trim().length() == 0) {
            result = null;
        }
        return result;
    }

    private static void saveRegistrationId(Context context, String registrationId) {
        SharedPreferences preferences = getGCMPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("registration_id", registrationId);
        // commit writes synchronously, so the id is persisted before register returns. putString
        // with null removes the key, which is how unregister clears it.
        editor.commit();
    }

    /**
     * Registers the application with GCM servers (blocking call).
     * <p/>
     * Stores the registration id in the app's preferences.
     *
     * @param context The context
     * @param senderId    The Project ID
     * @return The Registration ID
     */
    public static String register(Context context, String senderId) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String registrationId = null;
        try {
            Log.d("GcmRegisterManager", ">> GcmRegisterManager.registrar(): " + senderId);
            // An IOException lands in the catch, leaving registrationId null and any previously
            // saved id untouched.
            registrationId = gcm.register(senderId);
            if(registrationId != null){
                saveRegistrationId(context, registrationId);
            }
            Log.d("GcmRegisterManager", "<< GcmRegisterManager.registrar() OK, registration id: " + registrationId);
        } catch (IOException e) {
            Log.e("GcmRegisterManager", "<< GcmRegisterManager.registrar() ERRO: " + e.getMessage(), e);
        }
        return registrationId;
    }

    public static void unregister(Context context){
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try{
            gcm.unregister();
            // Runs only if gcm.unregister did not throw, so a failed unregister keeps the stored
            // id.
            saveRegistrationId(context, null);
            Log.d("GcmRegisterManager","GcmRegisterManager cancelado com sucesso.");
        } catch (IOException e) {
            Log.e("GcmRegisterManager","GcmRegisterManager erro ao desregistrar: "+ e.getMessage(), e);
        }
    }
}
