/*
 * Static helpers that start MyAsyncTask for the digital communication operations and for postcode
 * lookup. The three communication methods share acaoComunicacaoDigital, which reads the client's
 * correntista flag from the logged-in menu. It passes the operation name, that flag, the card
 * number, the password and the body, in that order, so each builder receives the same four
 * arguments. The result goes to the caller's ServicesCallBack.
 */
package com.norlevik.utils.sync;

import android.content.Context;

import com.daldadex.util.Log;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;

public class JSONManager {

	private static final String TAG = JSONManager.class.getSimpleName();

	public static void getComunicacaoDigital(ServicesCallBack mCallBack, Context ctx) {
		// The query sends empty strings for the card, password and body so that the argument count
		// matches the contract and cancel calls.
		acaoComunicacaoDigital(mCallBack, ctx, "", "", "", EndPointConstants.OBTER_COMUNICACAO_DIGITAL_NORLEVIK);
	}

	public static void contratarComunicacaoDigital(ServicesCallBack mCallBack, Context ctx, String numeroCartao, String senha, String body) {
		acaoComunicacaoDigital(mCallBack, ctx, numeroCartao, senha, body, EndPointConstants.CONTRATAR_COMUNICACAO_DIGITAL_ITAU_CARD);
	}

	public static void cancelarComunicacaoDigital(ServicesCallBack mCallBack, Context ctx, String numeroCartao, String senha, String body) {
		acaoComunicacaoDigital(mCallBack, ctx, numeroCartao, senha, body, EndPointConstants.CANCELAR_COMUNICACAO_DIGITAL_ITAU_CARD);
	}

	private static void acaoComunicacaoDigital(ServicesCallBack mCallBack, Context ctx, String numeroCartao, String senha, String body, String endPointOperacao) {
		// When the login singleton or its menu is missing, the exception is only logged and no
		// task starts, so the callback is never called.
		try {
			SingletonLogin sLogin = SingletonLogin.getInstance();
			String cliente_correntista = sLogin.getMenu().correntista;

			new MyAsyncTask(ctx, mCallBack).execute(
					endPointOperacao,
					cliente_correntista,
					numeroCartao,
					senha,
					body
			);
		} catch (Exception e) {
			Log.e(TAG, "acaoComunicacaoDigital: " + e.getMessage());
		}
	}

	public static void consultarCEP(String cep, ServicesCallBack servicesCallBack) {
		// The application context is used here, so a postcode lookup needs no Activity.
		new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute(EndPointConstants.CONSULTAR_CEP, cep);
	}
}
