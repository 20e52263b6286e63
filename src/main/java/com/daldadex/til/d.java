package com.daldadex.til;

import android.content.Context;

import com.rsa.securidlib.android.AndroidSecurIDLib;
import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * Liga a biblioteca do token (com.rsa) ao contexto do app. A biblioteca só é criada no primeiro
 * uso do token (importar, listar, gerar código), para o contexto anexado por último.
 */
public class d {

	private static Context contexto;
	private static AndroidSecurIDLib biblioteca;

	/** Usado por ReflectiveInstanceHolder; o estado da ponte é do processo, não da instância. */
	d(d outro) {
	}

	/** Anexa o contexto do app; trocar de contexto descarta a biblioteca criada para o anterior. */
	public static synchronized void a(Context context) {
		Context app = context.getApplicationContext();
		if (app != contexto) {
			contexto = app;
			biblioteca = null;
		}
	}

	static synchronized AndroidSecurIDLib b(Context context) throws SecurIDLibException {
		a(context);
		if (biblioteca == null) {
			biblioteca = new AndroidSecurIDLib(contexto);
		}
		return biblioteca;
	}
}
