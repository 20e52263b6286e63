/*
 * Confirmation screen that, once the user agrees in a dialog, asks the server to cancel the
 * device's token. The button listener shows a yes/no dialog whose yes action starts
 * DescadastramentoTask. The task finds the CANCELARDISPOSITIVO link in the logged-in menu, posts
 * to it off the UI thread, stores the reply in the shared response field and parses its MENSAGEM
 * element. onPostExecute then reads response on the UI thread and either wipes local token data
 * and opens DesabilitadoActivity, or shows an error.
 */
package com.norlevik.activity.token;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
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

public class CancelarTokenConfirmacao extends BaseMenuDrawerActivity {
	private static final String TAG = CancelarTokenConfirmacao.class.getSimpleName();
	private Button btnDesinstalarItoken;
	private String response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancelar_itoken_confirmacao);
		
		btnDesinstalarItoken = (Button) findViewById(R.id.btnDesinstalarItoken);
		btnDesinstalarItoken.setOnClickListener(btnConfirmarDesinstalarOnClick());
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_voltar);
		actionBar.setTitle("iToken no Aplicativo");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Wrapped as a Runnable so the confirm dialog can run it on yes. Each run creates a new task,
	 * because an AsyncTask instance executes only once.
	 */
	private Runnable onClickConfirmarCancelariToken() {
		return new Runnable() {
			@Override
			public void run() {
				new DescadastramentoTask().execute();
			}
		};
	}
	
	public View.OnClickListener btnConfirmarDesinstalarOnClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the yes button gets an action; the no button is given a null handler.
				DialogUtis.alertDialogConfirm(CancelarTokenConfirmacao.this, -1, getString(R.string.app_name),
						getString(R.string.deseja_cancelar), getString(R.string.sim), onClickConfirmarCancelariToken(), getString(R.string.nao), null);
			}
		};
	}
	
	public class DescadastramentoTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Only an exception escaping chamarCancelamento sets false; onPostExecute decides success by
			// the response text and uses this flag to show an error message.
			Boolean b = true;
			Log.d("ITAU", "Token: " + "Chamando cancelar token");
			try {
				// response is the field read later in onPostExecute; it keeps its previous value,
				// initially null, if this call throws.
				response = chamarCancelamento();
			} catch (Exception e) {
				b = false;
			}
			return b;
		}
		
		private String chamarCancelamento() {
			ItemLinkHelper cancelamentoLink = getCancelamentoLink();
			// The found link's action path is appended to the fixed base. When no link was found,
			// getAction throws here, outside the try, and doInBackground reports failure.
			StringBuilder url = new StringBuilder("https://mobile.banco.example/").append(cancelamentoLink.getAction());
			String retorno = "";
			try {
				retorno = Http.postIDOPNoCache(url.toString(), cancelamentoLink.getIds(), cancelamentoLink.getOp(), null);
				// The reply is parsed immediately, still on the worker thread, so any server
				// message dialog has to be posted to the UI thread inside alertCancelament.
				alertCancelament(retorno);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new RuntimeException(e);
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao chamar cancelamento de iToken", e);
			}
			return retorno;
		}
		
		/**
		 * Returns the first menu entry whose mod equals CANCELARDISPOSITIVO, or null when none
		 * matches.
		 */
		private ItemLinkHelper getCancelamentoLink(){
			ItemLinkHelper cancelamentoLink = null;
			int numeroItensNoMenu = getLogin().getMenu().getMenus().size();
			for (int i = 0; i < numeroItensNoMenu; i++) 
			{
				ItemLinkHelper itemLink = getLogin().getMenu().getMenus().get(i);
				if (itemLink.getMod().equals("CANCELARDISPOSITIVO"))
				{
					cancelamentoLink = itemLink;
					break;
				}
			}
			return cancelamentoLink;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			hideProgress();
			
			// Success is judged from the raw reply text, apart from the parsed MENSAGEM. A reply
			// without SUCESSO that carries a server message shows nothing here, because
			// alertCancelament already posted that message.
			if (response != null && response.contains("SUCESSO")) {
				Utils.apagaSemente(getApplicationContext());
				Intent intent = new Intent(getApplicationContext(), DesabilitadoActivity.class);
				startActivity(intent);
				finish();
			} else if (!success) {
				new AlertDialog.Builder(CancelarTokenConfirmacao.this)
						.setTitle(Configuracao.getAppName())
						.setMessage("Não foi possível cancelar o iToken. Tente novamente.")
						.setPositiveButton(R.string.ok, null)
						.show();
			}
		}
	}
	
	/**
	 * Walks XML events until the first MENSAGEM start tag, reads the text event right after it and
	 * stops. A document without MENSAGEM is walked to END_DOCUMENT with no effect.
	 */
	private void alertCancelament(String retorno) throws XmlPullParserException, IOException{
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput( new StringReader ( retorno ) );
		
		int eventType = xpp.getEventType();
		loop: while (eventType != XmlPullParser.END_DOCUMENT) {
		 switch(eventType){
		  case XmlPullParser.START_TAG:
		    if(xpp.getName().equals("MENSAGEM")){
		       xpp.next();
		       String mensagem = xpp.getText();
		       // A message containing SUCESSO wipes local token data here; onPostExecute wipes
		       // again when the whole reply contains SUCESSO.
		       if (mensagem.contains("SUCESSO")) {
					Utils.apagaSemente(CancelarTokenConfirmacao.this);
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(CancelarTokenConfirmacao.this);
					builder.setTitle(Configuracao.getAppName());
					builder.setMessage(mensagem);
					builder.setCancelable(true);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					// Posted through runOnUiThread because this method runs from doInBackground,
					// where dialogs cannot be shown.
					runOnUiThread( new Runnable() {

						@Override
						public void run() {
							builder.create().show();
						}
					});

				}
		       break loop;
		    } else {
		       // Any other start tag advances the parser and leaves the switch, so the loop
		       // examines the next event.
		       eventType = xpp.next();
		       break;
		    }
		  default:
		   eventType = xpp.next();
		  }
		}
	}
	
	/**
	 * Turns any failure of getInstance into an IllegalStateException; inside the task this
	 * surfaces as a failed cancellation.
	 */
	private SingletonLogin getLogin() {
		try {
			return SingletonLogin.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Singleton Login Não configurado corretamente!!");
		}
	}
}
