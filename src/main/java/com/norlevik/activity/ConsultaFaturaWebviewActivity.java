/*
 * Shows a remote invoice page in a WebView and sends it a POST body that identifies the logged-in
 * customer. onCreate sets up the WebView, then either opens login or calls montaTela. montaTela
 * reads the task-center menu ids and starts RequisitaCPF, which posts a UniversalDirect request
 * off the UI thread and pulls the CPF/CNPJ out of the XML reply. Its onPostExecute builds params
 * from the usability menu entry and posts them to url. The inner client keeps navigation in the
 * WebView, shows and hides the shared progress dialog, and switches to the error view on
 * host-lookup or SSL failures.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.daldadex.security.Utilities;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConsultaFaturaWebviewActivity extends
		BaseMenuDrawerActivity {

	private static final String TAG = ConsultaFaturaWebviewActivity.class.getSimpleName();
	/**
	 * Set in onCreate to the fixed address that onPostExecute posts params to.
	 */
	protected String url;
	protected String strOpUsa;
	protected String strIdUsa;
	private GenericErrorView mGenericErrorView;

	private WebView wv;
	/**
	 * Form body built in onPostExecute and sent to postUrl as UTF-8 bytes.
	 */
	private String params;
	/**
	 * Filled by the background parse, and stays null if the reply has no NUM-CPF-CNPJ-CLIE tag.
	 */
	protected String frCPFCNPJ;

	/**
	 * Created only in RequisitaCPF.onPreExecute, so the null checks in onPageStarted and onDestroy
	 * skip it until then.
	 */
	private ProgressDialog loading;

	// transferencia de valores
	protected String idRL;
	/**
	 * Copied in montaTela from the CENTRALTAREFAS menu entry; idRL and opRL become the ID and OP
	 * pairs of pStr. If no entry matches they stay null and pStr reads "ID=null&OP=null".
	 */
	protected String opRL;
	protected String actionRL;
	
	SingletonMenu menuLateral;
	protected String idUsabilidade;
	private SingletonLogin sLogin;

	/**
	 * Null when the IDSERV extra is absent; string concatenation then writes "null" into params.
	 */
	private String idServ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.menulateral_activity);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		/*
		 * Join the two container views
		 */
		// Inflater
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the view with only 1 child inside of it and set the
		// application
		// layout
		View v = inflater
				.inflate(R.layout.layout_nova_fatura, null, false);

		// Get the actual container and add the child into it
		ViewGroup layoutContainer = (ViewGroup) findViewById(R.id.content_frame);
		layoutContainer.addView(v);

		Log.i("ITAU", "[Activity] Fatura API");
		
		getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos));

		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);

		// Verificar se a sessão esta logada
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("NovaFaturaActivity",
					"onCreate EXCEPTION: " + e.getMessage());
		}

		// Inicializando o idServ.
		idServ = getIntent().getStringExtra("IDSERV");

		menuLateral = SingletonMenu.getInstance();
		wv = (WebView) findViewById(R.id.nova_fatura_webview);

		url = "";

		strOpUsa = "";
		strIdUsa = "";
		url = "https://banco.example/vsnet/wap2/mobile.asp";

		// JavaScript has to be on, because onPageFinished hides buttons by loading javascript:
		// URLs.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setUserAgentString(Configuracao.getUserAgent());
		// The client keeps link navigation inside this WebView and sends page events to the
		// handlers below.
		wv.setWebViewClient(new ConfirmacaoCompraClient());

		// Only a logged-in, unexpired session builds the screen now; otherwise login starts for a
		// result and onActivityResult decides what follows.
		if (!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpired()) {
			acessarLogin();
		} else {
			montaTela();
		}

	}

	protected void acessarLogin() {
		Intent dadosIntent = new Intent(getApplicationContext(),
				LoginActivity.class);
		// onActivityResult ignores this request code and looks only at resultCode.
		startActivityForResult(dadosIntent, 0);

		overridePendingTransition(R.drawable.slide_from_top,
				R.drawable.style_no_animation);
	}

	protected void montaTela() {
		Tracker t = GoogleAnalytics.getInstance(this).getTracker(
				"UA-XXXXXXXX-X");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "NovaFaturaActivity");
		// Sends one hit whose "&cd" screen name is NovaFaturaActivity.
		t.send(param);

		// The loop never breaks, so when several entries are CENTRALTAREFAS the last one wins; for
		// example, matches with ids 1 then 2 leave idRL at 2.
		for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
			if (sLogin.getMenu().getMenus().get(i).getMod()
					.equals("CENTRALTAREFAS")) {
				idRL = sLogin.getMenu().getMenus().get(i).getIds();
				opRL = sLogin.getMenu().getMenus().get(i).getOp();
				actionRL = sLogin.getMenu().getMenus().get(i).getAction();
			}
		}
		/**
		 * requisitando o CPF/CNPJ do cliente para a montagem da URL
		 * */
		RequisitaCPF req = new RequisitaCPF();
		// The argument is ignored. The task reads idRL and opRL from the fields, so it must start
		// after the loop above.
		req.execute("");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first steps through the WebView history; default handling, which closes the screen,
		// runs only when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Each call shows the overlay and replaces the retry listener, which hides the overlay and
	 * reloads the current page.
	 */
	private void showGenericError() {
		mGenericErrorView.setVisibility(View.VISIBLE);
		mGenericErrorView
				.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {

					@Override
					public void onTryAgain() {
						mGenericErrorView.setVisibility(View.GONE);

						if (wv != null) {
							wv.reload();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login the screen restarts so onCreate runs with the new session; a
		// cancel closes it, and any other code leaves it open.
		if (resultCode == RESULT_OK) {
			Intent dadosIntent = new Intent(getApplicationContext(),
					ConsultaFaturaWebviewActivity.class);
			startActivity(dadosIntent);
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	private class ConfirmacaoCompraClient extends WebViewClient {

		/**
		 * FaturaAnteriores.aspx leaves the WebView for the native invoice screen with
		 * LoginActivity's id, op and card index. Any other URL loads in this same WebView, and
		 * true is returned either way.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("NORLEVIK", "URL: " + url);

			if (url.contains("FaturaAnteriores.aspx")) {
				Intent consultaLancamentos = new Intent(getBaseContext(),
						ConsultaFaturaNativaActivity.class);
				// Failures here are only logged, and the intent still starts.
				try {
					consultaLancamentos
							.putExtra("id", LoginActivity.idConsultaFatura);
					consultaLancamentos
							.putExtra("op", LoginActivity.opConsultaFatura);
					consultaLancamentos
							.putExtra("indicecartaoselecionado",
									LoginActivity.indiceCartaoSelecionado);
				} catch (Exception e) {
					Log.d("Itau", e.getMessage());
				}

				startActivity(consultaLancamentos);

				// Finishing here means back from the native screen does not return to this page.
				finish();
				return true;
			}

			wv.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Only host-lookup failures are handled: the login singleton is cleared and the error
			// view shown. Other error codes change nothing.
			if (errorCode == ERROR_HOST_LOOKUP) {
				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}
				showGenericError();
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The one dialog is shown again for each new navigation and hidden in onPageFinished.
			if (loading != null) {
				if (!loading.isShowing()) {
					loading.show();
				}
			}
			Log.i("FATURA_WEB", "url " + url);

		}

		public void onPageFinished(WebView view, String url) {

			// On the unavailable-service page, three scripts each define and call a function that
			// hides every element whose id contains the given fragment: a back cell and two
			// tables.
			if (url.contains("ServicoIndisponivel.aspx")) {
				// Esconder o botão voltar quando o usuário tenta acessar a url
				// inválida.

				String js = "javascript:hideBackButton();function hideBackButton(){"
						+ " var list=document.getElementsByTagName(\"td\");"
						+ " for(i = 0; i < list.length; i++){"
						+ " if(list[i].id.indexOf(\"ctl00_ContentPlaceHolder1_tdVoltar\") != -1) {"
						+ " list[i].style.visibility=\"hidden\";" + " }" + "}}";

				// Esconder o botão configuração quando o usuário tenta acessar
				// a url inválida.

				String js2 = "javascript:hideConfigButton();function hideConfigButton(){"
						+ " var list=document.getElementsByTagName(\"table\");"
						+ " for(i = 0; i < list.length; i++){"
						+ " if(list[i].id.indexOf(\"ctl00_UCDefinicaoTecnologiaUsuario1_TbDefTecnoUsuarioB\") != -1) {"
						+ " list[i].style.visibility=\"hidden\";" + " }" + "}}";

				// Esconder o botão acesso quando o usuário tenta acessar a url
				// inválida.

				String js3 = "javascript:hideAccessButton();function hideAccessButton(){"
						+ " var list=document.getElementsByTagName(\"table\");"
						+ " for(i = 0; i < list.length; i++){"
						+ " if(list[i].id.indexOf(\"TbDefTecnoUsuario2\") != -1) {"
						+ " list[i].style.visibility=\"hidden\";" + " }" + "}}";

				// These run after the page has finished loading, so the target elements already
				// exist in the DOM.
				wv.loadUrl(js);
				wv.loadUrl(js2);
				wv.loadUrl(js3);

			}

			loading.hide();

		};

		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {

			// Clearing the singleton makes onRestart send the user back to login.
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}

			showGenericError();
			loading.hide();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Pairs with activityStart in onStart for activity tracking.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onStart() {

		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SingletonLogin sl = SingletonLogin.getInstance();
		// When the singleton was cleared while the screen was stopped, for example by the error
		// handlers, login opens and this activity finishes.
		if (sl == null) {
			Intent receivingActivity = new Intent(getApplicationContext(), LoginActivity.class);
			startActivityForResult(receivingActivity, 0);

			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onDestroy() {
		// Dismissing before destruction removes a dialog that may still be attached to the window.
		if (loading != null) {
			loading.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Requisita o CPF/CNPJ do cliente.
	 * 
	 * @see AsyncTask
	 * */
	class RequisitaCPF extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled and stays until onPageFinished, onReceivedSslError or
			// the null-result path hides it.
			loading = ProgressDialog.show(ConsultaFaturaWebviewActivity.this,
					null, getString(R.string.aguarde), false, false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				String operation = "UniversalDirect";
				String deviceid = Utilities
						.getDeviceID(getApplicationContext());

				String userId = LoginActivity.getFinalCartaoLogado();

				StringBuffer paramsStr = new StringBuffer();
				// pStr carries a query string, for example "ID=12&OP=3" when idRL is 12 and opRL
				// is 3.
				paramsStr.append("ID=" + idRL);
				paramsStr.append("&OP=" + opRL);

				String json = String
						.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }",
								deviceid, userId, paramsStr.toString(),
								Configuracao.getPsv(),
								Configuracao.getInfoAplicativo());

				// The reply is parsed as XML below.
				String logResponseRL = postJSONNoCache(operation, json);
				Log.i("NORLEVIK", "UniversalDirect response length: " + (logResponseRL != null ? logResponseRL.length() : 0));

				// PULL
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				// A null reply makes StringReader throw; the generic catch turns that into a null
				// result.
				xpp.setInput(new StringReader(logResponseRL));
				int eventType = xpp.getEventType();
				// End Pull

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {

						// next() moves onto the tag's text, and the second next() steps past it
						// before the loop advances. If the tag repeats, the last value wins.
						if (xpp.getName().equals("NUM-CPF-CNPJ-CLIE")) {
							xpp.next();
							frCPFCNPJ = xpp.getText();
							xpp.next();
						}

					}
					eventType = xpp.next();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				return null;
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao requisitar CPF em consula de fatura (WebView)", e);
				return null;
			}

			// May be null when the tag was absent, which leads to the same error path.
			return frCPFCNPJ;
		}

		protected void onPostExecute(String result) {
			// Null covers a failed request, a failed parse or a missing CPF/CNPJ: the dialog is
			// hidden and the retry view shown.
			if (result == null) {
				loading.hide();
				showGenericError();
				return;
			}

			// The first MENUUSABILIDADE entry wins because of the break. For example, ids 5 and 7
			// give "idApp=5&opApp=7&AppCartunista=1&idServ=…&isKony=S&frCPFCNPJ=…", and one
			// ApplicationGeral flag also adds an AppName pair.
			for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
				if (sLogin.getMenu().getMenus().get(i).getMod()
						.equals("MENUUSABILIDADE")) {
					strIdUsa = sLogin.getMenu().getMenus().get(i).getIds();
					strOpUsa = sLogin.getMenu().getMenus().get(i).getOp();
					if(ApplicationGeral.getInstance().isHipercard()) {
						params = "idApp=" + strIdUsa + "&opApp=" + strOpUsa
								+ "&AppCartunista=1&idServ=" + idServ
								+ "&AppName=Hipercard"
								+ "&isKony=S" + "&frCPFCNPJ=" + frCPFCNPJ;
					} else {
						params = "idApp=" + strIdUsa + "&opApp=" + strOpUsa
								+ "&AppCartunista=1&idServ=" + idServ
								+ "&isKony=S" + "&frCPFCNPJ=" + frCPFCNPJ;
					}
					break;
				}
			}
			
			Log.i("Webview", url);
			// The page load then runs through the client, whose onPageFinished hides the dialog.
			wv.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
			
		}
		
	}
}
