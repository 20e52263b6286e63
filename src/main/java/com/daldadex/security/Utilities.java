package com.daldadex.security;

import android.content.Context;

import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.SecurePreferences;

import java.util.UUID;

/**
 * Id do aparelho usado pelo middleware. É gerado uma vez, guardado nas preferências privadas do
 * app e mantido em memória para o CryptoHandler.
 */
public class Utilities {

	private static final String KEY_DEVICE_ID = "deviceID";

	private static String deviceID;

	public static synchronized String getDeviceID(Context context) {
		if (deviceID == null) {
			setDeviceID(context);
		}
		return deviceID;
	}

	/**
	 * Id já lido por getDeviceID(Context) ou setDeviceID(Context); null antes disso.
	 */
	public static String getDeviceID() {
		return deviceID;
	}

	public static synchronized void setDeviceID(Context context) {
		String id = SecurePreferences.get(context, KEY_DEVICE_ID);
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
			SecurePreferences.set(context, KEY_DEVICE_ID, id);
		}
		deviceID = id;
	}

	public static boolean hasDeviceID(Context context) {
		return SecurePreferences.get(context, KEY_DEVICE_ID) != null;
	}

	public static String getServer() {
		return Configuration.getServer();
	}
}
