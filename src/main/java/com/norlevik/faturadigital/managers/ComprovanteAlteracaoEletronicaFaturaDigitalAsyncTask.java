/*
 * Builds a JSON request from invoice-change parameters, the device ID and the logged-in card
 * identifier. executeInBackground sends that request through CryptoHandler under the operation
 * name and turns the reply into a RetornoAsyncTask. json and userID are assigned only in
 * setParams, so it is to be called before the task runs. A DADOS.ERRO reply yields its @DESCRICAO
 * as the message. Otherwise success is set only when DADOS.LINKS.LINK.ID_SERV equals "SUCESSO",
 * and no card data is put into the result.
 */
package com.norlevik.faturadigital.managers;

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

public class ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

	private final String operacao = "ComprovanteAlteracaoEletronicaFaturaDigital"; 
	private final String userAgent = Configuracao.getUserAgent();
	private static final String TAG = ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask.class.getSimpleName();
	private String json;
	private String userID;

	public ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask(Context context) {
		super(context);
	}
	
	public void setParams(String ID, String OP, String RDI, String FLAGTIPOFATURA, String FlagUtilizaSms,         
	                                           String DDDCELULAR, String TELCELULAR, String FLAGUTILIZAEMAIL, String EMAIL,
	                                           String SENHA) {
		// Points the shared Configuration at the app URL each time parameters are set, before any
		// request is made.
		Configuration.setServer(Configuracao.getUrl());
		String deviceID = Utilities.getDeviceID(context.getApplicationContext());
		this.userID = LoginActivity.getFinalCartaoLogado();
		// Caller values pass through escapeJson, so an EMAIL of a"b is sent as a\"b, and null
		// becomes the text null inside quotes, as in "EMAIL":"null".
		this.json = "{\"deviceId\":\"" + deviceID
				+ "\",\"userId\":\"" + userID
				+ "\",\"OP\":\"" + escapeJson(OP)
				+ "\",\"ID\":\"" + escapeJson(ID)
				+ "\",\"RDI\":\"" + escapeJson(RDI)
				+ "\",\"FLAGTIPOFATURA\":\"" + escapeJson(FLAGTIPOFATURA)
				+ "\",\"FLAGUTILIZASMS\":\"" + escapeJson(FlagUtilizaSms)
				+ "\",\"DDDCELULAR\":\"" + escapeJson(DDDCELULAR)
				+ "\",\"TELCELULAR\":\"" + escapeJson(TELCELULAR)
				+ "\",\"FLAGUTILIZAEMAIL\":\"" + escapeJson(FLAGUTILIZAEMAIL)
				+ "\",\"EMAIL\":\"" + escapeJson(EMAIL)
				+ "\",\"SENHA\":\"" + escapeJson(SENHA)								
				+ "\",\"isteste\":\"false\",\"pSv\":\"" + Configuracao.getPsv() + "\"}";
	}

	// Escapes a value for use inside a JSON string literal; null is kept as "null".
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		// quote returns the value escaped and wrapped in double quotes; the substring drops that
		// outer pair because setParams writes its own.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {


		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();
		try {
			RequestProperties requestProperties = new RequestProperties( json, operacao, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userID, operacao);		
			String dadosRetorno = ch.getData();


			if (dadosRetorno != null) {

				JSONObject json = new JSONObject(dadosRetorno);
				DadosCartao dadosCartao = new DadosCartao();
				// DADOS holds JSON text that is parsed a second time; a missing key throws
				// JSONException, which the generic catch handles.
				JSONObject jsonDados = new JSONObject(json.getString("DADOS"));

				// An ERRO block takes precedence over LINKS, and a missing @DESCRICAO gives an
				// empty message.
				if (!jsonDados.isNull("ERRO")) {
					JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
					retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") :  "");
					
				} else {
					JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));
					// LINK is read as a single object here; an array makes this constructor throw,
					// which ends in the generic catch.
					JSONObject jsonLink = new JSONObject(jsonLinks.getString("LINK"));
					if (jsonLink.getString("ID_SERV").equals("SUCESSO")) {
						retorno.setSucesso(true);
					}
				}
				
			}

		} catch (IOException e) {
			// Both catches only record the failure; a null reply or a throw returns retorno with
			// whatever was set before that point.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao requisitar serviço com alteração eletrônica da fatura",	e);
		}

		return retorno;
	}


}
