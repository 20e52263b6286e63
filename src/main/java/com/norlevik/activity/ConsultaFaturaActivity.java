/*
 * Chooses between a web view and a native screen for showing the invoice. On create,
 * ConsultaTipoFatura asks Utils.getMobileADM in the background for a service id. The request uses
 * the device id, the current card's final and a service name chosen by card type and brand. A
 * non-empty result opens ConsultaFaturaWebviewActivity with it as IDSERV. Otherwise
 * ConsultaFaturaNativaActivity opens with the id, op and card index taken from LoginActivity
 * static fields, and both paths finish this activity.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.daldadex.security.Utilities;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.io.IOException;

public class ConsultaFaturaActivity extends BaseMenuDrawerActivity {

	private static final String TAG = ConsultaFaturaActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle(
				getString(R.string.titulo_consulta_lancamentos));
		
		new ConsultaTipoFatura().execute();
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Faturas");
	}
	
	private void carregarFaturaWebView(String result) {
		Intent consultaLancamentos = new Intent(this, ConsultaFaturaWebviewActivity.class);
		consultaLancamentos.putExtra("IDSERV", result);
		this.startActivity(consultaLancamentos);
		finish();
	}

	private void carregarFaturaNativa() {
		Intent consultaLancamentos = new Intent(getBaseContext(), ConsultaFaturaNativaActivity.class);
		try {
			// If reading these fields throws, the error is logged and the native screen still
			// starts without the extras.
			consultaLancamentos.putExtra("id", LoginActivity.idConsultaFatura);
			consultaLancamentos.putExtra("op", LoginActivity.opConsultaFatura);
			consultaLancamentos.putExtra("indicecartaoselecionado", LoginActivity.indiceCartaoSelecionado);
		} catch(Exception e) {
			Log.d("BankApp", e.getMessage());
		}
		this.startActivity(consultaLancamentos);
		finish();
	}
	
	/**
	 * Any exception from getInstance becomes an IllegalStateException. Inside doInBackground, the
	 * generic catch takes it, leaving idServ null.
	 */
	private SingletonLogin getLogin() {
		try {
			return SingletonLogin.getInstance();
		} catch(Exception e) {
			Log.printStackTrace(e);
			throw new IllegalStateException("Singleton Login Não configurado corretamente!!");
		}
	}
	
	class ConsultaTipoFatura extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Void... params) {
			String deviceID = Utilities.getDeviceID(getApplicationContext());
			String userID;
			String idServ = null;
			
            try {
                userID = getLogin().getFinalCartaoAtual();
                // Additional cards always use FATURA_API_ADICIONAL. Other cards pick the service
                // name from the application's brand checks.
                if(!getLogin().isCartaoAdicional()) {
                	if (ApplicationGeral.getInstance().isHipercard()) {
						idServ = Utils.getMobileADM(deviceID, userID, "FATURA_API_HIPER");
					}else if (ApplicationGeral.getInstance().isCredicard()){
						idServ = Utils.getMobileADM(deviceID, userID, "FATURA_API_CREDI");
					}else{
                	idServ = Utils.getMobileADM(deviceID, userID, "FATURA_API");
					}
                } else {
                	idServ = Utils.getMobileADM(deviceID, userID, "FATURA_API_ADICIONAL");
                }
			
            } catch (IOException e) {

				Log.e(TAG, e.getMessage(), e);

			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao requisitar serviço Fatura API", e);
			}
			
			// Returns null whenever the lookup throws, which sends the user to the native screen.
			return idServ;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result and an empty string both lead to the native screen.
			if(result != null && !result.isEmpty()) {
				carregarFaturaWebView(result);
			} else {
				carregarFaturaNativa();
			}
			hideProgress();
		}
		
	}
}
