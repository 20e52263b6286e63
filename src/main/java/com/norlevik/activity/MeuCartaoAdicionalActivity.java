/*
 * Shows an additional card's screen: a card header fragment and a limit widget inside the
 * side-menu layout. onCreate inflates the content and takes the login singleton. Then
 * inicializaViews finds the widgets and header fragment, starts the asynchronous limit request and
 * attaches the limit click listener, after which setDadosCartaoFake fills the header from a
 * bundled image and fixed texts. When the request returns, a successful response's "limites"
 * object is parsed into a Limite for the widget. Any other outcome hides the widget and, when a
 * message is available, shows it in an alert. Tapping the limit widget opens
 * ConsultaLimiteAdicionalActivity.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.mobile.Config;
import com.daldadex.util.Log;
import com.norlevik.asynctask.CallApiObterLimiteAdicionalNorleVik;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.fragment.homelogada.FragmentHeaderHomeLogada;
import com.norlevik.model.Limite;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.widgets.interfaces.WidgetLimiteOnClickListeners;
import com.norlevik.views.widgets.limite.WidgetLimite;
import com.norlevik.views.widgets.limite.WidgetLimiteItem;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MeuCartaoAdicionalActivity extends BaseMenuDrawerActivity implements FragmentHeaderHomeLogada.HomeHeaderInterface, WidgetLimiteOnClickListeners {
	
	/**
	 * TAG takes the class name of ConsultaLimiteAdicionalActivity, so log lines from this screen
	 * appear under that name.
	 */
	private final String TAG = ConsultaLimiteAdicionalActivity.class.getName();
	private SingletonLogin sLogin;
	private SingletonMenu menuLateral;
	private FragmentHeaderHomeLogada headerFragment;	
	
	private WidgetLimite widgetLimite;
	private WidgetLimiteItem wdgLimiteItem;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_meu_cartao_adicional, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(view);
		getSupportActionBar().setTitle(getString(R.string.titulo_cartoes));
		
		// If getting the singleton throws, the error is logged and sLogin stays null while
		// onCreate carries on.
		try {		    
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("MeuCartaoActivity", "onCreate EXCEPTION: "+e.getMessage());
		}
		
		// The order matters: inicializaViews assigns headerFragment, which setDadosCartaoFake
		// dereferences, so swapping the two calls would hit a null field.
		inicializaViews();
		setDadosCartaoFake();
	}
	
	public void inicializaViews() {	
		widgetLimite = (WidgetLimite) findViewById(R.id.cartao_adicional_home_activity_widget_limite);
		wdgLimiteItem = (WidgetLimiteItem) findViewById(R.id.wdg_limite_item_consulta_lancamento);

		// The header fragment is declared in the inflated content layout, so it can be found by id
		// only after that view was added to content_frame.
		headerFragment = (FragmentHeaderHomeLogada) getSupportFragmentManager().findFragmentById(R.id.fragment_header_cartao_adicional_limite);	
		
		// The request runs asynchronously: listeners are set right after it starts, and its result
		// arrives later through the callback.
		obterLimiteAdicionalNorleVik();
		
		setListeners();
	}
	
	private void setListeners()
	{
		wdgLimiteItem.setOnClickListener(this);
	}
	
	
    public void setDadosCartaoFake() {
        // The header gets a decoded bundled drawable with the true flag, followed by fixed texts
        // and the layout adjustment.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartao_fake);
        headerFragment.setHeaderCardImage(bitmap, true);
        headerFragment.setHeaderCardFinalNumber("final 1234");
        headerFragment.setHeaderCardDate("vencimento todo dia 23", true);
        headerFragment.setHeaderCardName("Norlevik Visa Gold");
        headerFragment.adjustHeaderCardImageForLancamentos();
    }
	
	/**
	 * Reads the image key, card digits, due day and name from PrefUtils. The image is fetched in
	 * the background by DownloadImg while the texts are set at once. The header is made visible on
	 * both the normal and the exception path, but a failure partway through leaves the later
	 * fields unchanged.
	 */
	public void setDadosCartao() {
		headerFragment.getView().setVisibility(View.VISIBLE);
		try {			
			new DownloadImg().execute(UrlImageUtils.getUrl(PrefUtils.getString(this, "CHAVE_IMAGEM")));					
			headerFragment.setHeaderCardFinalNumber("final "+AjustaNome.setAjustarNome(PrefUtils.getString(this, "CHAVE_CARTAO")));
			headerFragment.setHeaderCardDate("vencimento todo dia "+PrefUtils.getString(this, "CHAVE_DATA"), true);
			headerFragment.setHeaderCardName(PrefUtils.getString(this, "CHAVE_NOME"));
			headerFragment.adjustHeaderCardImageForLancamentos();
		} catch (Exception e) {
			Log.e(TAG, "error "+e.getMessage());
			headerFragment.getView().setVisibility(View.VISIBLE);
		}
	}
	
	public void obterLimiteAdicionalNorleVik()
	{
		CallApiObterLimiteAdicionalNorleVik callApiObterLimiteAdicionalNorleVik = new CallApiObterLimiteAdicionalNorleVik(this);
		callApiObterLimiteAdicionalNorleVik.executeTask(false, new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<String>>()
		{

			@Override
			public void onBaseAsyncTaskSuccess(
					RetornoAsyncTask<String> retorno) {
				try {
		
					// Success needs a non-null result, a non-null payload and the success flag.
					// For example, a result with isSucesso false and a message shows that message
					// and hides the widget.
					if(retorno != null && retorno.getRetorno() != null && retorno.isSucesso())
					{
						JSONObject jsonRetorno = new JSONObject(retorno.getRetorno());
						// The widget is made visible before parsing. If the payload is not JSON or
						// lacks "limites", the JSONException catch hides it again and shows a
						// generic message.
						widgetLimite.setVisibility(View.VISIBLE);
						JSONObject jsonLimites = jsonRetorno.getJSONObject("limites");
						Limite limite = new Limite();
						limite.parseJson(jsonLimites);
		
						widgetLimite.setLimite(limite);
	
					}
					else
					{
						// A null result hides the widget without any alert.
						if(retorno != null)
						{
							alertDialogConfirm(retorno.getMensagem());
						}
						widgetLimite.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					alertDialogConfirm("Erro ao carregar os dados do limite");
					widgetLimite.setVisibility(View.GONE);
					Log.e(TAG, "CallApiBbterLimiteAdicionalNorleVik doInBackGround JSONException: " + e);
				}
				
			}

			@Override
			public void onBaseAsyncTaskFailed(Exception cause) {
				// A failed task is only logged; the widget keeps its current visibility and the
				// user sees no message.
				Log.e(TAG, "CallApiBbterLimiteAdicionalNorleVik doInBackGround EXCEPTION: " + cause);
				
			}; 
			 
		});
	}
	
	@Override
	public void onHeaderClick(Boolean cardsListShowing) {

	}

	@Override
	public void onClickWidgetLimite(View v) {
		startActivity(new Intent(this, ConsultaLimiteAdicionalActivity.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Adobe lifecycle collection starts here and is paused in onPause, so the two calls stay
		// paired.
		Config.collectLifecycleData(this);
	}

	@Override
	protected void onPause() {
		super.onPause();	
		Config.pauseCollectingLifecycleData();
	}
	
	
	/**
	 * Exibe um alerta com a mensagem informada e um botao de confirmacao
	 * @param mensagem
	 */

	
	public void alertDialogConfirm(final String mensagem){
		// The dialog uses the configured app name as its title and is non-cancelable, so back
		// cannot close it; the OK button is the only way out and only dismisses.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mensagem)
		.setCancelable(false)
		.setIcon(R.drawable.ico_norlevik)
        .setTitle(Configuracao.getAppName())
		.setPositiveButton(R.string.ok_entendi, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
			
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Downloads the header card image off the UI thread and hands the result to the header
	 * fragment.
	 */
	class DownloadImg extends AsyncTask<String,String, Bitmap> {
		
		Bitmap bitmap;
		
		protected void onPreExecute() {
			super.onPreExecute();
			// The bitmap field has not been assigned yet in this task, so the header receives null
			// with the false flag before the download begins.
			headerFragment.setHeaderCardImage(bitmap, false);
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// On IOException only a verbose log is written; bitmap stays null, and
				// onPostExecute passes that null with the true flag.
				bitmap = Utils.getImageFromWebConsultaLancamentos(UrlImageUtils.getUrl(params[0]), getApplicationContext());
			} catch (IOException e) {
				Log.v("TAG","Erro downlaod image");
			};
			return bitmap;
		}
		
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, so the downloaded result reaches the header
			// fragment there.
			headerFragment.setHeaderCardImage(result, true);
		}
	}
}
