/*
 * Hosts the chat screen inside the side-menu base activity. onCreate sends the user to login when
 * there is no login session or the service session has expired, opens the native chat when
 * habilitaChatNativo allows it, and otherwise builds a WebView page. montaTela reuses a WebView
 * kept in ApplicationGeral, or creates one and posts the session parameters to the chat home. The
 * inner WVWebViewClient drives the loading dialog, stores the WebView globally once the attendance
 * page finishes, and clears it on the exit URL. Home and back both go through callDialog, which
 * asks for confirmation before ending an open chat.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.daldadex.util.Log;
import com.norlevik.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import org.apache.http.util.EncodingUtils;

/**
 * Activity que exibe a tela de Chat.<br>
 * <br>
 * Caso não esteja logado, direciona para o login.
 * 
 */
public class ChatActivity extends BaseMenuDrawerActivity {

	SingletonLogin sLogin;
	private boolean openHome;
	/**
	 * Path relative to Configuracao.getUrl(). When a page finishes at exactly that base plus this
	 * path, the WebView is kept in ApplicationGeral for later screens.
	 */
	private static final String URL_ATENDIMENTO = "ChatMobile/Atendimento/Index";
	/**
	 * Either a new WebView or the one stored in ApplicationGeral. It stays null on the login and
	 * native-chat paths, and callDialog relies on that to skip the confirm dialog.
	 */
	private WebView webView;
	private ProgressDialog loading;
	/**
	 * Container for both the WebView and the error view; it is only assigned in montaTela.
	 */
	private FrameLayout frameLayout;
	private GenericErrorView mGenericErrorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEnableChatIconOnActionBar(true);
		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle( "" );
	    LayoutInflater li = LayoutInflater.from(this);
	    
	    // The chat layout is inflated with no parent and then added into content_frame of the
	    // side-menu layout, so R.id.frame can be found once it is added.
	    View contentView = li.inflate(R.layout.chat_activity, null, false);
	    
	    ViewGroup mcontent = (ViewGroup) this.findViewById(R.id.content_frame);
	    
	    View viewCustom =  li.inflate(R.layout.chat_action_bar, null);
	        	
	    getSupportActionBar().setCustomView(viewCustom);
	    getSupportActionBar().setDisplayShowCustomEnabled(true);
	    
	    mcontent.addView(contentView);
		this.openHome = getIntent().getBooleanExtra("openHome", false);

		// If getInstance throws, the error is only logged; sLogin stays null and is passed as is
		// to Utils.isLogado below.
		try {
			this.sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("ChatActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		
		// Login comes first; the native-chat check runs only for a logged, unexpired session.
		if (!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpired()) {
			acessarLogin();
		} else {
			if (habilitaChatNativo()) {
				abrirChat();
			} else {
				// montaTela must run before setupGenericErrorView, because the error view is added
				// to frameLayout, which montaTela assigns.
				montaTela(); 
				setupGenericErrorView();
			}
		}
		
		// The page is registered on every path, including the one that has just finished for
		// login.
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Chat");
	}

	private void setupGenericErrorView() {
		mGenericErrorView = new GenericErrorView(this);
		mGenericErrorView.setVisibility(View.GONE);
		android.widget.RelativeLayout.LayoutParams ll = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mGenericErrorView.setLayoutParams(ll);
		frameLayout.addView(mGenericErrorView);
	}

	@Override
	protected void onDestroy() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// A View can have only one parent, so the WebView is detached here; a copy still stored in
		// ApplicationGeral can then be added to a new frame by a later montaTela.
		if (frameLayout!=null && webView!=null){
			frameLayout.removeView(webView);
		}
		webView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {

		super.onRestart();

		// On returning to the screen, a null login singleton starts login and closes this
		// activity. If getInstance throws, the singleton is cleared and the activity closes.
		try {
			SingletonLogin sl = SingletonLogin.getInstance();
			if (sl == null) {
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), RESULT_CANCELED);
				this.finish();
			}
		} catch (Exception e) {
			SingletonLogin.setInstanceNull();
			this.finish();
			Log.printStackTrace(e);
		}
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean rslt = super.onCreateOptionsMenu(menu);
		// Runs after the base menu is created, so esconderBotoesChat acts on the items that were
		// just added.
		esconderBotoesChat();
		return rslt;
	}
	
	/**
	 * Método que monta os parâmetros enviados no POST do chat.
	 */
	private byte[] getParametersData() {
		// IDSession is characters 4 to 31 of the first menu item's ids, 28 characters in all. For
		// a 40-character ids string it is indexes 4 through 31, and ids shorter than 32 characters
		// throw StringIndexOutOfBoundsException. The app name follows ApplicationGeral's two
		// flags, checked in order, with a default when neither is set.
		ItemLinkHelper itemLinkHelper = SingletonLogin.getInstance().getMenu().getMenus().get(0);
		String session = itemLinkHelper.getIds().substring(4, 32);
		String parametros = "F0A58253B19DED20944993761A3BF405A0826305C8A9355537FB626E827FD819A9F5286B79213F99F954625FF29F7C12ECFBB7AFEF50902440399D5842DC9B603125C88D13482D09";
		String appName;
		if (ApplicationGeral.getInstance().isHipercard()) {
			appName = "Hipercard";
		} else if (ApplicationGeral.getInstance().isCredicard()) {
			appName = "Credicard";
		} else {
			appName = "Norlevik";
		}
		
		// The three values are joined without URL encoding into a form-style string, and the bytes
		// become the body for WebView.postUrl.
		return EncodingUtils.getBytes(String.format("Parametros=%s&IDSession=%s&NomeApp=%s", parametros, session, appName), "BASE64");
	}
	
	/**
	 * Método que exibe uma tela de loading e carrega o chat na web view.
	 */
	@SuppressLint("NewApi")
	private void montaTela() {
		Log.d("BANK","FillActivity");
		// A stored WebView skips the dialog, the settings and the POST, so the chat page already
		// running is shown as it was.
		webView = ApplicationGeral.getInstance().getWebViewChat();
		if (webView==null) {
			//se já existe um webview, evitar carregar novamente
			loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
			
			webView = new WebView(this);
			byte[] postData = getParametersData();
			WebSettings ws = webView.getSettings();

			webView.setWebViewClient(new WVWebViewClient());
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				// Remote debugging of web contents follows the app's debuggable flag; this API
				// exists only from KitKat on.
				WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
			
			
			ws.setJavaScriptEnabled(true);
			ws.setUserAgentString(Configuracao.getUserAgent());
			ws.setJavaScriptCanOpenWindowsAutomatically(true);

			// The POST targets ChatMobile/Home. The view is stored globally only later, when a
			// page finishes at URL_ATENDIMENTO.
			webView.postUrl(Configuracao.getUrl() + "ChatMobile/Home", postData);
		}
		frameLayout = (FrameLayout) findViewById(R.id.frame);
		// The WebView is added here on every call, whether new or reused, and onDestroy detaches
		// it again.
		frameLayout.addView(webView);
	}
	
	private void showGenericError(){
		// The retry listener hides the error view and reloads the current page if the WebView
		// still exists.
		mGenericErrorView.setVisibility(View.VISIBLE);
		mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
			@Override
			public void onTryAgain() {
				mGenericErrorView.setVisibility(View.GONE);
				if(webView!=null){
					webView.reload();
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
			
			callDialog();
			
			break;
		}

		// Reports every item as handled, so the base class never processes any menu item on this
		// screen.
		return true;
	}

	private void callDialog() {
		
		// With a WebView on screen, the confirm action is onClickConfirmarEncerrarChat and cancel
		// does nothing. Without one (the login or native-chat path), the base class's current menu
		// position is opened instead.
		if (webView != null) {
			DialogUtis.alertDialogConfirm(this, -1, getString(R.string.encerrar_chat_title), getString(R.string.deseja_encerrar), getString(R.string.sim_encerrar), onClickConfirmarEncerrarChat(webView), getString(R.string.cancelar), null);
		} else {
			actionClickMenuItem(getPostionAtual());
		}
		
	}

	/**
	 * Runs the page's EncerrarChatApp script, calls encerrarWebViewChat on ApplicationGeral, then
	 * finishes this activity.
	 */
	private Runnable onClickConfirmarEncerrarChat(final WebView wv) {
		return new Runnable() {
			
			@Override
			public void run() {
				wv.loadUrl("javascript: EncerrarChatApp()");
				ApplicationGeral.getInstance().encerrarWebViewChat();
				
				ChatActivity.this.finish();
			}
		};
	}

	/**
	 * Método chamado quando uma activity for finalizada
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK restarts ChatActivity from scratch and closes this instance, RESULT_CANCELED
		// only closes it, and any other code leaves it open.
		if (resultCode == RESULT_OK) {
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
		// Finishing right after starting login keeps this screen off the back stack under the
		// login screen.
		Intent intent = LoginActivity.buildIntent(this);
		startActivityForResult(intent, RESULT_CANCELED);
		overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		 callDialog();
	}
	
	/**
	 * Keeps navigation inside this WebView: every link is loaded by the view itself and reported
	 * as handled. The end-of-chat URL is the one exception; it loads nothing and only clears the
	 * global WebView reference.
	 */
	private class WVWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("BANK","shouldOverrideUrlLoading in url:"+url);

			if(isExitUrl(url)){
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
			
			Log.d("BANK","onReceivedError errorCode::"+errorCode+" description:"+description);
			
				// Only host lookup failures show the error view; every other error code is just
				// logged.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					showGenericError();
					
				}
			
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("BANK","onPageStarted url:"+url);

			// A new dialog opens for each page start whenever none is showing, so a chain of
			// redirects shows a single dialog.
			if (!loading.isShowing() && webView!= null) {
				loading = ProgressDialog.show(ChatActivity.this, null, getString(R.string.aguarde), false, false);
			}
			// Starting to load this fixed pop.jsp address closes the chat screen at once.
			if (url.equalsIgnoreCase("http://mobile.bank.example/iph/aplicativos/cards/pop.jsp")) {
				ChatActivity.this.finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("BANK","onPageFinished url:"+url);
			
			// Every finished URL is handed to ApplicationGeral.salvarUltimoUrlChat.
			ApplicationGeral.getInstance().salvarUltimoUrlChat(url);
			
			if (loading.isShowing() && loading != null) {
				loading.dismiss();
			}
			// This is an exact string comparison, so a query string or a trailing slash after the
			// attendance path keeps the WebView from being stored.
			if(url.equals(Configuracao.getUrl() + URL_ATENDIMENTO)){
				Log.d("BANK","salvando webview para utilização posterior");
				ApplicationGeral.getInstance().setWebViewChat(webView);
			}
		}
	}
	
	@Override
	protected int getTabbarItem() {
		// Fixed tab bar position reported to the base activity for this screen.
		return 3;
	}
	
}
