/*
 * Static wrappers over the Adobe Mobile SDK's Analytics, AudienceManager and Config calls.
 * trackStateAdobe adds login-dependent context data before recording a screen state; the other
 * methods pass their arguments straight through.
 */
package com.norlevik.utils;

import android.app.Activity;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.AudienceManager;
import com.adobe.mobile.Config;

import java.util.HashMap;
import java.util.Map;

public class AdobeMobileUtils {

    @Deprecated
    public static void trackActionAdobe(final String actionName, final Map<String, Object> contextData) {
        Analytics.trackAction(actionName, contextData);
    }

    @Deprecated
    public static void trackStateAdobe(final String activityName, Map<String, Object> contextData) {
        // A null map is replaced by a new one so the puts below can run; a non-null map from the
        // caller is modified in place.
        if (contextData == null) {
            contextData = new HashMap<String, Object>();
        }

        SingletonLogin sLogin = SingletonLogin.getInstance();
        // Only for a logged-in user: statusContaCorrente is Correntista or Não Correntista from
        // the menu's isCorrentista, and statusItoken is S only when statusDispositivo equals "01",
        // otherwise N.
        if (Utils.isLogado(SingletonLogin.getInstance())) {
            contextData.put("statusContaCorrente",
                (sLogin.getMenu().isCorrentista()) ? "Correntista" : "N\u00e3o Correntista");

            contextData.put("statusItoken",
                (SingletonLogin.getInstance().getMenu().statusDispositivo.equals("01")) ? "S"
                    : "N");
        }

        Analytics.trackState(activityName, contextData);
    }

    public static void setDpiAndDpuuid(final String dpid, final String dpuuid) {
        AudienceManager.setDpidAndDpuuid(dpid, dpuuid);
    }

    public static void collectLifecycleData(final Activity activity) {
        Config.collectLifecycleData(activity);
    }

}
