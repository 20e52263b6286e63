/*
 * Shows an invoice page inside a WebView by POSTing session-derived parameters to a fixed mobile
 * banking address, after making sure the user is logged in. onCreate sets up the drawer layout,
 * the WebView settings and client, and then either starts LoginActivity for a result or calls
 * montaTela directly. onActivityResult relaunches this activity on success, so onCreate runs again
 * with a live session. montaTela reads the menu entries of the shared SingletonLogin to build the
 * POST body and sends an analytics screen view. The inner WebViewClient keeps navigation inside
 * the WebView, shows and hides the shared ProgressDialog, and on host-lookup or SSL errors clears
 * the login singleton and shows the retry view.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class NovaFaturaActivity extends BaseMenuDrawerActivity {

	
	private WebView wv;

	private String tagConfirmacao, url_out, params, refid, op_out,
			id_out, action_out;

	protected String action_atributo, op_atributo, id_atributo, url_atributo, strOpUsa,
			strIdUsa,url;

	protected String idUsabilidade;
	
	private GenericErrorView mGenericErrorView;
	private ProgressDialog loading;

	private SingletonLogin sLogin;
	SingletonMenu menuLateral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);		
		actionBar.setHomeButtonEnabled(true);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_nova_fatura, null, false);
		ViewGroup layoutContent = (ViewGroup) findViewById(R.id.content_frame);
		layoutContent.addView(view);
		
		Log.i("APPBANCO", "[Activity] Referidas / Listadas");
		
		getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos));
		
		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
		

		// If getInstance throws, the error is only logged, sLogin stays null, and that null is
		// what the login check below receives.
		try {			
			sLogin = SingletonLogin.getInstance();			
		} catch (Exception e) {
			Log.e("NovaFaturaActivity", "onCreate EXCEPTION: " + e.getMessage());
		}

     
        menuLateral = SingletonMenu.getInstance();

		
		wv = (WebView) findViewById(R.id.nova_fatura_webview);

		url = "";
		strOpUsa = "";
		strIdUsa = "";

	
		url = "https://banking.example/vsnet/wap2/mobile.asp";

		url_out = "https://portal.example/" + action_out;


		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wvSettings.setUserAgentString(Configuracao.getUserAgent());
	
		
		wv.setWebViewClient(new ConfirmacaoCompraClient());
		
		// A missing login or an expired service session both send the user to LoginActivity; the
		// page is loaded only when both checks pass.
		if (!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpired()) {
			acessarLogin();
		} else {
			montaTela();
		}
		
	}

	protected void acessarLogin() {
		// Request code 0; onActivityResult either relaunches this screen or closes it, depending
		// on the login outcome.
		startActivityForResult(new Intent(NovaFaturaActivity.this.getApplicationContext(), LoginActivity.class), 0);
		overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
	}
	
	protected void montaTela() {
		
		
		Tracker tracker;
		
		// Only the tracker ID depends on this flag; either tracker gets the same screen-name hit,
		// sent as the "&cd" parameter.
		if (ApplicationGeral.getInstance().isHipercard()){
			tracker = GoogleAnalytics.getInstance(NovaFaturaActivity.this).getTracker("UA-XXXXXXXX-19");
		} else {
			tracker = GoogleAnalytics.getInstance(NovaFaturaActivity.this).getTracker("UA-XXXXXXXX-11");
		}
		
        HashMap<String,String> param = new HashMap<String,String>();
        param.put("&cd", NovaFaturaActivity.class.getSimpleName());
        tracker.send(param); 
		
		 // Every menu entry is scanned and each match overwrites the earlier values, so the last
		 // matching entry wins. If no entry has mod "MENUUSABILIDADE", params keeps its previous
		 // value, which is null on a fresh instance.
		 for (int i = 0; i<sLogin.getMenu().getMenus().size(); i++){
		        
				if(sLogin.getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")){
					strIdUsa = sLogin.getMenu().getMenus().get(i).getIds();
					strOpUsa = sLogin.getMenu().getMenus().get(i).getOp();	
					// Example: ids "12" and op "3" give
					// "idApp=12&opApp=3&AppCartunista=1&idServ=FATURA_API".
					params = "idApp="+strIdUsa+"&opApp="+strOpUsa+"&AppCartunista=1&idServ=FATURA_API";
				}
				if (sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")) {
					id_out = sLogin.getMenu().getMenus().get(i).getIds();
					op_out = sLogin.getMenu().getMenus().get(i).getOp();
					action_out = sLogin.getMenu().getMenus().get(i).getAction();				
				} 
				
		}

		// The dialog cannot be cancelled by the user. It is kept in a field so the client can show
		// and hide it per page and onDestroy can dismiss it.
		loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);		
			// postUrl sends these UTF-8 bytes as a form-encoded POST body to the mobile address
			// set in onCreate.
			wv.postUrl(url, EncodingUtils.getBytes(params,"UTF-8"));
		
	}

	


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; the activity only handles the key once there is no
        // page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private class ConfirmacaoCompraClient extends WebViewClient {
		
			

		/**
		 * Each link is loaded again in this same WebView, and returning true marks it handled, so
		 * navigation never leaves the app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("APPCARTAO", "URL: " + url);
			
			wv.loadUrl(url);
			
			return true;
		}
		
	
		 @Override
	     public void onReceivedError(final WebView view, int errorCode, final String description, final String failingUrl) {
			 
			 // Only DNS lookup failures show the error view; other error codes are ignored here.
			 // Clearing the login singleton makes onRestart send the user back to login.
			 if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				 if(SingletonLogin.getInstance() != null){
					 SingletonLogin.setInstanceNull();
				 }
				 showGenericError();
			 }
	     }
		 
		 @Override
		 public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the dialog again after onPageFinished hid it. The field is null until
			// montaTela creates it.
			if(loading != null && !loading.isShowing()){
				loading.show();
			}
		 }
		
		@Override
		public void onPageFinished(WebView view, String url) {						
			
			loading.hide();
			// On the service-unavailable page, three javascript: URLs each call a function that
			// hides every element whose id contains the given fragment. The call can come before
			// the function text because JavaScript hoists function declarations.
			if(url.contains("ServicoIndisponivel.aspx")){
				
				String hideBackButton = "javascript:hideBackButton();" + 
			              "function hideBackButton()"+ 
			              "{ var list=document.getElementsByTagName(\"td\");"+
			                       " for(i = 0; i < list.length; i++){"+ 
			                                " if(list[i].id.indexOf(\"ctl00_ContentPlaceHolder1_tdVoltar\") != -1)"+ 
			                                  "{ list[i].style.visibility=\"hidden\";"+ 
			                                  "}" +
			                                  "}" +
			                                  "}";
			
				String hideConfigButton = "javascript:hideConfigButton();" + 
				              "function hideConfigButton()"+ 
				              "{ var list=document.getElementsByTagName(\"table\");"+
				                       " for(i = 0; i < list.length; i++){"+ 
				                                " if(list[i].id.indexOf(\"ctl00_UCDefinicaoTecnologiaUsuario1_TbDefTecnoUsuarioB\") != -1)"+ 
				                                  "{ list[i].style.visibility=\"hidden\";"+ 
				                                  "}" +
				                                  "}" +
				                                  "}";
				
				String hideAccessButton = "javascript:hideAccessButton();" + 
						              "function hideAccessButton()"+ 
						              "{ var list=document.getElementsByTagName(\"table\");"+
						                       " for(i = 0; i < list.length; i++){"+ 
						                                " if(list[i].id.indexOf(\"TbDefTecnoUsuario2\") != -1)"+ 
						                                  "{ list[i].style.visibility=\"hidden\";"+ 
						                                  "}" +
						                                  "}" +
						                                  "}";
				

				wv.loadUrl(hideBackButton);		
				wv.loadUrl(hideConfigButton);	
				wv.loadUrl(hideAccessButton);	
				
				loading.hide();		
				
			} 
			
			
		}
		
		/**
		 * An SSL error is handled like a lookup failure: the session singleton is cleared, the
		 * retry view is shown, and the dialog is hidden.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			 if(SingletonLogin.getInstance() != null){
				 SingletonLogin.setInstanceNull();
			 }
			 showGenericError();
			 
			loading.hide();
		 }	

	}
	
	/**
	 * Each call replaces the listener, so only the latest one is active. Retry hides the view and
	 * reloads the current page.
	 */
	private void showGenericError(){
		mGenericErrorView.setVisibility(View.VISIBLE);
		mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
			
			@Override
			public void onTryAgain() {
				mGenericErrorView.setVisibility(View.GONE);
				if(wv!=null){
					wv.reload();
				}
				
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// RESULT_OK starts a fresh instance, whose onCreate re-checks the login and loads the
		// page; this instance finishes. RESULT_CANCELED just closes the screen, and other codes
		// leave it open.
		if (resultCode == RESULT_OK) {
			Intent i = new Intent(getApplicationContext(), NovaFaturaActivity.class);
			startActivity(i);
			finish();
		}
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
		

	}

	
	@Override
	public void onStop() {
	  super.onStop();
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
		// A null singleton, for example after the error handlers cleared it, starts login. This
		// instance finishes at once, so the login result is not delivered back to it.
		SingletonLogin sl = SingletonLogin.getInstance();
		
		if(sl == null){
			startActivityForResult(new Intent(NovaFaturaActivity.this.getApplicationContext(), LoginActivity.class), 0);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
			super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the window goes away stops it from outliving the activity.
		if (loading != null) {
			loading.dismiss();
		}
		super.onDestroy();
	}

}
