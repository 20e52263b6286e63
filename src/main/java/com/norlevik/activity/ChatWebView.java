/*
 * Second chat screen that loads its page into the WebView from its own layout instead of reusing a
 * stored one. onCreate configures that WebView and a loading dialog, then either starts login or
 * calls montaTela, which reads values from the menu items and posts the session parameters to
 * ChatMobile/Home2. When ApplicationGeral.isNorlevik() is true, the POST also carries customer
 * data from the ChatAtendimento extra. WVWebViewClient handles navigation, errors and the dialog,
 * and it stores the WebView in ApplicationGeral once Home2 finishes. The home button and the login
 * result both check shared state to choose between ending the chat and leaving.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.daldadex.util.Log;
import com.norlevik.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.ChatAtendimento;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * Activity que exibe a tela de Chat.<br>
 * <br>
 * Caso não esteja logado, direciona para o login.
 * 
 */
public class ChatWebView extends BaseMenuDrawerActivity {
	
	/**
	 * Used both as the POST target and as the URL whose finished load stores the WebView globally.
	 */
	private static final String URL_ATENDIMENTO = "ChatMobile/Home2";

	private WebView wv;
	private ProgressDialog loading;
	private FrameLayout frameLayout;
	private GenericErrorView mGenericErrorView;
	protected String url;
	/**
	 * strId and strOp come from the MENUUSABILIDADE menu item, and id_out, op_out and action_out
	 * from SAIR. montaTela sets them, and when several items share a mod, the last one wins.
	 */
	protected String strId;
	protected String strOp;
	private String id_out;
	private String op_out;
	private String url_out;
	private String action_out;
	private SingletonLogin sLogin;
	private boolean openHome;
	/**
	 * Set only when the intent carries a chatAtendimento extra; getParametersData reads it on the
	 * isNorlevik branch.
	 */
	private ChatAtendimento chatAtendimento;
	private ImageButton imageButton;
	
	public static final String EXTRA_INDICECARTAOSELECIONADO_NAME = "indicecartaoselecionado";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEnableChatIconOnActionBar(true);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setContentView(R.layout.chat_webview);

		if (this.getIntent().getSerializableExtra("chatAtendimento") != null) {
			this.chatAtendimento = (ChatAtendimento) getIntent().getSerializableExtra("chatAtendimento");
		}

		configActionBar(actionBar);
		this.openHome = getIntent().getBooleanExtra("openHome", false);
		sLogin = SingletonLogin.getInstance();

		this.getSupportActionBar().setTitle("Chat");

		Log.i("BANK", "[Activity] Chat Web View");
		this.getSupportActionBar().setTitle("");
		// Shown before the login check. After that, onPageStarted reopens it and onPageFinished
		// dismisses it for each page.
		loading = ProgressDialog.show(ChatWebView.this, null, getString(R.string.aguarde), false, false);
		this.wv = (WebView) findViewById(R.id.chat_webview);
		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
		wv.setWebViewClient(new WVWebViewClient());
		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The WebView is configured before this check, but nothing is posted until login succeeds.
		// acessarLogin leaves this activity open, and onActivityResult decides what happens when
		// login returns.
		if (!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpired()) {
			acessarLogin();
			return;
		}

		centerActionBarTitle();
		this.montaTela();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void montaTela() {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "ChatWebView");
		GoogleAnalyticsUtils.sendTracker(param, this);

		byte[] data = getParametersData();

		// Scans every menu item and calls getMod().equals on each one, so no item may return a
		// null mod.
		for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
			if (sLogin.getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")) {
				this.strId = sLogin.getMenu().getMenus().get(i).getIds();
				this.strOp = sLogin.getMenu().getMenus().get(i).getOp();
			}
			if (sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")) {
				this.id_out = sLogin.getMenu().getMenus().get(i).getIds();
				this.op_out = sLogin.getMenu().getMenus().get(i).getOp();
				this.action_out = sLogin.getMenu().getMenus().get(i).getAction();
			}
		}

		// Posts the parameter bytes to the base URL plus Home2.
		wv.postUrl(Configuracao.getUrl() + URL_ATENDIMENTO, data);
		Log.i("A url e ", URL_ATENDIMENTO);
		// Concatenating a byte array logs its type and identity hash, not the body that was sent.
		Log.i("A url e ", "Dados " + data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean rslt = super.onCreateOptionsMenu(menu);
		esconderBotoesChat();
		return rslt;
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	/**
	 * Método que monta os parâmetros enviados no POST do chat.
	 */
	private byte[] getParametersData() {
		// IDSession is characters 4 to 31 of the first menu item's ids, so those ids must be at
		// least 32 characters long.
		ItemLinkHelper itemLinkHelper = SingletonLogin.getInstance().getMenu().getMenus().get(0);
		String session = itemLinkHelper.getIds().substring(4, 32);
		String parametros = "F0A58253B19DED20944993761A3BF405A0826305C8A9355537FB626E827FD819A9F5286B79213F99F954625FF29F7C12ECFBB7AFEF50902440399D5842DC9B603125C88D13482D09";
		String all;
		
		// On this branch, the customer name, message, selected card and reason pass through
		// encodeParam, while the session and the fixed Parametros value are sent as they are.
		if (ApplicationGeral.getInstance().isNorlevik()) {
			all = String.format("IDSession=%s&Parametros=%s&NomeCliente=%s&MsgCliente=%s&CartaoCliente=%s&NomeApp=%s&Subject=%s",
							session, parametros,
							encodeParam(chatAtendimento.getNomeCliente()),
							encodeParam(chatAtendimento.getMensagemUsuario()),
							encodeParam(chatAtendimento.getCartaoSelecionado()),
							ApplicationGeral.getInstance().isNorlevik() ? "Norlevik" : "Credicard",
							encodeParam(this.chatAtendimento.getMotivo())
							);	
		} else {
			all = String.format("Parametros=%s&IDSession=%s&NomeApp=%s", parametros, session, ApplicationGeral.getInstance().isNorlevik() ? "Norlevik" : "Credicard");
		}
		return EncodingUtils.getBytes(all, "BASE64");
	}

	/**
	 * String.valueOf turns null into the text null before encoding, and for example "Ana Silva"
	 * becomes "Ana+Silva". The catch branch returns the raw text, but every Java platform must
	 * support UTF-8.
	 */
	private String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// Only the field is cleared; a reference that onPageFinished saved in ApplicationGeral is
		// left in place.
		this.wv = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		setMainScreen(false);		
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "ChatActivity");
	}

	private void fillViewFromActionBar(View customView) {
		imageButton = (ImageButton) customView.findViewById(R.id.icon_voltar);
	}
	
	/**
	 * Follows the same navigation rule as the other chat screen: links load inside the view, and
	 * the end-of-chat URL only clears the global WebView reference.
	 */
	private class WVWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("BANK", "shouldOverrideUrlLoading in url:" + url);

			if (isExitUrl(url)) {
				removeWebviewGlobalState();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		private void removeWebviewGlobalState() {
			ApplicationGeral.getInstance().setWebViewChat(null);
		}

		private boolean isExitUrl(String url) {
			return url.endsWith("/ChatMobile/Atendimento/encerrada");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			Log.d("BANK", "onReceivedError errorCode::" + errorCode + " description:" + description);

			// On a host lookup failure, the login singleton is cleared as well before the error
			// view is shown.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}
				showGenericError();
			}

		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("BANK", "onPageStarted url:" + url);

			// A dialog is reopened for a page start only while none is showing and the WebView
			// field is still set.
			if (!loading.isShowing() && wv != null) {
				loading = ProgressDialog.show(ChatWebView.this, null, getString(R.string.aguarde), false, false);
			}
			if (url.equalsIgnoreCase("http://mobile.bank.example/iph/aplicativos/cards/pop.jsp")) {
				ChatWebView.this.finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("BANK", "onPageFinished url:" + url);
			
			ApplicationGeral.getInstance().salvarUltimoUrlChat(url);

			if (loading.isShowing() && loading != null) {
				loading.dismiss();
			}
			// An exact match on base URL plus Home2 stores this screen's WebView globally.
			if (url.equals(Configuracao.getUrl() + URL_ATENDIMENTO)) {
				Log.d("BANK", "salvando webview para utilização posterior");
				ApplicationGeral.getInstance().setWebViewChat(wv);
			}
		}
	}

	private void showGenericError() {
		mGenericErrorView.setVisibility(View.VISIBLE);
		mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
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
	 * Override para tratar o botão 'home'.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Utils.hideVirtualKeyboard( this);
			
			// The choice depends on the WebView stored in ApplicationGeral, not on this activity's
			// wv, so the confirm dialog appears only while some chat WebView is stored there.
			WebView webView = ApplicationGeral.getInstance().getWebViewChat();
			if (webView != null) {
				
				DialogUtis.alertDialogConfirm(this, -1, getString(R.string.encerrar_chat_title), getString(R.string.deseja_encerrar), getString(R.string.sim_encerrar), onClickConfirmarEncerrarChat(webView), getString(R.string.cancelar), null);
			} else {
				actionClickMenuItem(getPostionAtual());
			}
			break;
		}

		// After this handling the base class still receives the item, including the home case.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * After the chat ends, the screen moves to the base class's current menu position instead of
	 * finishing.
	 */
	private Runnable onClickConfirmarEncerrarChat(final WebView wv) {
		return new Runnable() {
			
			@Override
			public void run() {
				wv.loadUrl("javascript: EncerrarChatApp()");
				ApplicationGeral.getInstance().encerrarWebViewChat();
				ChatWebView.this.actionClickMenuItem(ChatWebView.this.getPostionAtual());
			}
		};
	}

	/**
	 * Método chamado quando uma activity for finalizada
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When habilitaChatNativo is true, the native chat opens whatever the login result code
		// was. Otherwise RESULT_OK starts ChatActivity, not this class, and closes this screen.
		if (habilitaChatNativo()){
			abrirChat();
		}else if (resultCode == RESULT_OK ) {
			Intent i = new Intent(getApplicationContext(), ChatActivity.class);
			startActivity(i);
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Invoca LoginActivity.
	 */
	protected void acessarLogin() {
		// This screen is not finished here, so it is still there to receive the login result in
		// onActivityResult.
		startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), RESULT_CANCELED);
		overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
	}
	
}
