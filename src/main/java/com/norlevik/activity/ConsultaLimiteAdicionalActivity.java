/*
 * Shows an additional card's limits: a header filled from stored preferences and two limit widgets
 * filled from an API reply. onCreate puts the layout into the drawer frame and reads the login
 * singleton. inicializaViews then finds the widgets and header, starts the limit call and sets the
 * click listener, and setDadosCartao fills the header and starts the image download. A successful
 * JSON reply shows both widgets with the parsed "limites" object, while a failed one hides them
 * and may show the server's message.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.asynctask.CallApiObterLimiteAdicionalNorleVik;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.fragment.homelogada.FragmentHeaderHomeLogada;
import com.norlevik.model.Limite;
import com.norlevik.utils.AdobeMobileUtils;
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
import com.norlevik.views.widgets.limite.WidgetLimiteRetiradaRecurso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaLimiteAdicionalActivity extends BaseMenuDrawerActivity
		implements FragmentHeaderHomeLogada.HomeHeaderInterface, WidgetLimiteOnClickListeners {

	/**
	 * HEADER
	 */
	private FragmentHeaderHomeLogada headerFragment;
	private final String TAG = ConsultaLimiteAdicionalActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.menulateral_activity);

		// Join the two containers
		// Inflater
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the view with only 1 child inside of it and set the
		// application
		// layout
		View v = inflater.inflate(R.layout.activity_consulta_limite_adicional,
				null, false);

		// Get the actual container and add the child into it
		ViewGroup layoutContainer = (ViewGroup) findViewById(R.id.content_frame);
		layoutContainer.addView(v);

		getSupportActionBar().setTitle(getString(R.string.titulo_consulta_limite_adicional));
		// Verificar se a sessão esta logada
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("MeuCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
		}

		// inicializaViews has to come first, because it assigns headerFragment, which
		// setDadosCartao dereferences.
		inicializaViews();
		setDadosCartao();
	}

	private SingletonLogin sLogin;
	private WidgetLimite wdgLimite;
	private WidgetLimiteRetiradaRecurso wdgLimiteSaque;

	private SingletonMenu menuLateral;
	private WidgetLimiteItem wdgLimiteItem;
	
	public void inicializaViews() {

		wdgLimite = (WidgetLimite) findViewById(R.id.wdg_limite);
		wdgLimiteSaque = (WidgetLimiteRetiradaRecurso) findViewById(R.id.wdg_limite_retirada_recurso);
		wdgLimiteItem = (WidgetLimiteItem) findViewById(R.id.wdg_limite_item_consulta_lancamento);
		
		headerFragment = (FragmentHeaderHomeLogada) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_header_cartao_adicional_limite);

		// The call starts after the widgets are looked up, because its callback changes wdgLimite
		// and wdgLimiteSaque.
		obterLimiteAdicionalNorleVik();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	private void setListeners() {
		wdgLimiteItem.setOnClickListener(this);
	}

	@Override
	public void onHeaderClick(Boolean cardsListShowing) {

	}

	/**
	 * Fills the header with fixed sample text and a bundled card image instead of stored
	 * preferences.
	 */
	public void setDadosCartaoFake() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.cartao_fake);
		headerFragment.setHeaderCardImage(bitmap, true);
		headerFragment.setHeaderCardFinalNumber("final 1234");
		headerFragment.setHeaderCardDate("vencimento todo dia 23", true);
		headerFragment.setHeaderCardName("Norlevik Visa Gold");
		headerFragment.adjustHeaderCardImageForLancamentos();
	}

	public void setDadosCartao() {
		// The header is made visible first; any exception while filling it hides the whole header.
		headerFragment.getView().setVisibility(View.VISIBLE);
		try {
			DownloadImg download = new DownloadImg();
			download.execute(UrlImageUtils.getUrl(
					PrefUtils.getString(this, "CHAVE_IMAGEM")));
			headerFragment
					.setHeaderCardFinalNumber("final "
							+ AjustaNome.setAjustarNome(PrefUtils.getString(
									this, "CHAVE_CARTAO")));
			headerFragment.setHeaderCardDate(
					"vencimento todo dia " + PrefUtils.getString(this, "CHAVE_DATA"),
					true);
			headerFragment.setHeaderCardName(PrefUtils.getString(this,"CHAVE_NOME"));
			headerFragment.adjustHeaderCardImageForLancamentos();
			
		} catch (Exception e) {
			headerFragment.getView().setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Download Image.
	 * 
	 * @see AsyncTask
	 * */
	class DownloadImg extends AsyncTask<String, String, Bitmap> {

		/**
		 * Still null when onPreExecute passes it to the header with flag false; onPostExecute
		 * later passes the result with flag true.
		 */
		Bitmap bitmap;

		protected void onPreExecute() {

			super.onPreExecute();
			headerFragment.setHeaderCardImage(bitmap, false);
		}

		@Override
		protected Bitmap doInBackground(String... f_url) {
			try {

				bitmap = Utils.getImageFromWebConsultaLancamentos(
						UrlImageUtils.getUrl(f_url[0]),
						getApplicationContext());

			} catch (IOException e1) {
				// Only logged; a null bitmap is returned and still handed to the header.
				Log.v("TAG", "Erro downlaod image");
			}

			return bitmap;
		}

		protected void onPostExecute(final Bitmap bitmap) {
			headerFragment.setHeaderCardImage(bitmap, true);
		}
	}
	
	public void obterLimiteAdicionalNorleVik() {
		final CallApiObterLimiteAdicionalNorleVik callApi = new CallApiObterLimiteAdicionalNorleVik(this);
		callApi.executeTask(true, new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<String>>() {

			@Override
			public void onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno) {
				try {
					// The success path needs a non-null reply, a non-null body and the success
					// flag. A body without "limites" makes getJSONObject throw, and the catch
					// below hides both widgets.
					if (retorno != null && retorno.getRetorno() != null && retorno.isSucesso()) {
						JSONObject jsonRetorno = new JSONObject(retorno.getRetorno());
						if (jsonRetorno != null) {
							wdgLimite.setVisibility(View.VISIBLE);
							wdgLimiteSaque.setVisibility(View.VISIBLE);
							Limite limite = new Limite();
							JSONObject jsonLimites = jsonRetorno.getJSONObject("limites");
							limite.parseJson(jsonLimites);
							wdgLimite.setLimite(limite);
							wdgLimiteSaque.setLimite(limite);
						}
					} else {
						// A null reply hides the widgets without showing a dialog.
						if (retorno != null) {
							alertDialogConfirm(retorno.getMensagem());
						}
						wdgLimite.setVisibility(View.GONE);
						wdgLimiteSaque.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					wdgLimite.setVisibility(View.GONE);
					wdgLimiteSaque.setVisibility(View.GONE);
					Log.e(TAG, "CallApiBbterLimiteAdicionalNorleVik doInBackGround JSONException: " + e.getMessage());
				}
			}

			@Override
			public void onBaseAsyncTaskFailed(Exception cause) {
				// A failure only logs, so the widgets keep whatever visibility the layout gave
				// them.
				Log.e(TAG, "CallApiBbterLimiteAdicionalNorleVik doInBackGround EXCEPTION: " + cause.getMessage());
			}
		});

	}

	/* WIDGET CLASS */
	@Override
	public void onClickWidgetLimite(View v) {

		/**
		 * Google Tracker - envio do evento de seleção da consulta de
		 * lançamentos a partir da consulta de limites
		 */
		EasyTracker easyTracker = EasyTracker
				.getInstance(getApplicationContext());
		// Records category ui_action and action select_row for moving from limits to the entries
		// screen.
		easyTracker.send(MapBuilder.createEvent("ui_action",
				"select_row", "ConsultaDeLimites_ConsultaLan\u00e7amentos", null)
				.build());
		
		// Opens drawer item 2, then finishes so this screen is not left on the back stack.
		actionClickMenuItem(2);
		finish();
	}
	
	public void alertDialogConfirm(String mensagem) {
		// The dialog cannot be cancelled and uses the app name as its title; its only button
		// dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// set dialog message
		builder.setMessage(mensagem)
				.setCancelable(false)
				.setIcon(R.drawable.ico_norlevik)
				.setTitle(Configuracao.getAppName())
				.setPositiveButton(R.string.ok_entendi,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		// create alert dialog
		AlertDialog alert = builder.create();
		// show it
		alert.show();
	}
}
