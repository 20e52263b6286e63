/*
 * Shows the terms of use as a PDF, rendered by a web document viewer inside a WebView, and returns
 * the user's choice to the caller. The agree button finishes with RESULT_OK and the disagree
 * button with RESULT_CANCELED, each handing back the launching Intent. The inner WebViewClient
 * drives the shared loading dialog, opening it when a page starts and dismissing it when one
 * finishes. It sends host-lookup and SSL errors to the generic error screen after clearing the
 * login singleton.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daldadex.util.Log;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;

public class CondicoesGeraisActivity extends BaseActivity {

	private ProgressDialog loading;
	private WebView wv;
	private Button btConcordo, btNaoConcordo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ITAU", "[Activity] Condições Gerais View");
		setContentView(R.layout.condicoes_gerais_activity);

		btNaoConcordo = (Button) findViewById(R.id.btNaoConcordo);
		btConcordo = (Button) findViewById(R.id.btConcordo);

		btNaoConcordo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				// Hands back the launching Intent unchanged together with the result code; the
				// agree button below does the same with RESULT_OK.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		
		btConcordo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		hideActionBar();

		wv = (WebView) findViewById(R.id.wvTermos);
		wv.setWebViewClient(new CondicoesGeraisClient());
		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		String urlPDFWebView = "http://docs.google.com/gview?embedded=true&url=https://ww70.cardissuer.example/M/mediafiles/comuns/PDF/NCVTermosDeUso.pdf";

		// The dialog is opened before loadUrl so it is already showing when the first
		// onPageStarted fires, and that callback then skips opening a second one.
		loading = ProgressDialog.show(this, null, getString(R.string.aguarde),
				false, false);
		
		wv.loadUrl(urlPDFWebView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(CondicoesGeraisActivity.this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
	}

	private void hideActionBar() {
		// hide() is called on the returned bar directly, so a theme that gives this activity no
		// support action bar would make this throw.
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
	}

	private class CondicoesGeraisClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Only a failed host lookup leads to the error screen; other load errors leave the
			// WebView as it is.
			if (errorCode == ERROR_HOST_LOOKUP) {
				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}
				showGenericError();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The field is never set back to null, so after onPageFinished dismisses the dialog,
			// each later page start, such as a redirect inside the viewer, opens a fresh one.
			if (loading != null && !loading.isShowing()) {
				loading = ProgressDialog.show(CondicoesGeraisActivity.this,
						null, getString(R.string.aguarde), false, false);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
		}

		// Any SSL error aborts loading and shows the generic error screen
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}
			showGenericError();
		}
	}

	private void showGenericError() {
		BaseMenuDrawerActivity.launchGenericErrorActivity(this, 1, false);
	}

}
