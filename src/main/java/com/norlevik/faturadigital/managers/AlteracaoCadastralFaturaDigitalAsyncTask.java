/*
 * Posts the AlteracaoCadastralFaturaDigital operation through the hosting FaturaDigitalActivity
 * and turns the reply into a DadosCartao held in a RetornoAsyncTask. setParams must be called
 * before the task runs, because it builds the JSON body that executeInBackground sends. The reply
 * is first screened for two token error texts. It is then converted from XML by tranformaXmlEmJSON
 * when it contains RESPOSTA, or parsed as JSON otherwise. Its DADOS/LINKS/LINK object goes to
 * setJson, whose three parse helpers fill the result's additional-properties map, and a DADOS/ERRO
 * description becomes the result message.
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
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlteracaoCadastralFaturaDigitalAsyncTask extends BaseAsyncTask <DadosCartao> { 
	private static final String TAG = AlteracaoCadastralFaturaDigitalAsyncTask.class.getSimpleName();
	/**
	 * Passed to postJSONNoCache as the operation of the request.
	 */
	private final String operacao = "AlteracaoCadastralFaturaDigital";
	private String json;
	private String deviceID;
	private String userID;
	private FaturaDigitalActivity activity;
	
	/**
	 * The constructor casts its Context, so the task can only be built from a
	 * FaturaDigitalActivity; any other Context throws ClassCastException.
	 */
	public AlteracaoCadastralFaturaDigitalAsyncTask(Context context) {
		super(context);
		activity = (FaturaDigitalActivity) context;
	}
	
	/**
	 * Reads the device id and the value of LoginActivity.getFinalCartaoLogado() at call time. As a
	 * side effect it also points Configuration at Configuracao.getUrl() before the body is built.
	 */
	public void setParams(String id, String op) {
		Configuration.setServer(Configuracao.getUrl());
		deviceID = Utilities.getDeviceID(context.getApplicationContext());
		userID = LoginActivity.getFinalCartaoLogado();
		// Every value passes through quote, so quotes and backslashes are escaped. A null argument
		// becomes the quoted string "null", e.g. a null id gives "ID":"null". isteste is always
		// sent as the string false.
		json = "{\"deviceId\":" + quote(deviceID) + ",\"userId\":" + quote(userID) + ",\"OP\":" + quote(op) + ",\"ID\":" + quote(id) + ",\"isteste\":\"false\",\"pSv\":" + quote(Configuracao.getPsv()) + "}";
	}
	
	/**
	 * String.valueOf turns null into "null", and JSONObject.quote wraps the text in double quotes
	 * with JSON escaping, e.g. a"b becomes "a\"b".
	 */
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {
		// Created up front so every branch except the null-reply one returns a non-null object;
		// sucesso is set only inside setJson.
		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();
		try {
			String dadosRetorno = activity.postJSONNoCache(operacao, json);
			// A null reply makes the task return null rather than an empty result, so callers must
			// treat null as its own outcome.
			if (dadosRetorno == null) {
				retorno = null;
			} else if (dadosRetorno != null 
					&& !"".equals(dadosRetorno) 
					&& dadosRetorno.contains("Código de acesso do iToken inválido.")) {
				// A reply containing this token text only carries the message back; parsing is
				// skipped and sucesso is never set.
				retorno.setMensagem("Código de acesso do iToken inválido.");
			} else if (dadosRetorno != null 
					&& !"".equals(dadosRetorno) 
					&& dadosRetorno.contains("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.")) {
				// Same treatment for the second token text, checked only when the first is absent.
				retorno.setMensagem("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.");
			} else {
				JSONObject json;
				// A substring test decides the format: any reply containing RESPOSTA goes to the
				// XML converter, and everything else goes to the JSON parser.
				if (dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("RESPOSTA")) {
					json = tranformaXmlEmJSON(dadosRetorno);
				} else {
					// An empty or malformed body throws JSONException here, which the generic
					// catch reports, and the result is returned with neither message nor data.
					json = new JSONObject(dadosRetorno);
				}
				// json is null when the XML had no DADOS element or conversion failed before
				// reaching it.
				if (json != null && !json.isNull("DADOS")) {
					// DADOS is read back as a string and re-parsed into its own JSONObject, which
					// works whether it arrived as a nested object or as JSON text.
					JSONObject jsonDados = new JSONObject(json.getString("DADOS"));
					if (!jsonDados.isNull("ERRO")) {
						JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
						// A missing @DESCRICAO gives an empty message. This branch does not stop
						// processing, so a reply with both ERRO and LINK ends with a message and a
						// successful result.
						retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") : "");
					} 
					if (!jsonDados.isNull("LINKS")) {
						JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));
						if (!jsonLinks.isNull("LINK")) {
							// The LINK value is tokenised first to see its type. Only a single
							// object is parsed; an array of links or a plain value leaves the
							// result without data.
							Object object = new JSONTokener(jsonLinks.getString("LINK")).nextValue();
							if (object instanceof JSONObject) {
								JSONObject jsonLink = new JSONObject(jsonLinks.getString("LINK"));
								setJson(jsonLink, retorno);
							}
						}
					}				
				}
			}
		} catch (IOException e) {
			// An I/O failure is only logged, and the partly filled result is still returned.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			// Any other exception, including JSON errors from the parsing above, is reported under
			// this label and likewise falls through to the return.
			HockeyAppTracker.saveException("Erro em alteração cadastral da fatura digital", e);
		}
		
		return retorno;
	}

	/**
	 * Fills one DadosCartao from the link object and marks the result successful only after all
	 * three helpers finish. A JSONException from any helper leaves retorno and sucesso untouched.
	 * The helpers write distinct map keys, so their order does not change the outcome.
	 */
	private void setJson(JSONObject jsonLink, RetornoAsyncTask<DadosCartao> retorno) {
		try {
			DadosCartao dadosFaturaDigital = new DadosCartao();
			parseLink(jsonLink, dadosFaturaDigital);
			parseEndereco(jsonLink, dadosFaturaDigital);
			parseOutrasPropriedades(jsonLink, dadosFaturaDigital);
			
			retorno.setRetorno(dadosFaturaDigital);
			retorno.setSucesso(true);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, e.getMessage());
		}
	}

	/**
	 * Copies four flat values into the additional-properties map. A key that is absent or JSON
	 * null is stored as an empty string, so readers always find all four keys.
	 */
	private void parseOutrasPropriedades(JSONObject jsonLink,
			DadosCartao dadosFaturaDigital) throws JSONException {
		String mensagem = "";
		String rdi = "";
		String flagFaturaEletronica = "";
		String senha =  "";
		
		if(!jsonLink.isNull("MENSAGEM"))
			mensagem = jsonLink.getString("MENSAGEM");
		if(!jsonLink.isNull("RDI"))
			rdi = jsonLink.getString("RDI");
		if(!jsonLink.isNull("FLAGFATURAELETRONICA"))
			flagFaturaEletronica = jsonLink.getString("FLAGFATURAELETRONICA");
		if(!jsonLink.isNull("SENHA"))
			senha = jsonLink.getString("SENHA");
		
		dadosFaturaDigital.getPropriedadesAdicionais().put("RDI", rdi);
		dadosFaturaDigital.getPropriedadesAdicionais().put("MENSAGEM", mensagem);
		dadosFaturaDigital.getPropriedadesAdicionais().put("FLAGFATURAELETRONICA", flagFaturaEletronica);
		dadosFaturaDigital.getPropriedadesAdicionais().put("SENHA", senha);
	}

	/**
	 * Builds an Endereco from seven fields, each defaulting to an empty string when absent or
	 * null, and stores it under the key Endereco.
	 */
	private void parseEndereco(JSONObject jsonLink,
			DadosCartao dadosFaturaDigital) throws JSONException {
		String logradouro = "";
		String numero = "";
		String complemento = "";
		String bairro = "";
		String cep = "";
		String cidade = "";
		String uf = "";
		
		if (!jsonLink.isNull("ENDERECO"))
			logradouro = jsonLink.getString("ENDERECO");
		if (!jsonLink.isNull("NUMERO"))
			numero = jsonLink.getString("NUMERO");
		if (!jsonLink.isNull("COMPLEMENTO"))
			complemento = jsonLink.getString("COMPLEMENTO");
		if (!jsonLink.isNull("BAIRRO"))
			bairro = jsonLink.getString("BAIRRO");
		if (!jsonLink.isNull("CEP"))
			cep = jsonLink.getString("CEP");
		if (!jsonLink.isNull("CIDADE"))
			cidade = jsonLink.getString("CIDADE");
		if (!jsonLink.isNull("UF"))
			uf = jsonLink.getString("UF");
		
		// The constructor takes bairro and cidade before complemento and cep, which differs from
		// the reading order above; keep this argument order when editing.
		Endereco endereco = new Endereco(logradouro, numero, bairro, cidade, complemento, cep, uf);
		dadosFaturaDigital.getPropriedadesAdicionais().put("Endereco", endereco);
		
	}

	/**
	 * Collects the five link fields, with the same empty-string defaults, into a Link stored under
	 * the key LINK.
	 */
	private void parseLink(JSONObject jsonLink, DadosCartao dadosFaturaDigital)
			throws JSONException {
		String action = "";
		String id = "";
		String op = "";
		String idServ = "";
		String visibilidade = "";
		
		if (!jsonLink.isNull("ACTION"))
			action = jsonLink.getString("ACTION");
		if (!jsonLink.isNull("ID"))
			id = jsonLink.getString("ID");
		if (!jsonLink.isNull("OP"))
			op = jsonLink.getString("OP");
		if (!jsonLink.isNull("ID_SERV"))
			idServ = jsonLink.getString("ID_SERV");
		if (!jsonLink.isNull("VISIBILIDADE"))
			visibilidade = jsonLink.getString("VISIBILIDADE");
		
		Link link = new Link(action, id, op, idServ, visibilidade);
		dadosFaturaDigital.getPropriedadesAdicionais().put("LINK", link);
		
	}
	
	/**
	 * Walks the XML pull events and rebuilds only the DADOS, LINKS and LINK nesting as
	 * {"DADOS":{"LINKS":{"LINK":{...}}}}. Each child element of LINK becomes a key with its text
	 * as the value. Other elements, ERRO included, are not copied, and a second LINK replaces the
	 * first.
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
            
            // After each container start tag the code advances one event, so the following checks
            // can match a directly nested start tag in the same pass. For example,
            // <DADOS><LINKS><LINK> with no whitespace between them is consumed in one iteration.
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
                    // links is true only between <LINK> and </LINK>, so only the children of LINK
                    // are recorded.
                    if(links && xpp.getEventType() == XmlPullParser.START_TAG) {
                    	String key = xpp.getName();
                    	String value = "";
                    	// If the next event is text, it is taken and the parser moves on to the
                    	// end tag, e.g. <OP>7</OP> gives "OP":"7". An empty element such as <ID/>
                    	// is stored as "".
                    	if(xpp.next() == XmlPullParser.TEXT) {
                    		value = xpp.getText();
                    		xpp.next();
                    	}
                    	jsonLink.put(key, value);
                    }
                }
	        	// Reaching </LINK> turns recording off, so elements after the link are not added
	        	// to it.
	        	if(xpp.getEventType() == XmlPullParser.END_TAG
	        			&& xpp.getName().equals("LINK")) {
	        		links = false;
	        		xpp.next();
	        	}
            }
        } catch(XmlPullParserException e) {
        	e.printStackTrace();
        } catch(IOException e) {
        	e.printStackTrace();
        } catch(JSONException e) {
        	e.printStackTrace();
        }
		// Null when no DADOS start tag was seen. After a parse exception, which is only printed,
		// the tree built so far is returned.
		return jsonRetorno;
	}
	
}
