package com.daldadex.til;

import android.content.Context;

import com.daldadex.util.Log;
import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * Importa a semente do iToken: a string CTF que o login grava (Utils.gravaSemente). A importação
 * guarda o token no armazenamento da biblioteca, no lugar do que houver.
 */
public class c {

	public static boolean a(Context context, String ctf) {
		if (ctf == null) {
			return false;
		}
		try {
			// Sem senha de CTF: o servidor emite a semente presa ao aparelho, não a uma senha.
			d.b(context).importTokenFromCtf(ctf, new byte[0]);
			return true;
		} catch (SecurIDLibException e) {
			Log.e("iToken", "Semente recusada: " + e.getClass().getSimpleName(), e);
			return false;
		}
	}
}
