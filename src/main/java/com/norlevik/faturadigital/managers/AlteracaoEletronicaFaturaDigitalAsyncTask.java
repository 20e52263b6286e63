/*
 * Posts the AlteracaoEletronicaFaturaDigital operation through the hosting FaturaDigitalActivity
 * and copies the fields of the returned LINK object into a DadosCartao under flat keys. setParams
 * must run first to build the JSON body. The reply goes through the same token-text checks and
 * XML-or-JSON choice as AlteracaoCadastralFaturaDigitalAsyncTask. Here, though, ERRO is read only
 * when LINKS is present, and when found it suppresses the link data.
 */
package com.norlevik.faturadigital.managers;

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

public class AlteracaoEletronicaFaturaDigitalAsyncTask extends BaseAsyncTask <DadosCartao> { 
	private static final String TAG = AlteracaoEletronicaFaturaDigitalAsyncTask.class.getSimpleName();
	private final String operacao = "AlteracaoEletronicaFaturaDigital";
	private String json;
	private String userID;
	private FaturaDigitalActivity activity;
	
	/**
	 * The constructor casts its Context, so the task must be created from a FaturaDigitalActivity.
	 */
	public AlteracaoEletronicaFaturaDigitalAsyncTask(Context context) {
		super(context);
		activity = (FaturaDigitalActivity) context;
	}
	
	/**
	 * Builds the same body as the cadastral task: values are escaped by quote (null becomes
	 * "null"), isteste is fixed to false, and Configuration's server is set as a side effect.
	 */
	public void setParams(String id, String op) {
		Configuration.setServer(Configuracao.getUrl());
		String deviceID = Utilities.getDeviceID(context.getApplicationContext());
		userID = LoginActivity.getFinalCartaoLogado();
		json = "{\"deviceId\":" + quote(deviceID) + ",\"userId\":" + quote(userID) + ",\"OP\":" + quote(op) + ",\"ID\":" + quote(id) + ",\"isteste\":\"false\",\"pSv\":" + quote(Configuracao.getPsv()) + "}";
	}
	
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {
		// Non-null for every branch except a null reply; sucesso is set only after all thirteen
		// link keys are stored.
		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();
		try {
			String dadosRetorno = activity.postJSONNoCache(operacao, json);
			// A null reply yields a null result, not an empty one.
			if (dadosRetorno == null) {
				retorno = null;
			} else if (dadosRetorno != null 
					&& !"".equals(dadosRetorno) 
					&& dadosRetorno.contains("Código de acesso do iToken inválido.")) {
				// For a token error text only the message is returned, with no parsing and no
				// success.
				retorno.setMensagem("Código de acesso do iToken inválido.");
			} else if (dadosRetorno != null 
					&& !"".equals(dadosRetorno) 
					&& dadosRetorno.contains("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.")) {
				retorno.setMensagem("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.");
			} else {
				JSONObject json;
				// A substring test on RESPOSTA picks the XML converter. Otherwise the body must be
				// JSON, and a malformed or empty one throws into the generic catch.
				if (dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("RESPOSTA")) {
					json = tranformaXmlEmJSON(dadosRetorno);
				} else {
					json = new JSONObject(dadosRetorno);
				}
				if (json != null && !json.isNull("DADOS")) {
					JSONObject jsonDados = new JSONObject(json.getString("DADOS"));
					// Without LINKS nothing is read, not even ERRO, so an error reply lacking
					// LINKS comes back with no message.
					if (!jsonDados.isNull("LINKS")) {
						JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));
						// ERRO and link data exclude each other here: a present ERRO sets its
						// description (or "") as the message and skips the link.
						if (!jsonDados.isNull("ERRO")) {
							JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
							retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") : "");
						} else {
							if (!jsonLinks.isNull("LINK")) {
								// LINK must be a single object; an array makes this constructor
								// throw, which the catch below reports, leaving no data.
								JSONObject jsonLink = new JSONObject(jsonLinks.getString("LINK"));
								DadosCartao dadosFaturaDigital = new DadosCartao();				
								// Each key is stored even when absent or JSON null, as an empty
								// string, so readers can fetch all thirteen without null checks.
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
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// I/O failures are logged and the result is returned as is.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro em alteração eletrônica da fatura digital", e);
		}
		return retorno;
	}
	
	/**
	 * Rebuilds {"DADOS":{"LINKS":{"LINK":{...}}}} from the XML events, copying only the children
	 * of LINK with their text. Other elements such as ERRO are not carried over, so the ERRO
	 * branch above is reached only through JSON replies.
	 */
	private JSONObject tranformaXmlEmJSON(String xml) {
        JSONObject jsonRetorno = null;
        boolean links = false;
        try { 
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser(); 
            xpp.setInput( new StringReader (xml.trim())); 
            JSONObject jsonDados = null;
            JSONObject jsonLinks = null;
            JSONObject jsonLink = null;
            
            // After matching a container start tag the parser advances one event, so a directly
            // nested start tag is handled in the same pass.
            while(xpp.next() != XmlPullParser.END_DOCUMENT) {
            	if(xpp.getEventType() == XmlPullParser.START_TAG) {
            		if("DADOS".equals(xpp.getName())) {
            			jsonRetorno = new JSONObject();
            			jsonDados = new JSONObject();
            			jsonRetorno.put("DADOS", jsonDados);
            			
            			xpp.next();
            		}
            		if("LINKS".equals(xpp.getName())) {
            			jsonLinks = new JSONObject();
            			jsonDados.putOpt("LINKS", jsonLinks);
        			
            			xpp.next();
            		}
                    if("LINK".equals(xpp.getName())) {
                    	links = true;
                    	jsonLink = new JSONObject();
                    	jsonLinks.putOpt("LINK", jsonLink);
                    	
                    	xpp.next();
                    }
                    if(links && xpp.getEventType() == XmlPullParser.START_TAG) {
                    	String key = xpp.getName();
                    	// nextText returns the element's text ("" for an empty element) and leaves
                    	// the parser on its end tag. An element with child elements makes it
                    	// throw, which ends the walk.
                    	String value = xpp.nextText();
                    	jsonLink.put(key, value);
                    }
                }
	        	// </LINK> turns recording off so later elements are not added to the link.
	        	if(xpp.getEventType() == XmlPullParser.END_TAG
	        			&& xpp.getName().equals("LINK")) {
	        		links = false;
	        		xpp.next();
	        	}
            }
        } catch(XmlPullParserException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.getMessage());
        } catch(IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.getMessage());
        } catch(JSONException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.getMessage());
        }
		// Null if no DADOS tag was seen. After an exception, which is also logged, whatever was
		// built so far is returned.
		return jsonRetorno;
	}
	
}
