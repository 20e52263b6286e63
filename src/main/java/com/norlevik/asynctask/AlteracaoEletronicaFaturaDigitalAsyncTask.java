/*
 * Sends a digital-invoice change request for the logged-in card through the hosting
 * FaturaDigitalActivity and turns the reply into a DadosCartao holding the returned link
 * parameters. setParams builds the JSON request body and must run before the task executes,
 * because executeInBackground posts whatever json holds. The reply may be JSON or an XML document
 * containing RESPOSTA; tranformaXmlEmJSON rewrites the XML into the same DADOS, LINKS, LINK
 * nesting, so one parsing path serves both formats.
 */
package com.norlevik.asynctask;

import android.content.Context;

import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlteracaoEletronicaFaturaDigitalAsyncTask extends
		BaseAsyncTask<DadosCartao> {

	private static final String TAG = AlteracaoEletronicaFaturaDigitalAsyncTask.class
			.getSimpleName();
	
	private final String operacao = "AlteracaoEletronicaFaturaDigital";
	private FaturaDigitalActivity activity;
	private String json;
	private String userID;
	

	/**
	 * The cast requires the task to be created from a FaturaDigitalActivity; any other Context
	 * throws ClassCastException here. The activity is kept because it performs the network post.
	 */
	public AlteracaoEletronicaFaturaDigitalAsyncTask(Context context) {
		super(context);
		activity = (FaturaDigitalActivity) context;
	}
	
	/**
	 * Also points the shared security Configuration at Configuracao.getUrl(), so every later
	 * request from that layer goes to that server. The userId comes from the card currently logged
	 * in, and isteste is always sent as the text false.
	 */
	public void setParams(String id, String op) {
		com.daldadex.securityi.Configuration.setServer(Configuracao.getUrl());
		String deviceID = Utilities.getDeviceID(context.getApplicationContext());
		userID = LoginActivity.getFinalCartaoLogado();
		json = "{\"deviceId\":\"" + deviceID + "\"," + "\"userId\":\"" + userID + "\"," + "\"OP\":\"" + op + "\"," + "\"ID\":\""
				+ id + "\"," + "\"isteste\":" + "\"" + "false" + "\"," + "\"pSv\":\"" + Configuracao.getPsv() + "\"" + "}";
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {

		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();

		try {
			// The operation name is passed as a literal that matches the operacao field, and json
			// here is the body built in setParams.
			String dadosRetorno = this.activity.postJSONNoCache(
					"AlteracaoEletronicaFaturaDigital", json);
			JSONObject json = null;

			// A null reply makes the task return null instead of a RetornoAsyncTask, so callers
			// must check for null before reading the result.
			if (dadosRetorno == null)
				retorno = null;
			else {

				// The two fixed server phrases are matched by substring anywhere in the reply and
				// returned only as the message, with no result set, before any parsing is tried.
				if(dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("Código de acesso do iToken inválido.")){
					retorno.setMensagem("Código de acesso do iToken inválido.");
				} else if(dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.")){
					retorno.setMensagem("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.");
				} else {
					// Any reply containing RESPOSTA is treated as XML; everything else must be
					// valid JSON, or JSONObject throws and the generic catch below reports it.
					if(dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("RESPOSTA")){
						json = tranformaXmlEmJSON(dadosRetorno);
					} else {
						json = new JSONObject(dadosRetorno);
					}

					// A null conversion result, for example XML with no DADOS tag, returns the
					// empty retorno with no message and no result.
					if(json == null || json.isNull("DADOS")){
						return retorno;
					}
					// getString turns the nested DADOS object into text, and the new JSONObject
					// parses it back, giving a standalone object to read from.
					JSONObject jsonDados = new JSONObject(json.getString("DADOS"));

					// LINKS is checked before ERRO, so a reply that has ERRO but no LINKS returns
					// the empty retorno and its error description is never read.
					if(jsonDados.isNull("LINKS")){
						return retorno;
					}
					JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));

					//Erro?
					if(!jsonDados.isNull("ERRO")){
						JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
						retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") : "");
					}else if (!jsonLinks.isNull("LINK")) {
						JSONObject jsonLink = new JSONObject(jsonLinks.getString("LINK"));
						// Every one of the thirteen link keys is always written; an absent or
						// JSON-null key becomes an empty string, so readers of
						// getPropriedadesAdicionais can rely on every key being present.
						DadosCartao dadosFaturaDigital = new DadosCartao();

						//Copia os parâmetros do link para as propriedades adicionais da fatura digital.
						dadosFaturaDigital.getPropriedadesAdicionais().put("ACTION", !jsonLink.isNull("ACTION") ? jsonLink.getString("ACTION") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("ID", !jsonLink.isNull("ID") ? jsonLink.getString("ID") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("OP", !jsonLink.isNull("OP") ? jsonLink.getString("OP") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("RDI", !jsonLink.isNull("RDI") ? jsonLink.getString("RDI") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("FLAGTIPOFATURA", !jsonLink.isNull("FLAGTIPOFATURA") ? jsonLink.getString("FLAGTIPOFATURA") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("FLAGUTILIZASMS", !jsonLink.isNull("FLAGUTILIZASMS") ? jsonLink.getString("FLAGUTILIZASMS") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("DDDCELULAR", !jsonLink.isNull("DDDCELULAR") ? jsonLink.getString("DDDCELULAR") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("TELCELULAR", !jsonLink.isNull("TELCELULAR") ? jsonLink.getString("TELCELULAR") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("FLAGUTILIZAEMAIL", !jsonLink.isNull("FLAGUTILIZAEMAIL") ? jsonLink.getString("FLAGUTILIZAEMAIL") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("EMAIL", !jsonLink.isNull("EMAIL") ? jsonLink.getString("EMAIL") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("ID_SERV", !jsonLink.isNull("ID_SERV") ? jsonLink.getString("ID_SERV") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("VISIBILIDADE", !jsonLink.isNull("VISIBILIDADE") ? jsonLink.getString("VISIBILIDADE") : "");
						dadosFaturaDigital.getPropriedadesAdicionais().put("SENHA", !jsonLink.isNull("SENHA") ? jsonLink.getString("SENHA") : "");

						retorno.setRetorno(dadosFaturaDigital);
						retorno.setSucesso(true);
					} else {
						// A LINKS block with neither ERRO nor LINK leaves retorno unchanged.
						return retorno;
					}
				}
			}

		} catch (IOException e) {
			// I/O failures are only logged, and any other exception is sent to the crash tracker;
			// either way the method falls through and returns retorno as filled so far.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro em alteração eletrônica da fatura digital", e);			
		}

		return retorno;
	}

	/**
	 * Método que transforma XML em JSONObject
	 * @param xml String
	 * @return JSONObject
	 */
	private JSONObject tranformaXmlEmJSON(String xml) {
		// Builds {"DADOS":{"LINKS":{"LINK":{...}}}} and returns null when no DADOS start tag is
		// seen; after a parser or JSON error it returns whatever was built up to that point.
		JSONObject jsonRetorno = null;
		JSONObject jsonDados = null;
		JSONObject jsonLinks = null;
		JSONObject jsonLink = null;
		XmlPullParser xpp;
		boolean links = false;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml.trim()));

			// Example trace:
			// <RESPOSTA><DADOS><LINKS><LINK><ID>7</ID></LINK></LINKS></DADOS></RESPOSTA> gives
			// {"DADOS":{"LINKS":{"LINK":{"ID":"7"}}}}. RESPOSTA itself is skipped, because links
			// is still false.
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {

				//Verifica se o evento do apontador é um inicio de tag.
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					//Verifica se a tag é o inicio do bloco "DADOS"
					if ("DADOS".equals(xpp.getName())) {
						//Instanciando jsonRetorno.
						jsonRetorno = new JSONObject();
						//Instanciando jsonDados e inserindo-o dentro do jsonRetorno.
						jsonDados = new JSONObject();
						jsonRetorno.put("DADOS", jsonDados);
						// Advancing here lets the following checks see a nested tag in the same
						// pass when there is no whitespace between the tags. Whitespace text gives
						// a TEXT event whose name is null, so the nested tag is picked up on a
						// later iteration.
						xpp.next();
					}
					//Verifica se a tag é o inicio do bloco "LINKS"
					if ("LINKS".equals(xpp.getName())) {
						//Instanciando e inserindo jsonLinks no jsonDados.
						jsonLinks = new JSONObject();
						// LINKS is attached to jsonDados, so a LINKS tag appearing before any
						// DADOS tag throws NullPointerException, which is not caught here and
						// reaches the caller's generic catch.
						jsonDados.putOpt("LINKS", jsonLinks);
						xpp.next();
					}
					//Verifica se a tag é o inicio do bloco "LINK"
					if ("LINK".equals(xpp.getName())) {
						links = true;
						//Instanciando e inserindo jsonLink no jsonLinks.
						jsonLink = new JSONObject();
						jsonLinks.putOpt("LINK", jsonLink);
						xpp.next();
					}
					//Dentro do bloco "LINK", cada tag é inserida como atributo no jsonLink.
					if( links && xpp.getEventType() == XmlPullParser.START_TAG ){
						// Each child element inside LINK becomes one key. Only its first text
						// event is read, so nested elements inside a child are not flattened.
						String key = xpp.getName();
						xpp.next();
						// For an empty child such as <SENHA/>, the event after the start tag is
						// END_TAG and getText gives null. Putting null removes the key, which the
						// caller then maps to an empty string.
						String value = xpp.getText();
						if (xpp.getEventType() == XmlPullParser.TEXT) {
							xpp.next();
						}
						jsonLink.put(key, value);
					}
				}

				//Verifica se o apontador está no final de um bloco de tag.
				if ((xpp.getEventType() == XmlPullParser.END_TAG) && (xpp.getName().equals("LINK"))) {
					// Leaving LINK stops later tags from being stored as link keys. The extra
					// next() skips the closing tag before the loop advances again.
					links = false;
					xpp.next();
				}
			}
		}catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return jsonRetorno;
	}
}
