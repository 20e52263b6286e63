package com.daldadex.til;

import android.content.Context;

import com.daldadex.profilemanager.UserProfile;
import com.daldadex.util.Log;
import com.rsa.securidlib.Otp;
import com.rsa.securidlib.android.AndroidSecurIDLib;
import com.rsa.securidlib.android.device.AndroidDeviceInfoProvider;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.util.Enumeration;

/**
 * O token guardado: id do aparelho para o servidor, se há token, e o código da vez.
 */
public class h {

	/** idTokenApl: o id do aparelho a que o servidor prende a semente; "" quando não se lê. */
	public static String b(Context context) {
		try {
			return new AndroidDeviceInfoProvider(context).getDeviceId();
		} catch (DeviceIDInaccessibleException e) {
			return "";
		}
	}

	public static Boolean d(Context context) throws SecurIDLibException {
		return d.b(context).getTokenList().hasMoreElements();
	}

	/**
	 * Código atual do primeiro token, com o tempo que falta e o do intervalo. Sem token que gere
	 * código (nenhum, ou vencido) os tempos vêm zerados.
	 */
	public static UserProfile a(Context context) {
		try {
			AndroidSecurIDLib biblioteca = d.b(context);
			Enumeration tokens = biblioteca.getTokenList();
			if (tokens.hasMoreElements()) {
				TokenMetadata token = (TokenMetadata) tokens.nextElement();
				Otp otp = biblioteca.getOtp(token.getSerialNumber(), new byte[0]);
				return new UserProfile(otp.getOtp(), otp.getTimeRemaining(), token.getInterval());
			}
		} catch (SecurIDLibException e) {
			Log.e("iToken", "Sem código: " + e.getClass().getSimpleName(), e);
		}
		return new UserProfile("", 0, 0);
	}

	/** Prepara a biblioteca para o contexto (StorageDirInitializer, via Helper.startService). */
	public static void c(Context context) throws SecurIDLibException {
		d.b(context);
	}
}
