/*
 * Displays the page named by the url intent extra in a WebView, either as its own screen (openHome
 * extra) or inside the side-menu content frame. A progress dialog appears on creation and on each
 * page start, and closes when the page finishes or ten seconds later. Cancelling the dialog closes
 * the screen only when no user is logged in. BeneficiosWebViewClient keeps navigation inside the
 * WebView and injects scripts after each load to hide certain images and title cells. On a host
 * lookup failure it shows GenericErrorView, whose retry reloads the starting url. The back key,
 * and the home button in standalone mode, step back through the WebView history.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BeneficiosActivity extends BaseMenuDrawerActivity {

   
    WebView wv = null;

    private GenericErrorView mGenericErrorView;
    private ProgressDialog loading;

    /**
     * Starting address: retry reloads it, and the home button compares the current url with it to
     * choose between going back in the WebView and leaving.
     */
    private String url;
    boolean openHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the value is already set when the base class's onCreate
        // runs.
        activityNeedLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);
        
        Intent fromMenu = getIntent();
        url = fromMenu.getStringExtra("url");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        openHome = fromMenu.getBooleanExtra("openHome", false);
        // In standalone mode the side-menu layout set above is replaced by the page layout;
        // otherwise the page layout is added into that layout's content_frame.
        if(openHome){
            setContentView(R.layout.layout_beneficios);
            configActionBar(actionBar);
        } else {
            Log.i("ITAU", "[Activity] Beneficios");
            View view = LayoutInflater.from(this).inflate(R.layout.layout_beneficios, null, false);
            ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
            contentFrame.addView(view);
        }
        
        // The title depends on a brand check in ApplicationGeral.
        if (ApplicationGeral.getInstance().isCredicard()){
        	getSupportActionBar().setTitle(getString(R.string.titulo_peca_ja_o_seu));
		} else{
			getSupportActionBar().setTitle(getString(R.string.titulo_beneficios));
		}
        mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
        
        wv = (WebView) findViewById(R.id.beneficios_webview);
        // Indeterminate and cancelable, and shown before the first load starts; cancelling runs
        // onCancelListener.
        loading = ProgressDialog.show(this, null, getString(R.string.aguarde), true, true, onCancelListener());

        wv.setWebViewClient(new BeneficiosWebViewClient());
        // JavaScript has to stay enabled for the scripts injected in onPageFinished to run; DOM
        // storage and the configured user agent are also applied before the first load.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUserAgentString(Configuracao.getUserAgent());
        wv.getSettings().setDomStorageEnabled(true);
        wv.loadUrl(url);
        montaTela();
    }

    protected void montaTela() {
        // Sends a screen view named Beneficios, using the &cd screen-name parameter of Google
        // Analytics.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("&cd", "Beneficios");
        GoogleAnalyticsUtils.sendTracker(param, this);
    }
    
    @Override
	public void configActionBar(ActionBar actionBar) {
		if(openHome){
			actionBar.setIcon(R.drawable.ic_action_voltar);
		}
		else{
			LayoutInflater inflater = LayoutInflater.from(this);
			View customView = inflater.inflate(R.layout.chat_action_bar, null);
			getSupportActionBar().setCustomView(customView);
			super.configActionBar(actionBar);
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In standalone mode the home button goes back one page while the current url differs from
        // the starting one, and uses the base handling only on the starting page. Every other item
        // is consumed by returning true.
        if (openHome) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    if (wv.getUrl() != null && !wv.getUrl().equals(url)) {
                        wv.goBack();
                        return true;
                    }
                    return super.onOptionsItemSelected(item);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and leaves the screen only when there is no
        // history left.
        if ( keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack() ) {
      
            wv.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void showGenericError(){
        mGenericErrorView.setVisibility(View.VISIBLE);
        // Retry hides the error view and reloads the starting url, not the page that failed.
        mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
            @Override
            public void onTryAgain() {
                mGenericErrorView.setVisibility(View.GONE);
                wv.loadUrl(url);
            }
        });
    }


    private class BeneficiosWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in the same WebView keeps navigation inside the app; returning
            // true tells the WebView this call handled the link.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only host lookup failures are handled: the login singleton is cleared, the
            // description is logged and the error view is shown. Other error codes are ignored.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {

                if (SingletonLogin.getInstance() != null)
                    SingletonLogin.setInstanceNull();

                Log.e("ITAU", description);

                showGenericError();

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the progress dialog again for each new page if it is hidden and the activity
            // is not finishing. A one-shot timer dismisses it after 10000 ms in case
            // onPageFinished never arrives, then cancels its own timer thread.
            if (loading != null){
                if (!loading.isShowing() && !isFinishing()){
                    loading = ProgressDialog.show(BeneficiosActivity.this, null, getString(R.string.aguarde), true, true, onCancelListener());
                }
                final Timer timer = new Timer();
                final TimerTask tt = new TimerTask() {

                    @Override
                    public void run() {
                        if (loading != null && loading.isShowing()){
                            loading.dismiss();
                        }
                        timer.cancel();
                    }
                };
                timer.schedule(tt, 10000);
            }
        }

        @Override
        public void onPageFinished(WebView wv, String url) {
            // Builds a javascript: url that calls and defines a function hiding every IMG whose
            // src contains voltar. The call can come first because JavaScript hoists function
            // declarations.
            String method = "javascript:hideBackButton();";
            method += "function hideBackButton(){ var list=document.getElementsByTagName(\"IMG\"); ";
            method += "for(i = 0; i < list.length; i++){ if(list[i].src.indexOf(\"voltar\") != -1) { list[i].style.visibility=\"hidden\"; }}";
            method += "};";

            String methodHideTittle = "javascript:hideTitleMethod();";
            methodHideTittle += "function hideTitleMethod"
                + "(){ var list=document.getElementsByTagName(\"td\");"
                + " for(i = 0; i < list.length; i++){ if(list[i].className.indexOf(\"tit_lrj_maior\") != -1)"
                + " { list[i].style.visibility=\"hidden\"; }}}; ";

            // Title cells with class tit_lrj_maior are hidden only on the two discount pages. They
            // are matched by url suffix after lowercasing both the url and the expected path.
            if (url.toLowerCase().endsWith("/mobileitaucard/Descontos/OpcoesBeneficioCinema.aspx".toLowerCase())
                || url.toLowerCase().endsWith("/mobileitaucard/Descontos/Default.aspx".toLowerCase())) {
                BeneficiosActivity.this.wv.loadUrl(methodHideTittle);
            }
            BeneficiosActivity.this.wv.loadUrl(method);

            if (loading != null && loading.isShowing()){
                loading.dismiss();
            }
        }
    }

    /**
     * Cancelling the progress dialog, for example with back, finishes the activity only when
     * Utils.isLogado reports no logged user. A logged-in user just loses the dialog while loading
     * goes on.
     */
    public DialogInterface.OnCancelListener onCancelListener() {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (!Utils.isLogado(SingletonLogin.getInstance())){
                    dialog.dismiss();
                    finish();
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
        // A dialog still showing is cancelled only when the activity is really finishing, so its
        // window is not left attached to a destroyed activity.
        if (loading != null && loading.isShowing() && isFinishing()){
            loading.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Together with activityStop in onStop, this brackets the visible period for EasyTracker.
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	setMainScreen(false);
        AdWordsUtils.reportWithConversionId(this.getApplicationContext(), "BeneficiosActivity");
        AdobeMobileUtils.collectLifecycleData(this);
    }
}
