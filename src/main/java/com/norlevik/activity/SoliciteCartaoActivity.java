/*
 * Hosts a card-request web flow in a WebView, which loads the intent's "url" extra and keeps every
 * later navigation inside the WebView. A progress dialog is shown on each page start and closes
 * when the page finishes or after 10 seconds, whichever comes first. When navigation reaches
 * URL_FINAL, a button is shown that returns to the login screen. The back key walks the web
 * history except on that final page. A host-lookup failure clears the login singleton and closes
 * the screen.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;


public class SoliciteCartaoActivity extends BaseMenuDrawerActivity {
	WebView wv;
	Button bt;
	boolean openHome;
	SingletonMenu menuLateral;
	SingletonLogin sLogin;
	private ProgressDialog loading;
	/**
	 * Holds the last URL passed through shouldOverrideUrlLoading. It is null until the first
	 * in-page navigation.
	 */
	private String URL;
	private Timer timer;
	/**
	 * Built from the configured base URL when the instance is created, and compared exactly with
	 * each navigated URL.
	 */
	final String URL_FINAL = Configuracao.getUrl() + "vitrinemobile/?status=done";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The showcase is for people without a card yet: it opens from the login screen.
		activityNeedLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		openHome = getIntent().getBooleanExtra("openHome", false);
		getSupportActionBar().setTitle(getString(R.string.titulo_solicitecartao));
		try {
			// A failure here is only logged, and sLogin stays null.
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("MeuCartaoActivity","onCreate EXCEPTION: "+e.getMessage());
		}
		if(openHome){
			// In standalone mode this layout replaces menulateral_activity. Otherwise the page is
			// inflated into that layout's content_frame.
			setContentView(R.layout.layout_solicitecartao);
			configActionBar(actionBar);
			
		}else{
			Log.i("APP","[Activity] Solicite Cartão");
			View view = LayoutInflater.from(this).inflate(R.layout.layout_solicitecartao,null, false);
			ViewGroup layoutContent = (ViewGroup) findViewById(R.id.content_frame);
			layoutContent.addView(view);
		}
		montaTela();
	}

	protected void montaTela() {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "SoliciteCartão");
		GoogleAnalyticsUtils.sendTracker(param, this);

		wv = (WebView) findViewById(R.id.solicitecartao_webview);
		bt = (Button) findViewById(R.id.btnVoltarHome);
		String url = getIntent().getStringExtra("url");
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), LoginActivity.class));
				finish();
			}
		});
		
		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setUserAgentString(Configuracao.getUserAgent()); 
		wvSettings.setLoadWithOverviewMode(true);
		wvSettings.setUseWideViewPort(true);
		// The dialog is cancelable. Its cancel listener decides whether the activity closes as
		// well.
		loading = ProgressDialog.show(SoliciteCartaoActivity.this, null, getString(R.string.aguarde), true, true, onCancelListener());		
		wv.setWebViewClient(new SoliciteCartaoWebViewClient());
		wv.loadUrl(url);
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		if(openHome){
			actionBar.setIcon(R.drawable.ic_action_voltar);
		}else{
			super.configActionBar(actionBar);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			// On the final page the back key is not consumed by the WebView, so the default back
			// behavior runs.
			if(!URL_FINAL.equals(URL)){
				wv.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public DialogInterface.OnCancelListener onCancelListener() {
		return new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Only a logged-out user leaves the screen. For a logged-in user, cancelling just
				// closes the dialog.
				if (!Utils.isLogado(SingletonLogin.getInstance())) {
					dialog.dismiss();
					SoliciteCartaoActivity.this.finish();
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		if(loading != null && isFinishing()){
			loading.cancel();
		}
		// Cancelling the timer keeps a pending dismiss task from running after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	private class SoliciteCartaoWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url) {
			// The button appears only on an exact match with URL_FINAL. Returning true after
			// loadUrl keeps the navigation in this WebView.
			if(url.equals(URL_FINAL)){
				bt.setVisibility(Button.VISIBLE);
			}
			URL = url;
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Only host-lookup failures are handled. Other load errors leave the screen open.
			if (errorCode == ERROR_HOST_LOOKUP) {
				if(SingletonLogin.getInstance() != null){
					SingletonLogin.setInstanceNull();
				}
				finish();
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				// loading is already set by montaTela, so only a closed dialog is shown again.
				if(!loading.isShowing()){
					loading = ProgressDialog.show(SoliciteCartaoActivity.this, null, getString(R.string.aguarde), true, true, onCancelListener());
				}
				// The task runs on the Timer's own thread and dismisses the dialog if it is still
				// showing 10000 ms (10 s) after the page started.
				TimerTask tt = new TimerTask() {
					public void run() {
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
					}
				};
				// Each page start replaces the previous timer, so only the latest page's 10-second
				// limit applies.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(tt,10000);
			} catch (WindowManager.BadTokenException e) {
			} catch (IllegalArgumentException e) {
			}
		}

		@Override
		public void onPageFinished(WebView wv, String url) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a conversion and collects lifecycle data each time the screen resumes.
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "SoliciteCartaoActivity");
		AdobeMobileUtils.collectLifecycleData(this);

	}

}
