/*
 * Sends server requests through CryptoHandler and returns the raw response text. The postIDOP
 * variants put id, op and optional extras into a TreeMap and flatten it into an ID=..&OP=..
 * string. They wrap that string in a JSON envelope with device and user identifiers, post it under
 * the fixed operation UniversalDirect, and throw when the response contains Finalizada. The cached
 * variants first ask Cache and store fresh results, while the postJSON methods send caller-built
 * JSON with urlBase as the operation. Each request first marks the session as used through
 * ApplicationGeral.serviceSessionCalled, and isSessionFailed sends an id/op request to report
 * whether the session ended.
 */
package com.norlevik.helpers;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.IntroActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.Cache;
import com.norlevik.utils.FaceliftException;
import com.norlevik.utils.JSONObjectUtil;
import com.norlevik.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class Http {
	private static final String TAG = Http.class.getSimpleName();

	/**METODO NAO SALVA NO CACHE
	 * @param urlBase
	 * @param id
	 * @param op
	 * @param cardCode
	 * @param requestClass
	 * @throws Exception 
	 */
	public static String postIDOPNoCache(String urlBase, String id, String op, String cardCode, String requestClass) throws Exception {

		// urlBase plays no part in this request and the operation name is fixed. cartaoId is added
		// only when cardCode is non-null, and codOperacao only when requestClass is non-empty.
		String operation ="UniversalDirect";
		String userAgent = Configuracao.getUserAgent();
		String userId = LoginActivity.getFinalCartaoLogado();
		
		Map<String, String> param = new TreeMap<String, String>();
		param.put("id", id);
		param.put("op", op);
		if (cardCode != null) {
			param.put("cartaoId", cardCode);
		}
		if (StringUtils.isNotEmpty(requestClass)) {
			param.put("codOperacao", getCodOperacao(requestClass));
		}
		
		String Transacao = getJsonTransacao2(param,IntroActivity.context);

		// The server is set on the shared Configuration before each request, after the payload has
		// been built.
		Configuration.setServer(Configuracao.getUrl());

		ApplicationGeral.serviceSessionCalled();
		RequestProperties requestProperties = new RequestProperties(Transacao, operation, userAgent);
		CryptoHandler ch = new CryptoHandler(requestProperties, userId, "icidop");

		String ret = handleResponse(ch.getData());
		// A response containing Finalizada is treated as an ended session and raised as a plain
		// Exception with no message.
		if (ret != null && ret.contains("Finalizada")) {
			throw new Exception();
		}
		return ret;
	}

	/**METODO NAO SALVA NO CACHE
	 * @param urlBase
	 * @param id
	 * @param op
	 * @param param
	 * @throws Exception 
	 */
	public static String postIDOPNoCache(String urlBase, String id, String op, String[] param) throws Exception{
		
		String operation ="UniversalDirect";
		String userAgent = Configuracao.getUserAgent();
		String userId = LoginActivity.getFinalCartaoLogado();
		
		Map<String, String> postParams = new TreeMap<String, String>();
		postParams.put("id", id);
		postParams.put("op", op);
		if (param != null) {
			for (int i=0; i<param.length; i++) {
				// Extras are numbered from 1, so {a, b} becomes param1=a and param2=b; a null
				// array sends only id and op.
				postParams.put("param"+(i+1), param[i]);
			}
		}
		
		String Transacao = getJsonTransacao2(postParams,IntroActivity.context);
		
		Configuration.setServer(Configuracao.getUrl());

		ApplicationGeral.serviceSessionCalled();
		RequestProperties requestProperties = new RequestProperties(Transacao,	operation, userAgent);
		CryptoHandler ch = new CryptoHandler(requestProperties, userId, "icidop");

		String ret = handleResponse(ch.getData());
		if (ret != null && ret.contains("Finalizada")) {
			throw new Exception();
		}
		
		return ret;
	}

	/**METODO SALVA NO CACHE
	 * @param urlBase
	 * @param id
	 * @param op
	 * @param cardCode
	 * @param requestClass
	 * @throws Exception 
	 */
	public static String postIDOPCached(String urlBase, String id, String op, String cardCode, String requestClass) throws Exception {

		// The cache key is urlBase, id, op and cardCode; requestClass is not part of it, so two
		// calls differing only in requestClass share an entry.
		String ret = Cache.get(urlBase, id, op, cardCode);
		
		if (ret == null) {
			
			String operation ="UniversalDirect";
			String userAgent = Configuracao.getUserAgent();
			String userId = LoginActivity.getFinalCartaoLogado();
			
			Map<String, String> param = new TreeMap<String, String>();
			param.put("id", id);
			param.put("op", op);
			if (cardCode != null) {
				param.put("cartaoId", cardCode);
			}
			if (StringUtils.isNotEmpty(requestClass)) {
				param.put("codOperacao", getCodOperacao(requestClass));
			}
			
			String Transacao = getJsonTransacao2(param,IntroActivity.context);
			
			Configuration.setServer(Configuracao.getUrl());

			ApplicationGeral.serviceSessionCalled();
			RequestProperties requestProperties = new RequestProperties(Transacao,	operation, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userId, "icidop");

			ret = handleResponse(ch.getData());
			// Thrown before Cache.put, so a Finalizada response is never stored.
			if (ret != null && ret.contains("Finalizada")) {
				throw new Exception();
			}
			
			Cache.put(ret, urlBase, id, op, cardCode);
		}

		return ret;
	}
	
	/**METODO SALVA NO CACHE
	 * @param urlBase
	 * @param id
	 * @param op
	 * @param param
	 * @throws Exception 
	 */
	public static String postIDOPCached(String urlBase, String id, String op, String[] param) throws Exception{

		// Keyed on the whole param array together with urlBase, id and op.
		String ret = Cache.get(urlBase, id, op, param);

		if (ret == null) {
			String operation ="UniversalDirect";
			String userAgent = Configuracao.getUserAgent();
			String userId = LoginActivity.getFinalCartaoLogado();
			
			Map<String, String> postParams = new TreeMap<String, String>();
			postParams.put("id", id);
			postParams.put("op", op);
			if (param != null) {
				for (int i=0; i<param.length; i++) {
					postParams.put("param"+(i+1), param[i]);
				}
			}
			
			String Transacao = getJsonTransacao2(postParams,IntroActivity.context);
			
			Configuration.setServer(Configuracao.getUrl());

			ApplicationGeral.serviceSessionCalled();
			RequestProperties requestProperties = new RequestProperties(Transacao,	operation, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userId, "icidop");

			ret = handleResponse(ch.getData());
			if (ret != null && ret.contains("Finalizada")) {
				throw new Exception();
			}
			
			Cache.put(ret, urlBase, id, op, param);
		}

		return ret;
	}
	
	/**
	 * Metodo consulta o CACHE antes da chamada
	 * @param urlBase
	 * @param json
	 * @throws IOException 
	 */
	public static String postJSONCached(String urlBase, String json) throws IOException, FaceliftException {
		// On a cache hit returns the stored text; on a miss the fetched response is returned
		// without being put in the cache.
		String ret = Cache.get(urlBase, json);

		if (ret == null) {
			Configuration.setServer(Configuracao.getUrl());
			String userAgent = Configuracao.getUserAgent();
			String userId = LoginActivity.getFinalCartaoLogado();

			ApplicationGeral.serviceSessionCalled();
			// urlBase serves as the operation name and as the third CryptoHandler argument, and
			// json is sent as given.
			RequestProperties requestProperties = new RequestProperties(json, urlBase, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userId, urlBase);

			// IOException passes through unchanged; any other failure is wrapped in
			// FaceliftException, so callers see only these two types.
			try {
				ret = ch.getData();
			} catch (IOException e) {
				throw e;
			} catch(Exception e) {
				throw new FaceliftException(e);
			}

		}

		return ret;
	}

	/**
	 * Same request as postJSONCached without any Cache lookup; no Finalizada check is made on the
	 * result.
	 */
	public static String postJSONNoCache(String urlBase, String json) throws IOException, FaceliftException {

		Configuration.setServer(Configuracao.getUrl());
		String userAgent = Configuracao.getUserAgent();
		String userId = LoginActivity.getFinalCartaoLogado();

		ApplicationGeral.serviceSessionCalled();
		RequestProperties requestProperties = new RequestProperties(json, urlBase, userAgent);
		CryptoHandler ch = new CryptoHandler(requestProperties, userId, urlBase);

		String ret;
		try {
			ret = ch.getData();
		} catch (IOException e) {
			throw e;
		} catch(Exception e) {
			throw new FaceliftException(e);
		}

		return ret;
	}

	/**
	 * Builds the pStr text. Upper-case ID and OP are looked up first, then lower-case; the matched
	 * keys lead the string and all other keys follow in TreeMap order. For example, {id=5, op=X,
	 * cartaoId=9, codOperacao=0200A} gives ID=5&OP=X&cartaoId=9&codOperacao=0200A. With ten or
	 * more extras, param10 comes before param2, because the keys sort as text.
	 */
	private static String getJsonTransacao2(Map<String, String> param, Context context) throws Exception {
		StringBuffer buffer = new StringBuffer();
		String keyId = "ID";
		String valueId = param.get(keyId);
		if (valueId == null) {
			keyId = "id";
			valueId = param.get(keyId);
		}
		String keyOp = "OP";
		String valueOp = param.get(keyOp);
		if (valueOp == null) {
			keyOp = "op";
			valueOp = param.get(keyOp);
		}

		// A missing value, or one stored as null, aborts the request before anything is sent.
		if (valueOp == null || valueId == null) {
			throw new Exception("Missing ID or OP value in parameters.");
		}

		buffer.append("ID");
		buffer.append("=");
		buffer.append(valueId);
		buffer.append("&");
		buffer.append("OP");
		buffer.append("=");
		buffer.append(valueOp);

		for (String key : param.keySet()) {
			if (!keyId.equals(key) && !keyOp.equals(key)) {
				buffer.append("&");
				buffer.append(key);
				buffer.append("=");
				buffer.append(param.get(key));
			}
		}
		
		return getJsonTransacao2(buffer.toString(), context);
	}

	/**
	 * Wraps the pStr in a JSON envelope with deviceId, userId, pSv and infoAplicativo. Hipercard
	 * builds it with JSONObjectUtil, while the other two branches use the same String.format
	 * template.
	 */
	private static String getJsonTransacao2(String param, Context context) {
		String Transacao;

		String userId = LoginActivity.getFinalCartaoLogado();
		String deviceid = Utilities.getDeviceID(context);

		if (ApplicationGeral.getInstance().isHipercard()) {
			JSONObjectUtil util = new JSONObjectUtil();
			Transacao = util.JSONObject(deviceid, userId, param, Configuracao.getPsv(), Configuracao.getInfoAplicativo());
		} else if (ApplicationGeral.getInstance().isNorlevik()) {
			Transacao = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }", 
					deviceid, userId, param, Configuracao.getPsv(), Configuracao.getInfoAplicativo());
		} else {
			Transacao = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }", 
					deviceid, userId, param, Configuracao.getPsv(), Configuracao.getInfoAplicativo());
		}


		return Transacao;
	}

	/**
	 * Maps a caller class name to an operation code; any other name yields the empty string, which
	 * the caller still sends as codOperacao.
	 */
	private static String getCodOperacao(String requestClass) {
		String codOperacao = "";

		if (StringUtils.equals("MeuCartaoActivity", requestClass)) {
			codOperacao = "0200A";
		} else if (StringUtils.equals("ConsultaLimiteActivity", requestClass)) {
			codOperacao = "0202A";
		} else if (StringUtils.equals("MelhorDataCompraActivity", requestClass)) {
			codOperacao = "0201A";
		}

		return codOperacao;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private final static String handleResponse(String res) {
		return res;
	}

	/**
	 * Sends one id/op request and returns true only when the response contains Finalizada. Any
	 * failure while building or sending is logged or reported and yields false.
	 */
	public static boolean isSessionFailed(String urlBase, String id, String op) {
		boolean flag = false;

		String ret = null;
		String operation ="UniversalDirect";
		String userAgent = Configuracao.getUserAgent();
		String userId = LoginActivity.getFinalCartaoLogado();

		Map<String, String> param = new TreeMap<String, String>();
		param.put("id", id);
		param.put("op", op);

		String Transacao = "";

		// If building fails, Transacao stays empty and that empty payload is still posted.
		try {
			Transacao = getJsonTransacao2(param,IntroActivity.context);
		} catch (Exception e1) {}

		ApplicationGeral.serviceSessionCalled();
		RequestProperties requestProperties = new RequestProperties(Transacao,	operation, userAgent);
		CryptoHandler ch = new CryptoHandler(requestProperties, userId, "icidop");

		try {
			ret = handleResponse(ch.getData());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao verificar expiração de sessão", e);
		}
		
		if(ret != null) {
			if(ret.contains("Finalizada")) {
				flag = true;
			}
		}

		return flag;
	}

}
