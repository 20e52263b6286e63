package com.daldadex.securityi;

import android.content.Context;

import com.daldadex.security.Utilities;

/**
 * Configuração do middleware: o endereço do servidor para onde o CryptoHandler envia os envelopes.
 */
public class Configuration {

	private static String server;

	public static void setServer(String url) {
		server = url;
	}

	public static String getServer() {
		return server;
	}

	/**
	 * Verdadeiro quando o middleware está pronto: há servidor configurado e o aparelho já tem seu id.
	 */
	public static boolean check(Context context) {
		return server != null && Utilities.hasDeviceID(context);
	}
}
