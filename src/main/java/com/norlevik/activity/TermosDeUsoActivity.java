/*
 * Shows a document inside a WebView by loading it through an embedded online document viewer. The
 * document's address comes from the "url_pdf" extra and the title's string resource id from the
 * "title" extra. The OK button returns RESULT_OK to the caller, while Back returns
 * RESULT_CANCELED. A progress dialog is shown while pages load. Host-lookup and SSL errors clear
 * the login singleton and show an error view whose retry reloads the page.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daldadex.util.Log;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.views.GenericErrorView;

public class TermosDeUsoActivity extends BaseMenuDrawerActivity{

	/**
	 * The title extra must be a string resource id read with getIntExtra; termos_de_uso is used
	 * when it is missing.
	 */
	public static String KEY_TITLE = "title";
	public static String KEY_URL = "url_pdf";

	private WebView wv;

	private Button btConcordo;
	private Button btNaoConcordo;
	private ProgressDialog loading;
	private GenericErrorView mGenericErrorView;
	private String url;

    private View mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already false while the base class's onCreate
        // runs.
        this.activityNeedLogin = false;
		super.onCreate(savedInstanceState);	
		
        Log.i("ITAU", "[Activity] Condições Gerais View");
        		
		setContentView(R.layout.menulateral_activity);
	
		getSupportActionBar().setTitle(getString(this.getIntent().getIntExtra(KEY_TITLE, R.string.termos_de_uso)));
		
        mView = LayoutInflater.from(this).inflate(R.layout.termos_de_uso_activity, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(mView);		
        
        // Looked up on the activity rather than on mView, so the error view belongs to the drawer
        // layout, not to the inflated terms layout.
        mGenericErrorView = (GenericErrorView) this.findViewById(R.id.generic_error);
        btNaoConcordo = (Button) mView.findViewById(R.id.btNaoConcordo);
        btConcordo = (Button) mView.findViewById(R.id.button_continuar_id);

        
        url = getIntent().getStringExtra(KEY_URL);
        
        btNaoConcordo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent unchanged as the result data.
				Intent intent = TermosDeUsoActivity.this.getIntent();
				TermosDeUsoActivity.this.setResult(RESULT_CANCELED, intent);
				TermosDeUsoActivity.this.finish();
			}
		});
        

        
        btConcordo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = TermosDeUsoActivity.this.getIntent();
				TermosDeUsoActivity.this.setResult(RESULT_OK, intent);
				TermosDeUsoActivity.this.finish();
			}
		});

        wv = (WebView) mView.findViewById(R.id.wvTermos);
        wv.setWebViewClient(new TermosDeUsoClient());
        WebSettings wvSettings = wv.getSettings();

        wvSettings.setJavaScriptEnabled(true);
        wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Encoding the document address keeps its own '&', '=' and '?' from merging into the
        // viewer's query string. For example, "a&b=c" becomes "a%26b%3Dc".
        String urlPDFWebView = "https://docs.google.com/gview?embedded=true&url="+Uri.encode(url);

		// Shown before loading starts. onPageStarted only opens a new dialog after this one has
		// been dismissed, so dialogs never stack.
		this.loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);       	
        wv.loadUrl(urlPDFWebView);
        
        // 8 is View.GONE. Only the accept button remains, relabelled "ok", so the visible choice
        // always returns RESULT_OK.
        btNaoConcordo.setVisibility(8);
        btConcordo.setText("ok");
        btConcordo.setEnabled(true);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// Back reports RESULT_CANCELED with the launching intent.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home icon, finishes without calling setResult, so the
        // caller receives the default RESULT_CANCELED.
        finish();
		return true;
	}
	
	
	
	/* ******************************************************************** */
	/* PRIVATE CLASSES                                                      */
	/* ******************************************************************** */
	
    private void showGenericError() {
        // Retry hides the error view again and reloads the current page, as long as the WebView
        // exists.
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
	
	private class TermosDeUsoClient extends WebViewClient {
		
		
			   
               @Override
               public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                     // Only DNS lookup failures reach the error view; other load errors leave the
                     // page as the WebView shows it.
                     if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                           if (SingletonLogin.getInstance() != null) SingletonLogin.setInstanceNull();
                            showGenericError();
                     }
               };
               
               @Override
               public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {

        			// loading is assigned in onCreate before loadUrl, so it is non-null here. A
        			// new dialog appears only when the previous one is no longer showing, for
        			// example on a reload after an earlier page finished.
        			if (loading != null && !loading.isShowing()) {       
				        TermosDeUsoActivity.this.loading = ProgressDialog.show(TermosDeUsoActivity.this, null, getString(R.string.aguarde), false, false);	
        			}
        			
               };
        		
       		   @Override
       		   public void onPageFinished(WebView view, String url) {
       			   
       			   if (loading != null && loading.isShowing()) {
   					loading.dismiss();
       			   }
       			   
       		   };
       		   
       		@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
                 // Cancelling stops the load for every certificate error, and the user then sees
                 // the error view with its retry option.
                 handler.cancel();
                 if (SingletonLogin.getInstance() != null) SingletonLogin.setInstanceNull();
				 showGenericError();

       			
       		};
               
       		 

	}



	@Override
	protected int getTabbarItem() {
		// Tab index 4 is reported to the base class as this screen's tab bar item.
		return 4;
	}
	
	
}
