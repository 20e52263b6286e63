/*
 * Sends the ComprovanteAlteracaoCadastralFaturaDigital operation with the full set of cadastral
 * fields and reports whether the service confirmed the change. Unlike the other two tasks it uses
 * no activity: the body goes through RequestProperties and CryptoHandler. setParams must run first
 * to fill json and userID. Success requires DADOS with no ERRO and a MENSAGEM containing ALTERACAO
 * EFETUADA.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONObject;

public class ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask extends BaseAsyncTask <DadosCartao> { 
	private static final String TAG = ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask.class.getSimpleName();
	private final String operacao = "ComprovanteAlteracaoCadastralFaturaDigital";
	/**
	 * Read once when the task is constructed and sent with the request properties.
	 */
	private final String userAgent = Configuracao.getUserAgent();
	private String json;
	private String userID;
	
	public ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask(Context context) {
		super(context);
	}
	
	public void setParams(String id, String op, String mensagem, String rdi, String endereco, String numero, String complemento, String bairro, String cep, String cidade, String uf, String flagFaturaEletronica, String senha) {
		Configuration.setServer(Configuracao.getUrl());
		String deviceID = Utilities.getDeviceID(context.getApplicationContext());
		userID = LoginActivity.getFinalCartaoLogado();
		// Every value is escaped by quote, and a null argument is sent as "null". The keys match
		// those that AlteracaoCadastralFaturaDigitalAsyncTask reads from the LINK object.
		json = "{\"deviceId\":" + quote(deviceID) + ",\"userId\":" + quote(userID) + ",\"OP\":" + quote(op) + ",\"ID\":" + quote(id) + ",\"MENSAGEM\":" + quote(mensagem) + ",\"RDI\":" + quote(rdi) + ",\"ENDERECO\":" + quote(endereco) + ",\"NUMERO\":" + quote(numero) + ",\"COMPLEMENTO\":" + quote(complemento) + ",\"BAIRRO\":" + quote(bairro) + ",\"CEP\":" + quote(cep) + ",\"CIDADE\":" + quote(cidade) + ",\"UF\":" + quote(uf) + ",\"FLAGFATURAELETRONICA\":" + quote(flagFaturaEletronica) + ",\"SENHA\":" + quote(senha) + ",\"isteste\":\"false\",\"pSv\":" + quote(Configuracao.getPsv()) + "}";
	}
	
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {
		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();
		try {
			RequestProperties requestProperties = new RequestProperties(json, operacao, userAgent);
			// Depends on userID and json from setParams, both read here.
			CryptoHandler ch = new CryptoHandler(requestProperties, userID, operacao);
			String dadosRetorno = ch.getData();
			// Unlike the other tasks, a null reply returns an empty result rather than null.
			if (dadosRetorno != null) {
				JSONObject json = new JSONObject(dadosRetorno);
				if (!json.isNull("DADOS")) {
					JSONObject jsonDados = new JSONObject(json.getString("DADOS"));
					if (!jsonDados.isNull("ERRO")) {
						JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
						retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") : "");
					} else if (!jsonDados.isNull("MENSAGEM") && jsonDados.getString("MENSAGEM").contains("ALTERACAO EFETUADA")) {
						retorno.setSucesso(true);
					}
				}
			}
		} catch (IOException e) {
			// I/O errors are only logged, while JSON parse errors fall to the generic catch below.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao requisitar serviço de alteração cadastral da fatura", e);
		}
		return retorno;
	}
}
