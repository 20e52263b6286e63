/*
 * Builds a semicolon-separated user-agent string from a fixed app name, the installed version
 * name, the OS name, the Android release and the device model.
 */
package com.daldadex.messenger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

class SobreUtil {

    /**
     * Returns "" when the package lookup fails. A null versionName is returned as is and shows up
     * as the text "null" once concatenated.
     */
    private static String getVersaoApp(Context c) {
        String versaoApp = "";
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versaoApp = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            versaoApp = "";
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return versaoApp;
    }

    /**
     * The fields keep a fixed order, for example "<name>;2.4.1;Android;13;<model>", and none is
     * escaped.
     */
    public static String getUserAgent(Context c) {

        String separator = ";";
        String nomeApp = "and itau-Messenger";
        String versaoApp = getVersaoApp(c);
        String os = "Android";
        String versaoOS = Build.VERSION.RELEASE;
        String modeloAparelho = Build.MODEL;

        String ret = nomeApp + separator
                + versaoApp + separator
                + os + separator
                + versaoOS + separator
                + modeloAparelho;

        return ret;
    }

}
