/*
 * Shows a PDF named by the intent extras "url" and "nomePDF" and lets the user share it. onCreate
 * starts a background download of url plus nomePDF into the public Downloads directory and, at the
 * same time, shows that address in a WebView through the Google Docs viewer. The share menu item
 * builds an ACTION_SEND intent pointing at the downloaded file, after checking that it exists and
 * can be read. arquivoLocal resolves the target file for both the download and the share, and
 * rejects names that resolve outside Downloads.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFConsultaLancamentoActivity extends BaseMenuDrawerActivity {
	
	private WebView wv;
	private String url, nomePdf;
	private File fileLocalDir;
	private MenuItem item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdfconsulta_lancamento);
		
		// Force the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// sHasPermanentMenuKey is a private static field, so setBoolean ignores the config
			// argument. Any reflection failure is only logged, and the device keeps its default
			// menu behaviour.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			Log.e("PDFConsultaLancamentoActivity", "onCreate Exception: " + ex.getMessage());
		}
		
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);		
		ab.setHomeButtonEnabled(true);
		

		configActionBar(ab);
		
		Log.i("APPBANCO", "[Activity] PDF Consulta Lançamentos");
		
		url = getIntent().getExtras().getString("url");;
		nomePdf = getIntent().getExtras().getString("nomePDF");
		
		fileLocalDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );

		// The download runs off the UI thread. A share chosen before it finishes can find the file
		// missing (rejected below) or only partly written.
		new DownloadPDF().execute("");
		
		getSupportActionBar().setTitle(nomePdf);

		wv = (WebView) findViewById(R.id.wvLancamentos);
		
		wv.setWebViewClient(new WebViewClient());

		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The viewer fetches the PDF from the network itself, so this display does not depend on
		// the local download.
		String urlPDFWebView = "http://docs.google.com/gview?embedded=true&url=" + url + nomePdf;
		wv.loadUrl(urlPDFWebView);
		

	}
	
	@Override
	public void configActionBar(ActionBar ab) {
		ab.setIcon(R.drawable.ic_action_voltar);
	}
	
	class DownloadPDF extends AsyncTask <String, String, String>{


		@Override
		protected String doInBackground(String... params) {
			
			FileOutputStream output= null;
			InputStream inStream = null;
			HttpURLConnection urlConnection = null;
			try{
				URL urlPDF = new URL(PDFConsultaLancamentoActivity.this.url + PDFConsultaLancamentoActivity.this.nomePdf);				
				urlConnection = (HttpURLConnection) urlPDF.openConnection();				
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.connect();				
				output= new FileOutputStream(arquivoLocal());
				inStream = urlConnection.getInputStream();
				
				byte[] buffer= new byte[1024];
				int bufferLength =0;
				// The stream is copied in 1024-byte chunks until read returns -1 or 0 at the end
				// of the stream.
				while((bufferLength=inStream.read(buffer))>0){
					output.write(buffer,0,bufferLength);
				}
				
				
			}catch(Exception e){
				// Any failure is only printed; the user is not told, and a partly written file may
				// stay in Downloads.
				Log.printStackTrace(e);
			} finally {
				// Each close sits in its own try, so a failure closing the input still lets the
				// connection disconnect and the output file close.
				try {
					if(inStream!=null){
					inStream.close();
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
				if(urlConnection!=null){
					urlConnection.disconnect();
				}
				try {
					if(output!=null){
					output.close();
					}
					
				} catch (Exception e) {
					Log.printStackTrace(e);					
				}				
				}
			
			
			// The result is always null and there is no onPostExecute, so nothing on the UI side
			// reacts when the download ends.
			return null;
			
		}
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public Intent getSupportParentActivityIntent() {
		finish();
		return null;
	}	
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home is only tracked here and then falls through to the default handling.
		if(item.getItemId() == android.R.id.home){

			EasyTracker.getInstance(getApplicationContext()).send(
			          MapBuilder.createEvent(
			              "ui_action",          // Event category (required)
			              "button_press",       // Event action (required)
			              "Menu_Menu",    // Event label
			              null)                 // Event value
			          .build()
			      );
		} 
		if (item.getItemId() == R.id.menu_item_share){		
			EasyTracker.getInstance(getApplicationContext()).send(
			          MapBuilder.createEvent(
			              "ui_action",          // Event category (required)
			              "button_press",       // Event action (required)
			              "ConsultaLançamentos_EnviarPDF",    // Event label
			              null)                 // Event value
			          .build()
			      );
			compartilharPDF(item);
			return true;
		} 
		
		return super.onOptionsItemSelected(item);

	
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
			
		this.item = menu.findItem(R.id.menu_item_share);
		
		return true;
	}	

	private void compartilharPDF(MenuItem item) {
		
        ShareActionProvider myShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        
        Intent myIntent = new Intent();
        
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.setType("application/pdf");       
        
        File arquivoPDf;
        try {
            arquivoPDf = arquivoLocal();
        } catch (IOException e) {
            Log.printStackTrace(e);
            enviarMsg(getString(R.string.falha_compartilhar));
            return;
        }
        // A file that arquivoLocal rejected, or one not yet downloaded or unreadable, shows the
        // failure dialog and leaves the share intent unset.
        if(!arquivoPDf.exists() || !arquivoPDf.canRead()){
           enviarMsg(getString(R.string.falha_compartilhar));
           return;
        }
        final Uri uri = Uri.parse("file://" + arquivoPDf);               
        
        myIntent.putExtra(Intent.EXTRA_STREAM, uri);	
                
        myShareActionProvider.setShareIntent(myIntent);
	}

	private File arquivoLocal() throws IOException {
		File arquivo = new File(fileLocalDir, nomePdf);
		String base = fileLocalDir.getCanonicalPath();
		String caminho = arquivo.getCanonicalPath();
		// The separator is added so a sibling such as "/sdcard/DownloadX" cannot pass. Example:
		// nomePdf "../x.pdf" resolves to "/sdcard/x.pdf", which lacks "/sdcard/Download/", so an
		// IOException is thrown.
		if (!caminho.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
			throw new IOException("Nome de arquivo invalido: " + nomePdf);
		}
		return arquivo;
	}

	public void enviarMsg(final String msg) {
		// Posting to the UI thread lets this be called from any thread. The OK button only closes
		// the dialog.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(PDFConsultaLancamentoActivity.this);
				builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});		
	}
	
	@Override
	protected void onResume() {
			super.onResume();

			AdWordsUtils.reportWithConversionId(getApplicationContext(), "PDFConsultaLancamentoActivity");
	}


}
