/*
 * Confirms a digital-invoice change for the logged-in card. It sends the chosen invoice type, SMS
 * and e-mail settings and password through CryptoHandler. setParams must run first, because it
 * builds the JSON body and points the shared security Configuration at the configured server.
 * Success is reported only when the reply's LINK carries ID_SERV equal to SUCESSO; an ERRO block
 * supplies the message instead.
 */
package com.norlevik.asynctask;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONObject;

public class ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao>{

	private static final String TAG = ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask.class
			.getSimpleName();
	
	private final String operacao = "ComprovanteAlteracaoEletronicaFaturaDigital";
	private final String userAgent = Configuracao.getUserAgent();
	private String json;
	private String userID;

	public ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask(Context context) {
		super(context);
	}
	
	/**
	 * Only the phone, e-mail and password values go through escapeJson; the id, op, RDI and flag
	 * values are inserted as given.
	 */
	public void setParams(String id, String op, String rdi, String flagTipoFatura, String FlagUtilizaSms, String dddCelular, String telCelular,
			String flagUtilizaEmail, String email, String senha){
		
		com.daldadex.securityi.Configuration.setServer(Configuracao.getUrl());
		String deviceID = Utilities.getDeviceID(context.getApplicationContext());
		userID = LoginActivity.getFinalCartaoLogado();
		json = "{\"deviceId\":\"" + deviceID + "\"," + "\"userId\":\"" + userID + "\"," + "\"OP\":\"" + op + "\"," + "\"ID\":\""
				+ id + "\"," + "\"RDI\":\"" + rdi + "\"," + "\"FLAGTIPOFATURA\":\""
				+ flagTipoFatura + "\"," + "\"FLAGUTILIZASMS\":\"" + FlagUtilizaSms + "\"," + "\"DDDCELULAR\":\"" + escapeJson(dddCelular)
				+ "\"," + "\"TELCELULAR\":\"" + escapeJson(telCelular) + "\"," + "\"FLAGUTILIZAEMAIL\":\""
				+ flagUtilizaEmail + "\"," + "\"EMAIL\":\"" + escapeJson(email) + "\"," + "\"SENHA\":\"" + escapeJson(senha) + "\"," + "\"isteste\":" + "\"" + "false" + "\"," + "\"pSv\":\""
				+ Configuracao.getPsv() + "\"" + "}";
	}

	/**
	 * Escapa o valor para uso dentro de uma string JSON, sem as aspas externas.
	 */
	private static String escapeJson(String value) {
		// Example: the input a"b is quoted as "a\"b", and dropping the first and last character
		// leaves a\"b. A null value returns null, which string concatenation writes into the body
		// as the text null.
		if (value == null) {
			return null;
		}
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {
		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();

		try {
			RequestProperties requestProperties = new RequestProperties(json, operacao, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userID, operacao);

			String dadosRetorno = ch.getData();
			// A null reply returns retorno unchanged.
			if (dadosRetorno != null) {
				JSONObject json = new JSONObject(dadosRetorno);
				DadosCartao dadosCartao = new DadosCartao();

				// DADOS is read with getString, so a reply without it throws JSONException, which
				// the generic catch reports to the crash tracker.
				JSONObject jsonDados = new JSONObject(json.getString("DADOS"));
				//Erro?
				if(!jsonDados.isNull("ERRO")){
					JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
					retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") : "");
				} else {
					JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));

					JSONObject jsonLink = new JSONObject(jsonLinks.getString("LINK"));
					// Any other ID_SERV value leaves success unset and gives no message. A missing
					// LINKS, LINK or ID_SERV throws into the generic catch.
					if(jsonLink.getString("ID_SERV").equals("SUCESSO")){
						retorno.setSucesso(true);
					}

				}

			}
		} catch (IOException e) {
			// I/O failures are only logged; in both catch paths retorno is still returned.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao requisitar serviço com alteração eletrônica da fatura", e);
		}

		return retorno;
	}

}
