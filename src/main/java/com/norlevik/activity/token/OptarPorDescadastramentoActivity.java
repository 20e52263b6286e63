/*
 * Lets a logged-in user cancel the token on this device. The button opens a yes/no confirmation,
 * and confirming runs DescadastramentoTask. That task finds the cancel entry in the session menu
 * held by SingletonLogin, posts to it and reads the reply. The reply is first scanned as XML for a
 * MENSAGEM element, whose text either triggers Utils.apagaSemente or is shown in an alert; it is
 * then parsed with Gson as a new session menu that TokenFlow continues from. The response field
 * carries the raw reply from the background step to onPostExecute, which opens
 * ConfirmacaoCancelamento only when the reply contains "SUCESSO".
 */
package com.norlevik.activity.token;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OptarPorDescadastramentoActivity extends BaseMenuDrawerActivity {
	private static final String TAG = OptarPorDescadastramentoActivity.class.getSimpleName();
	
	/**
	 * Raw server reply, written in doInBackground and read in onPostExecute; it stays null until a
	 * request returns.
	 */
	private String response;
	private Button button;
	private Dialog loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("ITAU", "[Activity] " + getClass().getSimpleName());
	
		setContentView(R.layout.menulateral_activity);
		
		// The screen's own layout is inflated separately and added to content_frame of the drawer
		// layout, so the side menu of BaseMenuDrawerActivity wraps it.
		View  v = LayoutInflater.from(this).inflate(R.layout.optar_por_descadastramento_activity, null, false);
		final ViewGroup f1 = (ViewGroup) findViewById(R.id.content_frame);
		f1.addView(v);
		
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		
		// fillView must run first, because configure attaches the listener to the button field
		// that fillView sets and would hit null otherwise.
		fillView();
		configure();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	/**
	 * Wrapped as a Runnable so the confirmation dialog runs it only on "sim"; each confirmation
	 * builds a new task, since one AsyncTask instance can execute only once.
	 */
	private Runnable onClickConfirmarCancelariToken() {
		return new Runnable() {
			
			@Override
			public void run() {
				new DescadastramentoTask().execute();
			}
		};
	}
	
	private void configure(){
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtis.alertDialogConfirm(OptarPorDescadastramentoActivity.this, -1, getString(R.string.app_name), getString(R.string.deseja_cancelar), getString(R.string.sim), onClickConfirmarCancelariToken(), getString(R.string.nao), null);
			}
		});
	}
	
	private void fillView(){
		button = (Button) findViewById(R.id.button);
	}
	
	/**
	 * Advances the pull parser to the first MENSAGEM start tag and acts on the text event right
	 * after it. Other start tags fall through the switch into default, which just moves to the
	 * next event. The loop ends at the end of the document or once jump is set. Because this runs
	 * on the background thread, the alert is built here but created and shown through
	 * runOnUiThread.
	 */
	private void alertCancelament(String retorno) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(retorno));
		int eventType = xpp.getEventType();

		boolean jump = false;
		
		while (eventType != XmlPullParser.END_DOCUMENT && !jump) {
			switch(eventType){
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("MENSAGEM")){
						eventType = xpp.next();
						final String mensagem = xpp.getText();
						
						// A message containing "SUCESSO" anywhere in its text clears the stored
						// seed, and no alert is shown in that case.
						if (mensagem.contains("SUCESSO"))
							Utils.apagaSemente(this);
						else {
							final AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(Configuracao.getAppName());
							builder.setMessage(mensagem);
							builder.setCancelable(true);
							builder.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									AlertDialog a = builder.create();
									a.show();
								}
							});
						}
						// Only the first MENSAGEM element is handled: break leaves the switch with
						// the parser still on the text event, and jump stops the loop.
						jump = true;
						break;
					}

				default:
					eventType = xpp.next();
			}
			
		}
			

	}
	
	/**
	 * Turns any failure of SingletonLogin.getInstance into an IllegalStateException, so callers
	 * never receive null from here.
	 */
	private SingletonLogin getLogin(){
		try {
			return SingletonLogin.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		throw new IllegalStateException("Singleton Login Não configurado corretamente!!");
	}
	
	/**
	 * Creates the dialog only when none is held, so repeated calls show a single spinner;
	 * hideProgress clears the field so the next call builds a fresh one.
	 */
	@Override
	protected void showProgress() {
		if (loading == null){
			try {
				loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
				loading.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void hideProgress() {
		if (loading != null && loading.isShowing()){
			loading.dismiss();
			loading = null;
		}
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}
	
	/** AsyncTask para solicitar o cancelamento do iToken ao servidor */
	public class DescadastramentoTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("ITAU", "Token: Chamando cancelar token");
			boolean success = false;
			try {
				response = chamarCancelamento();
				MenuLinkHelper mlh = new Gson().fromJson(response, MenuLinkHelper.class);
				if (mlh == null)
					return success;
				Log.d("ITAU", "Token: Salva este resultado como menu atual e continua o processo");
				SingletonLogin sLogin = SingletonLogin.getInstance();
				sLogin.setMenu(mlh);
				// The parsed menu is both stored as the session menu and handed directly to
				// TokenFlow.
				new TokenFlow(OptarPorDescadastramentoActivity.this, mlh, false).execute();
				success = true;
			} catch (Exception e) {}
			return success;
		}
		
		
		/**
		 * Returns the reply after alertCancelament has handled its MENSAGEM. retorno is assigned
		 * before parsing, so if the post succeeds but parsing throws, the reply is still returned;
		 * if the post itself fails, the result is the empty string.
		 */
		private String chamarCancelamento() {
			ItemLinkHelper cancelamentoLink = getCancelamentoLink();
			String retorno ="";
			String url = "https://ww70.bank.example/"+ cancelamentoLink.getAction();
			try {
				retorno = Http.postIDOPNoCache(url, cancelamentoLink.getIds(), cancelamentoLink.getOp(), null, null);
				alertCancelament(retorno);
				return retorno;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao chamar cancelamento de iToken", e);
			}
			return retorno;
		}
		
		/**
		 * Linear search of the session menu for the entry whose mod is "CANCELARDISPOSITIVO". It
		 * returns null when the entry is absent; chamarCancelamento reads getAction outside its
		 * try, so that case becomes an exception caught in doInBackground.
		 */
		private ItemLinkHelper getCancelamentoLink(){
			int numeroItensNoMenu = getLogin().getMenu().getMenus().size();
			
			for (int i = 0; i < numeroItensNoMenu; i++) {
				ItemLinkHelper item = getLogin().getMenu().getMenus().get(i);
				if (item.getMod().equals("CANCELARDISPOSITIVO")){
					return item;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			hideProgress();
			// Navigation depends on the response text, not on the success flag. A null or
			// non-success reply leaves the user on this screen, along with any alert shown
			// earlier.
			if (response != null && response.contains("SUCESSO")){
				Intent intent = new Intent(getApplicationContext(), ConfirmacaoCancelamento.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 onBackPressed();
	     return true;
	 }
	 
	 @Override
	 public void onBackPressed() {
		 // When the screen was reached from the login flow (extra isLoginToToken), going back
		 // selects drawer item 1 instead of closing the screen.
		 if (getIntent().getExtras().getBoolean("isLoginToToken", false)){
			 actionClickMenuItem(1);
		 } else
			 finish();
	 }

}
