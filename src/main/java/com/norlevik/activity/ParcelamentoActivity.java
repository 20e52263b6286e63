/*
 * Shows the invoice installment flow in a WebView once a login check and a server availability
 * check have passed. onCreate sets up the WebView, then either sends the user to LoginActivity or
 * starts ObterDisponibilidadeParcelamento. That task's onPostExecute installs ParcelamentoClient
 * and calls montaTela, which builds a form body from the logged-in menu and posts it to the mobile
 * page. ParcelamentoClient adapts each finished page with injected JavaScript, and it closes the
 * screen on the login or exit pages. A progress dialog held in the loading field is shared by all
 * these steps, and a successful login restarts this activity with the same tagParcelamento extra.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Cache;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ParcelamentoActivity extends BaseMenuDrawerActivity {

	/**
	 * Sent as the idServ value of the POST body; onCreate sets it to NET_PARCELAR_FATURA or
	 * CONSULTA_PARCELAMENTO depending on the tag.
	 */
	protected String idUsabilidade;
	protected String url;
	protected String strOp;
	protected String strId;
	/**
	 * Form body posted by montaTela; it is only assigned when a MENUUSABILIDADE menu entry is
	 * found.
	 */
	private String params;
	private WebView wv;
	private GenericErrorView mGenericErrorView;
	private LinearLayout irpara_inicio, linear_indiponibilidade;
	private SingletonLogin sLogin;
	public Gson gson;
	/**
	 * One progress dialog shared by the availability task, montaTela and the page client, so every
	 * dismiss first checks that it is non-null and showing.
	 */
	private ProgressDialog loading;
	String logResponse, tagParcelamento;
	MenuCartaoLinkHelper mclh;

	/**
	 * Logout data taken from the SAIR menu entry in montaTela and used by the exit confirmation
	 * dialog.
	 */
	private String id_out, op_out, action_out, url_out;

	private TextView txtMsg;
	private SingletonMenu menuLateral;

	
	private static final String TAG = ParcelamentoActivity.class.getSimpleName();
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setContentView(R.layout.usabilidade_activity);

		this.configActionBar(actionBar);

		Log.i("ITAU", "[Activity] Parcelamento de Fatura");
		this.getSupportActionBar().setTitle(this.getString(R.string.titulo_parcelamento));
		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
		wv = (WebView) findViewById(R.id.parcelamento_webview);
		linear_indiponibilidade = (LinearLayout) findViewById(R.id.linear_indiponibilidade);

		irpara_inicio = (LinearLayout) findViewById(R.id.irpara_inicio);
		irpara_inicio.setOnClickListener(onClickInicio());
		sLogin = SingletonLogin.getInstance();
		
		// Forwarded to LoginActivity and to the restarted instance, so the same flow is chosen
		// after login.
		tagParcelamento = getIntent().getStringExtra("tagParcelamento");
		
		idUsabilidade = "";
		url = "";
		strOp = "";
		strId = "";
		
		// Target of the first POST only; later pages are navigated inside the WebView by
		// ParcelamentoClient.
		url = Configuracao.getUrl() + "vsnet/wap2/mobile.asp";

		// JavaScript must be on because onPageFinished runs its page changes as javascript: URLs.
		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wvSettings.setUserAgentString(Configuracao.getUserAgent());

		// Without a valid login or with an expired service session nothing is loaded; the screen
		// waits for LoginActivity's result in onActivityResult.
		if (!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpired()) {
			acessarLogin();
		}else{	
			// Montar URL do parcelamento. Abrir URL ao finalizar consultas 
			
			if (tagParcelamento.equals("NET_PARCELAR_FATURA"))
				idUsabilidade = "NET_PARCELAR_FATURA";
			else
				idUsabilidade = "CONSULTA_PARCELAMENTO";
				
			// Executar o WS para verificar se o parcelamento
			// esta disponivel antes de montar a tela
			
			new ObterDisponibilidadeParcelamento().execute();
		}
		
		menuLateral = SingletonMenu.getInstance(); 
		
	}

	/**
	 * Must run after login, because it reads the menu list from sLogin. Each entry is checked, so
	 * a later MENUUSABILIDADE or SAIR match overwrites an earlier one. For example, ids "12", op
	 * "7" and idUsabilidade CONSULTA_PARCELAMENTO give params
	 * "idApp=12&opApp=7&AppCartunista=1&idServ=CONSULTA_PARCELAMENTO".
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void montaTela() {
		// Google Analytics
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "Parcelamento");
		GoogleAnalyticsUtils.sendTracker(param, this);		
		

		for (int i=0; i < sLogin.getMenu().getMenus().size(); i++){
			if (sLogin.getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")){	
				strId = sLogin.getMenu().getMenus().get(i).getIds();
				strOp = sLogin.getMenu().getMenus().get(i).getOp();
				params = "idApp="+strId+"&opApp="+strOp+"&AppCartunista=1&idServ="+idUsabilidade;
			}

			if(sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")){
				id_out  = sLogin.getMenu().getMenus().get(i).getIds();
				op_out  = sLogin.getMenu().getMenus().get(i).getOp();
				action_out  = sLogin.getMenu().getMenus().get(i).getAction();
			}
			
		}
		
		// Logout address, built from the SAIR entry's action; the exit dialog posts to it.
		url_out = "https://ww70.card.example/" + action_out;

		// Dismissed by ParcelamentoClient.onPageFinished once the first page has loaded.
		loading = ProgressDialog.show(this, null,
				getString(R.string.aguarde), false, false);

		// Montar URL e Abrir
		wv.setVisibility(View.VISIBLE);
		
		// The form body is sent as UTF-8 bytes, so the page opens with the menu ids and the chosen
		// service already set.
		wv.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
	}

	@Override
	public void configActionBar(ActionBar actionBar) {

		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	/**
	 * The superclass takes the key on the card selection step or the consultation details step, or
	 * when the previous history entry is the initial mobile.asp page, so the WebView never returns
	 * to the entry POST. Otherwise the back key steps back through the WebView history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepta botao voltar do Smartphone, e volta para a etapa anterior
		// do WebView quando possivel

		WebBackForwardList mWebBackForwardList = wv.copyBackForwardList();
		String lastUrl = "";

		if (mWebBackForwardList.getSize() > 0) {
			WebHistoryItem item = mWebBackForwardList
					.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);

			if (item != null) {
				lastUrl = item.getUrl();

				if (wv.getUrl().contains(
						"/Parcelamento_Fatura.aspx?passo=PARCELA_SELECAO_CARTAO") 
						       || wv.getUrl().contains("/ParcelamentoFaturaConsulta.aspx?passo=CONS_FAT_PARC_DETALHES") || 
						       lastUrl.contains("mobile.asp"))
					return super.onKeyDown(keyCode, event);
				else if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& wv.canGoBack()) {

					wv.goBack();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses request code 0; onActivityResult handles the result whatever the code.
	 */
	protected void acessarLogin() {
		Intent i = new Intent(getApplicationContext(), LoginActivity.class);

		i.putExtra("tagParcelamento", tagParcelamento);
		
		startActivityForResult(i, 0);
		overridePendingTransition(R.drawable.slide_from_top,
				R.drawable.style_no_animation);
	}

	/**
	 * The retry action hides the error view and reloads the page that is currently in the WebView.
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

	/**
	 * Asks the page to pass the inner markup of its html element to window.Mobile.showHTML.
	 */
	public static void execJsShowHTML(WebView webview, String js) {

		webview.loadUrl("javascript:"
				+ "window.Mobile.showHTML"
				+ "(document.getElementsByTagName('html')[0].innerHTML);");
	}

	/**
	 * After a successful login, a fresh instance with the same tag is started so that onCreate
	 * runs again with a valid session. A cancelled login just closes the screen.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			Intent i = new Intent(getApplicationContext(),
					ParcelamentoActivity.class);
			
			i.putExtra("tagParcelamento", tagParcelamento);
			
			startActivity(i);
			finish();
			overridePendingTransition(R.drawable.slide_in_up,
					R.drawable.slide_in_down);
		}		
		else if (resultCode == Activity.RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Only the sair item is handled; any other item returns false so the superclass or the system
	 * can act on it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.sair:
			// Criar dialog then logout
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
			adBuilder.setMessage(
					"Tem certeza que deseja sair?");
			adBuilder.setCancelable(true);
			adBuilder.setPositiveButton(getString(R.string.sim),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MensagemErro msgErro = null;

							try {
								// Posts the logout with id_out and op_out, which montaTela
								// collected. The login singleton is cleared whether the post fails
								// or not. On an error, the message is shown and the screen stays
								// open; on success, the screen finishes.
								Http.postIDOPNoCache(url_out, id_out, op_out, null, null);
							} catch (final IOException e) {
								msgErro = new MensagemErro();
								msgErro.setErroMsg(e.getMessage());
								Log.e(TAG, e.getMessage(), e);
							} catch (final Exception e) {
								msgErro = new MensagemErro();
								msgErro.setErroMsg(e.getMessage());
								HockeyAppTracker.saveException("Erro ao confirmar sa\u00edda do parcelamento", e);
							}

							
							SingletonLogin.setInstanceNull();

							if (msgErro != null) {
								Utils.showAlertaGenerico(
										ParcelamentoActivity.this, msgErro);
							} else {
		
								finish();

							}

						}
					});

			adBuilder.setNegativeButton(getString(R.string.nao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog ad = adBuilder.create();
			ad.show();
			break;

		default:
			handled = false;
			break;
		}

		return handled;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * If the login singleton was cleared by logout, a host-lookup or SSL error or the login page,
	 * coming back to this screen opens login and finishes this instance.
	 */
	@Override
	public void onRestart() {
		
		super.onRestart();
		
		SingletonLogin sl = SingletonLogin.getInstance();

		if (sl == null) {
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivityForResult(i, 0);
			finish();
		}
	}

	/**
	 * Keeps navigation inside the WebView and adapts each page after it loads.
	 */
	private class ParcelamentoClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean handled;
			// Any URL other than the ItemMenu page is loaded in this same WebView. Reaching the
			// ItemMenu page closes the activity instead.
			if (!(url.contains("/ItemMenu.aspx?DES_UNVL_SERV_DISI_CLIE"))) {
				view.loadUrl(url);
				handled = true;
			} else {
				finish();
				handled = false;
			}
			return handled;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only host lookup failures are handled here: the session is cleared and the error
			// view is shown. Other error codes change nothing.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {

				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}
				showGenericError();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			
			try {
				// Reaching LoginPF.aspx means the web session has ended, so the local login and
				// the cache are cleared and the screen closes.
				if (url.contains("LoginPF.aspx")) {
					SingletonLogin.setInstanceNull();
					Cache.clearAll();
					finish();
				} else {
					// Esconder Titulo
					String hideTitleMethod = "javascript:hideTitleMethod();"
							+ "function hideTitleMethod(){ var list=document.getElementsByTagName(\"span\"); for(i = 0; i < list.length; i++){ if(list[i].id.indexOf(\"lblTitulo\") != -1) { list[i].style.visibility=\"hidden\"; }}}; ";

					// Esconder botao voltar
					String hideBackButton = "javascript:hideBackButton();"
							+ "function hideBackButton(){ var list=document.getElementsByTagName(\"input\"); for(i = 0; i < list.length; i++){ if(list[i].id.indexOf(\"btnVoltar\") != -1) { list[i].style.visibility=\"hidden\"; }}}";

					// Envio returno para parcelamento
					String doPostBack = "javascript:var theForm = document.forms['aspnetForm'];"
							+ "function __doPostBack(eventTarget, eventArgument) {"
							+ "if (!theForm.onsubmit || (theForm.onsubmit() != false)) {"
							+ "theForm.submit();" + "}" + "}";

					// Select box change returno handle
					String selectBox = "javascript:var mySelects = document.getElementsByTagName('select');"
							+ "for(var i = 0; i < mySelects.length; i++) {"
							+ "    var selId = mySelects[i].id;"
							+ "    mySelects[i].onchange=function(){__doPostBack(this.id, '')};}";

					// Tag link handle
					String tagA = "javascript:var tagA = document.getElementsByTagName('a');"
							+ "for(var i = 0; i < tagA.length; i++) {"
							+ "    var tagAId = tagA[i].id;"
							+ "    tagA[i].href=\"javascript:__doPostBack('\" + tagAId + \"', '')\";}";

					// Insere um input image para o click no ever ser null no
					// WS
					String inputSS = "javascript: var th = document.getElementById('ctl00_ContentPlaceHolder1_divSS');"
							+ "var s = document.createElement('input');"
							+ "s.setAttribute('type','image');"
							+ "s.setAttribute('name','ctl00$ContentPlaceHolder1$btnEnvioSS');"
							+ "s.setAttribute('id','ctl00_ContentPlaceHolder1_btnEnvioSS');"
							+ "s.setAttribute('style','height:100%;width:100%;opacity:0.0; filter: alpha(opacity=1);z-index:50;position:absolute');"
							+ "th.insertBefore(s, th.firstChild);";

					// Same as inputSS, but for the divCS container: an invisible full-size image
					// input is placed in front so that a tap submits btnEnvioCS.
					String inputCS = "javascript: var ths = document.getElementById('ctl00_ContentPlaceHolder1_divCS');"
							+ "var ss = document.createElement('input');"
							+ "ss.setAttribute('type','image');"
							+ "ss.setAttribute('name','ctl00$ContentPlaceHolder1$btnEnvioCS');"
							+ "ss.setAttribute('id','ctl00_ContentPlaceHolder1_btnEnvioCS');"
							+ "ss.setAttribute('style','height:100%;width:100%;opacity:0.0; filter: alpha(opacity=1);z-index:50;position:absolute');"
							+ "ths.insertBefore(ss, ths.firstChild);";
					
					// Each script runs as its own javascript: URL, and order matters: doPostBack
					// defines __doPostBack before selectBox and tagA install handlers that call
					// it.
					wv.loadUrl(hideTitleMethod);
					wv.loadUrl(hideBackButton);
					wv.loadUrl(doPostBack);
					wv.loadUrl(selectBox);
					wv.loadUrl(tagA);
					wv.loadUrl(inputSS);
					wv.loadUrl(inputCS);

					// This closes the dialog opened by montaTela once the first page is ready; on
					// later pages it is usually no longer showing.
					if (loading != null && loading.isShowing())
						loading.dismiss();
				
				}
			} catch (final Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			// The failed load is cancelled, then the session is cleared and the error view shown,
			// as for a host lookup failure.
			handler.cancel();
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}
			showGenericError();
		}
	}// Fim WebClient

	/**
	 * The back key either steps through the WebView history in onKeyDown or reaches this method
	 * and closes the screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Up navigation just finishes this screen; returning null means no parent intent is started.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {

		finish();
		return null;
	}

	/**
	 * The home shortcut logs a UI event, opens the timeline and finishes this screen.
	 */
	private View.OnClickListener onClickInicio() {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				EasyTracker.getInstance(ParcelamentoActivity.this.getApplicationContext()).
				send(MapBuilder.createEvent("ui_action", "select_row", "Parcelamento_HomeLogada", null).build());
				
				startMainActivity(TimeLineActivity.class);
				
				finish();
			}
		};
	}

	@Override
	protected void onResume() {

		super.onResume();
		setMainScreen(false);
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "ParcelamentoActivity");
	}

	/**
	 * Runs the availability check off the main thread: onPreExecute shows the shared dialog, and
	 * onPostExecute decides whether the WebView is built.
	 */
	class ObterDisponibilidadeParcelamento extends AsyncTask<String, String, JSONObject> {

		Bitmap bitmap;

		@Override
		protected void onPreExecute() {

			loading = ProgressDialog.show(ParcelamentoActivity.this, null,
					getString(R.string.aguarde), false, false);

			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			JSONObject jsonRetorno = null;

			try {
				// The request body is a JSON string with the device id and the logged-in card id.
				// CryptoHandler handles it under the ValidaPeriodoParcelamentoNorlevik service
				// name, and getData returns the reply text.
				Configuration.setServer(Configuracao.getUrl());
				String userAgent = Configuracao.getUserAgent();
				String deviceID = Utilities.getDeviceID(getApplicationContext());
				String userID = LoginActivity.getFinalCartaoLogado();
				String json = "{\"deviceId\":\"" + deviceID
						+ "\",\"userId\":\"" + userID + "\"}";
				
				// Marca o servico como chamado na sessao
				ApplicationGeral.serviceSessionCalled();

				RequestProperties requestProperties = new RequestProperties(
						json, "ValidaPeriodoParcelamentoNorlevik", userAgent);
				CryptoHandler ch = new CryptoHandler(requestProperties, userID,
						"ValidaPeriodoParcelamentoNorlevik");
				String ret = ch.getData();

				Log.i("NORLEVIK", "ValidaPeriodoParcelamentoNorlevik: " + ret);

				try {
					// A reply that is not valid JSON becomes null, just like an IO or other
					// failure, so onPostExecute still builds the screen.
					jsonRetorno = new JSONObject(ret);
				} catch (JSONException e) {

					jsonRetorno = null;
				}

			} catch (final IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (final Exception e) {
				HockeyAppTracker.saveException(
						"Erro ao requisitar servi\u00e7o que valida o per\u00edodo de parcelamento", e);
			}

			return jsonRetorno;
		}// Fim do doInBackground

		/**
		 * A null result means the check failed or could not be read, and the screen is still
		 * built. Only "liberado" equal to "S" counts as available; any other value shows the
		 * server's "mensagem" instead of the WebView. A missing key throws JSONException, which is
		 * printed and then handled like a null result.
		 */
		protected void onPostExecute(JSONObject retorno) {

			// sLogin is read again because montaTela takes the menu list from it.
			sLogin = SingletonLogin.getInstance();

			try {
				if (retorno == null) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					// The client is set before montaTela posts, so onPageFinished already runs for
					// the first page.
					wv.setWebViewClient(new ParcelamentoClient());
					montaTela();
				} else {
					if (retorno.getString("liberado").equals("S")) {
						
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
						// The page client is installed right before the page is
						// loaded.
						wv.setWebViewClient(new ParcelamentoClient());
						linear_indiponibilidade.setVisibility(View.GONE);

						montaTela();
					} else {
						// This local variable hides the txtMsg field; the server's text goes into
						// the unavailability panel.
						TextView txtMsg = (TextView) findViewById(R.id.text_parcelamento_indisponivel);
						txtMsg.setText(retorno.getString("mensagem"));

						wv.setVisibility(View.GONE);
						linear_indiponibilidade.setVisibility(View.VISIBLE);

						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
					}
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				wv.setWebViewClient(new ParcelamentoClient());
				montaTela();
			}
		}// Fim do onPostExecute

	}// Fim da busca de disponibilidade

}
