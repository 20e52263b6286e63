/*
 * Shows the current card bill's total and payment code so the user can pay it, with copy, share
 * and hand-off to installed banking and bill-payment apps. onCreate binds the views, then either
 * renders a model restored from saved state or fetches one through FaturaPDFSyncManager. The
 * callback hides the content while loading, then either reveals it and fills it in, or finishes
 * with a result extra that tells the caller why no slip was shown. onStart shows or hides the app
 * section each time the screen becomes visible. mFaturaPDFModel is shared state: showBasicView and
 * the PagContas bundle builder both read it, so it must be non-null before either runs.
 */
package com.norlevik.facelift.fatura;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.R;
import com.norlevik.faturapdf.model.BoletoModel;
import com.norlevik.faturapdf.model.FaturaPDFModel;
import com.norlevik.faturapdf.sync.FaturaPDFSyncManager;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SecurityConfig;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.ArrayList;
import java.util.List;

public class FaceliftPagamentoFaturaActivity extends BaseMenuDrawerActivity {

	private static final String TAG = FaceliftPagamentoFaturaActivity.class.getSimpleName();
	/**
	 * Extra the caller puts in the launching Intent with the card id; it is passed to the service
	 * in callApis.
	 */
	public static final String EXTRA_ID_CARTAO = "id_cartao";
	/**
	 * Result extra set to true when the service answers 422 with the bill not located.
	 */
	public static final String EXTRA_ERROR_422_BOLETO = "erro422Boleto";
	/**
	 * Result extra set to true when no slip can be shown for any other reason, including empty or
	 * unparseable responses.
	 */
	public static final String EXTRA_ERROR_NAO_HA_BOLETO = "naoHaBoleto";
	/**
	 * Key under which the fetched model is kept across recreation.
	 */
	private static final String EXTRA_FATURA_PDF = "fatura_pdf";
	/**
	 * Package names checked with isAppInstalled to pick each button's label and action, and used
	 * to open the app or its store page.
	 */
	public static final String PACKAGE_NAME_PAGCONTAS = "com.daldadex.pagcontas";
	public static final String PACKAGE_NAME_PERSONNALITE = "com.daldadex.pers";
	public static final String PACKAGE_NAME_VAREJO = "com.daldadex";
	/**
	 * Action of the broadcast sent only to the PagContas package, carrying the encrypted payment
	 * data.
	 */
	public static final String ACTION_PAYMENT_NORLEVIK = "com.daldadex.pagcontas.services.PAYMENT";
	
	/**
	 * Bundle keys of that broadcast; all values except the one under BUNDLE_PAYMENT_KEY are
	 * encrypted.
	 */
	public static final String BUNDLE_PAYMENT_LABEL = "paymentLabel" ;
	public static final String BUNDLE_PAYMENT_DUE_DATE = "dueDate";
	public static final String BUNDLE_PAYMENT_VALUE = "value" ;
	public static final String BUNDLE_PAYMENT_BARCODE = "barcode" ;
	public static final String BUNDLE_PAYMENT_KEY = "screen";	
	private View mLinearContainer;
    private TextView mTextPagarTotal;
    private TextView mTextCodigoPagamento;
    private Button mButtonCopiar;
    private Button mButtonCompartilhar;
    
    private TextView mTextLabelPagarCom;
    private ViewGroup mViewGroupPersonnaliteVarejo;
    private ImageView mImagePersonnaliteVarejo;
    private TextView mTextPersonnaliteVarejo;
    private Button mButtonPersonnaliteVarejo;
    private ViewGroup mViewGroupPagContas;
    private Button mButtonPagContas;
    
    private Button mButtonFechar;
    
    /**
     * Stays null until the service succeeds or saved state restores it.
     */
    private FaturaPDFModel mFaturaPDFModel;
    private String mIdCartao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facelift_activity_pagamento_fatura);
		
		mLinearContainer = findViewById(R.id.linear_container);
		
		mTextPagarTotal = (TextView) findViewById(R.id.text_pagar_total);
		
		mTextCodigoPagamento = (TextView) findViewById(R.id.text_codigo_pagamento);
		mButtonCopiar = (Button) findViewById(R.id.btn_copiar);		
		mButtonCompartilhar = (Button) findViewById(R.id.btn_compartilhar);		
		
		mTextLabelPagarCom = (TextView) findViewById(R.id.text_label_pagar_com);
		
		mViewGroupPersonnaliteVarejo = (ViewGroup) findViewById(R.id.viewgroup_personnalite_varejo);
		mImagePersonnaliteVarejo = (ImageView) findViewById(R.id.image_personnalite_varejo);
		mTextPersonnaliteVarejo = (TextView) findViewById(R.id.text_personnalite_varejo);
		mButtonPersonnaliteVarejo = (Button) findViewById(R.id.btn_personnalite_varejo);
		
		mViewGroupPagContas = (ViewGroup) findViewById(R.id.viewgroup_pagcontas);
		mButtonPagContas = (Button) findViewById(R.id.btn_pagcontas);
		
		mButtonFechar = (Button) findViewById(R.id.btn_fechar);
				
		mButtonCopiar.setOnClickListener(new CopiarOnClickListener());
		mButtonCompartilhar.setOnClickListener(new CompartilharOnClickListtener());
		
		mButtonFechar.setOnClickListener(new FecharOnClickListener());
		
		// The PagContas and Personnalite/Varejo buttons get their listeners later, in
		// showCorrentistaApps, because their action depends on which apps are installed.
		mButtonFechar.setOnClickListener(new FecharOnClickListener());
		
		mIdCartao = getIntent().getStringExtra(EXTRA_ID_CARTAO);
		
		// Restoring the serialized model lets a recreated screen render at once instead of calling
		// the service again.
		if (savedInstanceState != null) {
			mFaturaPDFModel = (FaturaPDFModel) savedInstanceState
					.getSerializable(EXTRA_FATURA_PDF);
		}
		
		if(mFaturaPDFModel != null) {
    		showBasicView();
    	} else {
    		callApis();
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Checked in onStart rather than onCreate so that coming back from the store after
		// installing an app re-runs showCorrentistaApps and switches its button from install to
		// open.
		if(ApplicationGeral.getInstance().isCredicard() || !SingletonLogin.getInstance().getMenu().isCorrentista()) {
			hideCorrentistaApps();
		} else {
			showCorrentistaApps();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult hands the caller the default cancelled result, with neither
		// error extra.
		finish();
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model is null if the screen is saved while loading, so onCreate calls the service
		// again on restore.
		outState.putSerializable(EXTRA_FATURA_PDF, mFaturaPDFModel);
	}
	
	private void callApis() {
		FaturaPDFSyncManager.ObterFaturaNorlevik(new ObterFaturaPDFNorlevikServicesCallback(), null, mIdCartao);
	}
	
	private void showBasicView() {
		// The total comes from the header of the current bill, not from the slip; getFaturas,
		// getAtual and getCabecalho_fatura must all be non-null.
		String totalReais = MoneyUtils.formatReais(mFaturaPDFModel.getFaturas().getAtual().getCabecalho_fatura().getTotalFatura());
		String pagarTotal = getString(R.string.fl_fatura_pagar_total,  totalReais);
		mTextPagarTotal.setText(pagarTotal);
		
		mTextCodigoPagamento.setText(mFaturaPDFModel.getBoleto().getDetalheBoleto().getLinha_digitavel());
	}
	
	/**
	 * Uses RESULT_OK even though nothing is shown, so the caller has to tell outcomes apart by the
	 * extras.
	 */
	private void showNiceErrorMessage() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_NAO_HA_BOLETO, true);
        setResult(RESULT_OK, intent);
        finish();
	}
	
	private void hideCorrentistaApps() {
		mTextLabelPagarCom.setVisibility(View.GONE);
		mViewGroupPersonnaliteVarejo.setVisibility(View.GONE);
		mViewGroupPagContas.setVisibility(View.GONE);
	}
	
	/**
	 * One slot serves both banking apps: Personnalite wins if installed, otherwise Varejo is
	 * opened if installed, otherwise the slot offers to install Varejo.
	 */
	private void showCorrentistaApps() {	
		mTextLabelPagarCom.setVisibility(View.VISIBLE);
		mViewGroupPersonnaliteVarejo.setVisibility(View.VISIBLE);
		mViewGroupPagContas.setVisibility(View.VISIBLE);
		
		if (AndroidUtils.isAppInstalled(PACKAGE_NAME_PERSONNALITE, this)) {
			mImagePersonnaliteVarejo.setImageResource(R.drawable.personn);
			mTextPersonnaliteVarejo.setText(R.string.fl_fatura_app_personnalite);
			mButtonPersonnaliteVarejo.setText(R.string.fl_fatura_app_abrir);
			mButtonPersonnaliteVarejo.setOnClickListener(new AbrirPersonnaliteOnClickListener());
		} else if (AndroidUtils.isAppInstalled(PACKAGE_NAME_VAREJO, this)) {
			mImagePersonnaliteVarejo.setImageResource(R.drawable.app_itau);
			mTextPersonnaliteVarejo.setText(R.string.fl_fatura_app_varejo);
			mButtonPersonnaliteVarejo.setText(R.string.fl_fatura_app_abrir);
			mButtonPersonnaliteVarejo.setOnClickListener(new AbrirVarejoOnClickListener());
		} else {
			mImagePersonnaliteVarejo.setImageResource(R.drawable.app_itau);
			mTextPersonnaliteVarejo.setText(R.string.fl_fatura_app_varejo);
			mButtonPersonnaliteVarejo.setText(R.string.fl_fatura_app_instalar);
			mButtonPersonnaliteVarejo.setOnClickListener(new InstalarVarejoOnClickListener());
	    } 
		
		if (AndroidUtils.isAppInstalled(PACKAGE_NAME_PAGCONTAS, this)) {
			mButtonPagContas.setText(R.string.fl_fatura_app_abrir);
			mButtonPagContas.setOnClickListener(new AbrirPagContasOnClickListener());
	    } else {
	    	mButtonPagContas.setText(R.string.fl_fatura_app_instalar);
	    	mButtonPagContas.setOnClickListener(new InstalarPagContasOnClickListener());	    	
	    }
	}
	
	private class ObterFaturaPDFNorlevikServicesCallback implements ServicesCallBack {

		private static final String NAO_LOCALIZADA_FATURA = "NAO LOCALIZADA FATURA" ;

		@Override
		public void onPreExecute() {
			// INVISIBLE rather than GONE keeps the layout in place while the empty labels are
			// hidden during loading.
			mLinearContainer.setVisibility(View.INVISIBLE);
			mButtonFechar.setVisibility(View.INVISIBLE);
			DialogUtis.showProgress(FaceliftPagamentoFaturaActivity.this);
		}

		@Override
		public void onPostExecute(String json) {
			DialogUtis.hideProgress(FaceliftPagamentoFaturaActivity.this);
			// A null or empty response skips parsing and goes straight to showNiceErrorMessage.
			if (!StringUtils.isEmpty(json)) {
				
				try {
					mFaturaPDFModel = FaturaPDFModel.fromGson(json);

					ArrayList<MensagensModel> msg = mFaturaPDFModel.getStatus_servico().getMensagens();
					// Every message is scanned; the first one with code 422 and that exact body
					// ends the screen with EXTRA_ERROR_422_BOLETO.
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getCodigo_resposta() == 422
								&& msg.get(i).getCorpo_resposta().equals(NAO_LOCALIZADA_FATURA)) {
							Intent intent = new Intent();
							intent.putExtra(EXTRA_ERROR_422_BOLETO, true);
							setResult(RESULT_OK, intent);
							finish();
							return;
						}
					}

					// The screen stays open only when the faturas_boleto service reports success
					// and a slip is present. The return keeps showNiceErrorMessage from running.
					// Every other outcome apart from the 422 case above, including a parse exception,
					// falls through to it.
					if (mFaturaPDFModel.getStatus_servico().isServiceSuccess("faturas_boleto") && mFaturaPDFModel.getBoleto()!=null) {
						mLinearContainer.setVisibility(View.VISIBLE);
						mButtonFechar.setVisibility(View.VISIBLE);
						showBasicView();
						return;
					}									
				} catch (Exception e) {
					// The exception is only logged; control then falls through to
					// showNiceErrorMessage.
					Log.e(TAG, e.getMessage(), e);
				}
			}

			showNiceErrorMessage();
		}
		
	}
	
	private class InstalarPagContasOnClickListener implements View.OnClickListener {
		public void onClick(View v) {	
			TrackerUtil.registerAction(
					FaceliftPagamentoFaturaActivity.this.getBaseContext(),
					"Pg_Fatura_Pg_Pague_contas_instalar");
			
			AndroidUtils.openAppInPlayStore(PACKAGE_NAME_PAGCONTAS, FaceliftPagamentoFaturaActivity.this);
		}		
	}

	/**
	 * Opening PagContas prefers handing over the payment data by broadcast and falls back to a
	 * plain launch of the app when nothing can receive it.
	 */
	private class AbrirPagContasOnClickListener implements View.OnClickListener {
		public void onClick(View v) {

			TrackerUtil.registerAction(
					FaceliftPagamentoFaturaActivity.this.getBaseContext(),
					"Pg_Fatura_Pg_Pague_conta_abrir");
			
			Intent broadCastIntent = buildBroadcastIntent();
			
			// Verificamos se alguém responde à ação
			List<ResolveInfo> list = getPackageManager()
					.queryBroadcastReceivers(broadCastIntent, 0);
			
			// Se sim, enviamos o broadcast
			if(list.size() > 0){
				sendBroadcast(broadCastIntent);
			}
			// Se não, apenas abrimos o Pag Contas
			else{
				
				Intent launchIntent = buildLaunchIntent();
				startActivity(launchIntent);
			}
		}
		
		private Intent buildBroadcastIntent() {
			Intent broadCastIntent = new Intent();	
			// FLAG_RECEIVER_REGISTERED_ONLY restricts delivery to receivers registered at runtime,
			// not ones declared in a manifest.
			broadCastIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			broadCastIntent.setAction(ACTION_PAYMENT_NORLEVIK);
			broadCastIntent.setPackage(PACKAGE_NAME_PAGCONTAS);
			broadCastIntent.putExtras(getBundlePagContas());
			
			return broadCastIntent;
		}
		
		private Intent buildLaunchIntent() {
			// Pegamos a intent que abre o aplicativo PagContas
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_PAGCONTAS);
			
			return launchIntent;
		}
		
		/**
		 * Reads the current bill and the slip from mFaturaPDFModel, so it only works after a
		 * successful load.
		 */
		private Bundle getBundlePagContas() {			
			FaturaModel faturaModel = mFaturaPDFModel.getFaturas().getAtual();
			BoletoModel boletoModel = mFaturaPDFModel.getBoleto();			
			
			Bundle bundlePagContas = new Bundle();
			// Counts 30-second periods since the epoch, so the key below changes every 30 seconds;
			// for example 1,000,000,000 ms gives 1,000,000 s and then 33333.
			String actualTime = Long.toString(System.currentTimeMillis() / 1000 / 30);
			
			// Takes the last four characters of the card number, so the number must have at least
			// four characters or substring throws.
			String finalCartao  = faturaModel.getNumero_cartao().substring(faturaModel.getNumero_cartao().length() - 4);		
			
			String paymentLabel = FaceliftPagamentoFaturaActivity.this.getString(R.string.fl_fatura_pagcontas_payment_label, finalCartao);
			// Turns the slip's due date from year-month-day into day/month/year form.
			String dueDate      = DataUtils.formatDate(boletoModel.getDetalheBoleto().getData_maxima_vencimento(), "yyyy-MM-dd", "dd/MM/yyyy");
			String valuePayment   = MoneyUtils.format(boletoModel.getDetalheBoleto().getTotal_boleto());
			String barCodeValue = boletoModel.getDetalheBoleto().getLinha_digitavel();
			
			// All five values, including the time period, go into the key, so the same bill gives
			// a different key in each 30-second period; the period itself is never put in the
			// bundle.
			String[] dataFromView = new String[]{paymentLabel, dueDate, valuePayment, barCodeValue, actualTime};
			String keyFromData = SecurityConfig.getKeyFromData(dataFromView);
		
			bundlePagContas.putString(BUNDLE_PAYMENT_LABEL, SecurityConfig.encrypt(paymentLabel, keyFromData));
			bundlePagContas.putString(BUNDLE_PAYMENT_DUE_DATE, SecurityConfig.encrypt(dueDate, keyFromData));
			bundlePagContas.putString(BUNDLE_PAYMENT_VALUE, SecurityConfig.encrypt(valuePayment, keyFromData));
			bundlePagContas.putString(BUNDLE_PAYMENT_BARCODE, SecurityConfig.encrypt(barCodeValue, keyFromData));
		
			// A chave é gerada com base nos dados mostrados acima
			bundlePagContas.putString(BUNDLE_PAYMENT_KEY, keyFromData);
			
			return bundlePagContas;
		}
	}
	
	private class InstalarVarejoOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			TrackerUtil.registerAction(
					FaceliftPagamentoFaturaActivity.this.getBaseContext(),
					"Pg_Fatura_Pg_Itau_Instalar") ;
			
			AndroidUtils.openAppInPlayStore(PACKAGE_NAME_VAREJO, FaceliftPagamentoFaturaActivity.this);
		}
	}
	
	private class AbrirVarejoOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Unlike the other app buttons, this one records no tracking action.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_VAREJO);
			startActivity(launchIntent);
		}
	}
	
	private class AbrirPersonnaliteOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			TrackerUtil.registerAction(FaceliftPagamentoFaturaActivity.this.getBaseContext(), "Pg_Fatura_Pg_Itau_person_abrir") ;
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_PERSONNALITE);
			startActivity(launchIntent);
		}		
	}
	
	/**
	 * Shares the code as plain text through the system chooser, taking it from the TextView so it
	 * matches exactly what is shown.
	 */
	private class CompartilharOnClickListtener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(FaceliftPagamentoFaturaActivity.this.getBaseContext(), "Pg_Fatura_Gerar_cod_pg_Compartilhar");
			 // Besides the TrackerUtil action, this sends a separate analytics event with
			 // category, action and label built from these local strings.
			 String CATEGORY_FATURA_PDF = "ui_action";
			 EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
			 String ACTION_FATURA_PDF = "select_row";
			 String LABEL_ENVIAR_CODIGO_BARRAS_FATURA_PDF = "FaturaPDF_EnviarCódigo";
			 easyTracker.send(MapBuilder.createEvent(CATEGORY_FATURA_PDF, ACTION_FATURA_PDF, LABEL_ENVIAR_CODIGO_BARRAS_FATURA_PDF, null).build());
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, mTextCodigoPagamento.getText().toString());       
		    startActivity(Intent.createChooser(intent,  getText(R.string.enviar_codigo)));
		}    
	}
	
	private class CopiarOnClickListener implements View.OnClickListener {
		/**
		 * Label given to the clipboard entry, not the copied text.
		 */
		private static final String KEY_CODIGO = "código";

		@Override
		public void onClick(View v) {
			
			TrackerUtil.registerAction(FaceliftPagamentoFaturaActivity.this.getBaseContext(), "Pg_Fatura_Gerar_cod_pg_Copiar");
			
			AndroidUtils.copyToClipBoard(mTextCodigoPagamento.getText().toString(), KEY_CODIGO, getApplicationContext());	
			
			Toast.makeText(v.getContext(), R.string.c_digo_copiado_com_sucesso_, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class FecharOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
}
