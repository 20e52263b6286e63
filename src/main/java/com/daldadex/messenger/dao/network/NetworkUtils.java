/*
 * Reports whether the device has a usable network connection, using Android's ConnectivityManager,
 * and whether a socket manager reference is present.
 */
package com.daldadex.messenger.dao.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.manager.SocketManager;

public class NetworkUtils {

    /**
     * Validate if network needed is available
     *
     * @param c the context
     * @return if is available
     */
    public static boolean isAvailable(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Needs an active network that is both in the CONNECTED detailed state and isConnected().
        // When there is no active network, getActiveNetworkInfo returns null and the result is
        // false.
        boolean isConnectionOK = networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED && networkInfo.isConnected();
        LogItau.d("NetworkUtils.isAvailable(): " + isConnectionOK);
        return isConnectionOK;
    }

    /**
     * Checks only that the reference is non-null. It does not ask the socket whether it is
     * connected.
     */
    public static boolean validateSocketConnection(SocketManager socket) {
        return socket != null;
    }
}
