/*
 * Fetches the customer's CPF/CNPJ number for the logged-in card. It sends a UniversalDirect
 * request through CryptoHandler and reads the first text found inside the NUM-CPF-CNPJ-CLIE
 * element of the XML reply. The id and op given to the constructor are packed into the pStr query
 * string. The result is set only when that element has text.
 */
package com.norlevik.asynctask;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BuscaCpfAsyncTask extends BaseAsyncTask<String> {

	private final String TAG = BuscaCpfAsyncTask.class.getSimpleName();
	private String deviceid;
	private String id;
	private String op;
	private final String userAgent = com.norlevik.configuration.Configuracao.getUserAgent();
	
	public BuscaCpfAsyncTask(Context context, String id, String op) {
		super(context);
		this.id = id;
		this.op = op;
		this.deviceid = Utilities.getDeviceID(context.getApplicationContext());
	}
	
	@Override
	protected RetornoAsyncTask<String> executeInBackground() {
		RetornoAsyncTask<String> retorno = new RetornoAsyncTask<String>();
		Log.i(TAG, "RetornoAsyncTask<String> executeInBackground()");
		try {
			String operation = "UniversalDirect";
			String userId = LoginActivity.getFinalCartaoLogado();
			// With id "7" and op "3", pStr becomes "ID=7&OP=3" inside the JSON body; the values
			// are inserted unescaped.
			String json = buildJson(userId, getParams());
			RequestProperties requestProperties = new RequestProperties(json, operation, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userId, operation);

			String logResponseRL = ch.getData();

			// A null or empty reply skips parsing, so retorno comes back without a result or a
			// success flag.
			if (logResponseRL != null && !"".equals(logResponseRL))
				processResult(retorno, logResponseRL);

		} catch (IOException e) {
			// XmlPullParserException from processResult lands in the generic catch below and is
			// reported to the crash tracker rather than logged.
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao requisitar serviço que busca CPF", e);		
		}

		return retorno;
	}
	
	/**
	 * currentTag keeps the last start tag seen and is not cleared on end tags. For
	 * <R><NUM-CPF-CNPJ-CLIE>123</NUM-CPF-CNPJ-CLIE></R> the TEXT event after the target tag sets
	 * retorno to "123" with success and stops.
	 */
	private void processResult(RetornoAsyncTask<String> retorno, String logResponseRL) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(logResponseRL));

		int eventType = xpp.getEventType();

		String currentTag = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				currentTag = xpp.getName();
			} else if (eventType == XmlPullParser.TEXT) {
				if ("NUM-CPF-CNPJ-CLIE".equals(currentTag)) {
					retorno.setRetorno(xpp.getText());
					retorno.setSucesso(true);
					break;
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// An empty target element reaches its end tag with no text event, so parsing stops
				// without setting success.
				if ("NUM-CPF-CNPJ-CLIE".equals(xpp.getName())) {
					break;
				}
			}

			eventType = xpp.next();
		}
	}
	
	private String buildJson(String userId, String params) {
		return String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }", 
				deviceid, userId,  params, Configuracao.getPsv(), Configuracao.getInfoAplicativo());
	}
	
	private String getParams(){
		return "ID=" + this.id + "&OP=" + this.op;
	}
}
