/*
 * Asks the server how many purchase-confirmation tasks the client has and reports the count to a
 * PurchaseConfirmationServiceCallback. onPreExecute finds the CENTRALTAREFAS entry in the login
 * menu and stores its ID, OP and action. doInBackground runs only when all three were found: it
 * posts a UniversalDirect request through the activity and pull-parses the XML reply. While
 * parsing it saves the client document number and the first task ID into preferences and returns
 * the occurrence count text. onPostExecute turns that text into a number, with -1 meaning nothing
 * usable was returned.
 */
package com.norlevik.utils.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.daldadex.security.Utilities;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseConfirmationAsyncTask extends AsyncTask<String, String, String> {

	private static final String TAG = PurchaseConfirmationAsyncTask.class.getSimpleName();

	private final BaseMenuDrawerActivity ctx;
	private final PurchaseConfirmationServiceCallback mCallBack;

	/**
	 * These are written in onPreExecute and read in doInBackground, which AsyncTask always runs
	 * afterwards.
	 */
	private String idRL;
	private String opRL;
	private String actionRL;

	public PurchaseConfirmationAsyncTask(BaseMenuDrawerActivity ctx, PurchaseConfirmationServiceCallback mCallBack) {
		this.ctx = ctx;
		this.mCallBack = mCallBack;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i(TAG, "onPreExecute");

		// When isCredicard() is true, or no login or session condition holds, the fields stay null
		// and the callback later receives -1 and false.
		if(!ApplicationGeral.getInstance().isCredicard()) {
			SingletonLogin sLogin = SingletonLogin.getInstance();
			if (Utils.isLogado(sLogin) || !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {
				if (sLogin.getMenu() != null) {
					ArrayList<ItemLinkHelper> items = sLogin.getMenu().getMenus();

					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).getMod().equals("CENTRALTAREFAS")) {
							idRL = items.get(i).getIds();
							opRL = items.get(i).getOp();
							actionRL = items.get(i).getAction();
							break;
						}
					}
				} else {
					Log.w(TAG, "SingletonLogin.getIntstance().getMenu() is null");
				}
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i(TAG, "doInBackground");
		String result = null;
		if(isReadyToExecute()) {
			try {
				String operation = "UniversalDirect";
				String userId = LoginActivity.getFinalCartaoLogado();
				String deviceid = Utilities.getDeviceID(ctx);

				// The parameter string has the form "ID=<idRL>&OP=<opRL>"; actionRL is only
				// checked for presence.
				StringBuffer paramsStr = new StringBuffer();
				paramsStr.append("ID=");
				paramsStr.append(idRL);
				paramsStr.append("&OP=");
				paramsStr.append(opRL);


				String json = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"NSAIC-02.26\" }", deviceid, userId, paramsStr.toString(), Configuracao.getPsv());
				String logResponseRL = ctx.postJSONNoCache(operation, json);
				Log.i("NORLEVIK", "UniversalDirect response length: " + (logResponseRL != null ? logResponseRL.length() : 0));
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				// A null response makes StringReader throw; the generic catch records it and the
				// result stays null.
				xpp.setInput(new StringReader(logResponseRL));
				String qtd = "";
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						// The text after this tag is stored as the client ID and the CPF flag in
						// preferences is set.
						if (xpp.getName().equals("NUM-CPF-CNPJ-CLIE")) {
							xpp.next();
							PrefUtils.setString(ctx, "cliente_id", xpp.getText());
							PrefUtils.setCpf(ctx, true);
							xpp.next();
						}
						if (xpp.getName().equals("QTD-OCOR")) {
							xpp.next();
							qtd = xpp.getText();
							xpp.next();
							Log.i(TAG, "Confirmação de Compra - QTD-OCOR: " + qtd);
							// Sem ocorrências: não há tarefa a ler
							if (qtd.equals("000")) {
								return qtd;
							}
						}

						// The first task ID ends the parse; if it appears before QTD-OCOR, the
						// empty count is returned and the callback gets -1.
						if (xpp.getName().equals("ID_TARE")) {
							// Avança para o texto da tag antes de ler a chave
							xpp.next();
							String chave = xpp.getText();
							xpp.next();
							PrefUtils.setString(ctx, "referida_id", chave);
							Log.i(TAG, "Confirmação de Compra - ID_TARE: " + chave);
							return qtd;
						}
					}
					eventType = xpp.next();
				}
				// A reply without ID_TARE returns the last count read, or "" when there was none.
				return qtd;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro em confirmação de compras", e);
			}
		}
		else{
			Log.w(TAG, "Erro na Confirmação de Compra");
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG, "onPostExecute: " + result);

		if(mCallBack != null) {
			// A null or empty result means failure or a missing count, so -1 and false are
			// reported.
			if(result == null || result.equals("")){
				mCallBack.purchaseConfirmationResult(-1, false);
			}
			else{
				// Leading zeros parse away, so "003" reports 3 with true and "000" reports 0 with
				// false.
				int qtd = Integer.parseInt(result);
				mCallBack.purchaseConfirmationResult(qtd, qtd > 0);
			}
		}
	}

	private boolean isReadyToExecute(){
		return idRL != null && opRL != null && actionRL != null;
	}
}
