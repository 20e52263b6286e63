/*
 * Registers the device for GCM push off the main thread, unless GcmRegisterManager already returns
 * a registration id, and logs the resulting id.
 */
package com.daldadex.messenger.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daldadex.messenger.infraestructure.LogItau;
import com.daldadex.messenger.push.GcmRegisterManager;

public class RegistraGcmAsyncTask extends AsyncTask<String, String, String>{
	private final Context context;
	private String resp;

	public RegistraGcmAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			final String regId = GcmRegisterManager.getRegistrationId(context);
			if (regId != null) {
				LogItau.i("Você já está registrado.\n"
						+ regId);
			}else{
				final String regIdRetorno = GcmRegisterManager.register(context, "YOUR_GCM_SENDER_ID");
				LogItau.i("Registrado com sucesso.\n"
						+ regIdRetorno );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			resp = ex.getMessage();
		}
		// resp is set only in the catch, so the result is the exception message on failure and
		// null on success.
		return resp;
	}
}
