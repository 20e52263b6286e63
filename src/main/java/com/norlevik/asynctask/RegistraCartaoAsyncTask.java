package com.norlevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.daldadex.profilemanager.Helper;
import com.daldadex.util.HockeyAppDescriptions;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.utils.SingletonLogin;

/**
 * Registra o cartão no aparelho: importa no iToken a semente que veio na resposta do login.
 * Parâmetros: senha do cartão, userId (final do cartão) e número completo do cartão.
 */
public class RegistraCartaoAsyncTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = RegistraCartaoAsyncTask.class.getSimpleName();

	private final Context context;

	public RegistraCartaoAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			String semente = SingletonLogin.getInstance().getMenu().semente;
			Helper.attachContext(context);
			boolean registrado = Helper.verifySignature(semente, params[0].getBytes()) != null;
			Log.i(TAG, "Cartao final " + params[1] + " registrado: " + registrado);
			return registrado;
		} catch (Exception e) {
			HockeyAppTracker.saveException(HockeyAppDescriptions.RegistraCartaoAsyncTask.DESCRIPTION_REQ_REGISTRA_CARTAO, e);
			return false;
		}
	}
}
