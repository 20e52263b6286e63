/*
 * Answers device questions from Android system services: network state through
 * ConnectivityManager, a device ID through Utilities, and the telephony device ID (IMEI). The
 * emulator check and the development-device check each call getIMEI on their own. The string
 * helpers isEmpty and isInteger decide how an IMEI is classed.
 */
package com.daldadex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daldadex.security.Utilities;

/**
 * Classe Util para tratamento de informações do device.
 *
 */
public class DeviceUtil {

    /**
     * Método para verificar se o aparelho está conectado à internet.
     * 
     * @param context
     *            {@link Context} para acessar recursos do aplicativo
     * @return {@link Boolean} indicando se o device está com acesso à internet
     */
    public static final boolean isConnected(Context context) {

        // Starts false, so a missing ConnectivityManager and no active network both report
        // disconnected.
        boolean isConnected = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {

            Log.e("DeviceUtil", "ConnectivityManager nulo");

        } else {

            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni == null) {

                Log.e("DeviceUtil", "NetworkInfo nulo");

            } else {

                isConnected = ni.isConnected();
            }
        }
        return isConnected;
    }

    /**
     * 
     * @param context {@link Context} context
     * @return String ID do dispositivo
     */
    public static final String getDeviceId(Context context) {

    	return Utilities.getDeviceID(context);
    }

    public static boolean isEmuladorOrDevelopmentDevice(Context context){

        // Short-circuits: the development list is checked only when the emulator test returns
        // false.
        return (isEmulador(context) || isDevelopmentDevice(context));

    }

    public static boolean isEmulador(Context context){

        // Starts true, so a null or blank IMEI, or the text "null", counts as an emulator.
        boolean isEmulator = true;

        String imei = getIMEI(context);

        if(!isEmpty(imei)){
            // A 15-digit IMEI overflows int, so isInteger returns false and the device counts as
            // real without any zero check. Text with letters also lands here.
            if(!isInteger(imei)){

                isEmulator = false;
            }else{
                // Reached only for values in int range. "0" or "000000000000000" parses to 0 and
                // keeps the emulator result, while "12345" gives false.
                if(Long.parseLong(imei)!=0){
                    isEmulator = false;
                }
            }

        }
        return isEmulator;
    }

    public static boolean isDevelopmentDevice(Context context){

        boolean isDevelopmentDevice = false;

        final String imei = getIMEI(context);


        // Exact matches against a fixed list of IDs; a null IMEI matches none of them and returns
        // false.
        if("357988021314328".equals(imei)||
                "356698031201222".equals(imei)||
                "355031040408409".equals(imei)||
                "355031040408409".equals(imei)||
                "358554040075826".equals(imei)||
                "353918052397896".equals(imei)||
                "358373043684918".equals(imei)||
                "355357059826987".equals(imei)||
                "352136061415051".equals(imei)||
                "353323052720173".equals(imei)){

            isDevelopmentDevice = true;

        }

        return isDevelopmentDevice;
    }


    public static String getIMEI(Context context){

        String mSystemService = Context.TELEPHONY_SERVICE;
        TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(mSystemService);
        String imei = mTelephonyMgr.getDeviceId();

        return  imei;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text and the literal "null" both count as empty, so "  " and "null"
        // return true.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean isInteger(String str) {
        boolean ret = false;
        if (!isEmpty(str)) {
            try {
                // Only the int range passes: "2147483648" throws here and returns false, though it
                // fits in a long.
                Integer.parseInt(str);
                ret = true;
            } catch (NumberFormatException nfe) {
            }
        }
        return ret;
    }

}
