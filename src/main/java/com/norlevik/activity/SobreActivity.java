/*
 * Builds the about screen: a toolbar tinted by the selected card, a list of options, and the app
 * version with its last update date. Clicks on the list are routed by each option's id, not its
 * position, to open the terms of use, start the rating flow or open the benefits page. The rating
 * flow shares the exibirDialogo flag with the dialog and the service it starts. A stored JSON
 * decides between showing a reminder dialog and starting the brand's rating service, and onDestroy
 * stops that service.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import com.norlevik.configuration.Configuracao;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.activity.login.utils.LoginUtils;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.services.AvaliarAppCredicardService;
import com.norlevik.services.AvaliarAppHipercardService;
import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.TipoAplicativo;
import com.norlevik.utils.Utils;
import com.norlevik.views.FaceliftToolbar;
import com.norlevik.views.TextIconView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;


public class SobreActivity extends BaseMenuDrawerActivity {

	private ListView aboutList;
	private TextView txtVersao,txtDatAtualizacao;
	public static final String EXTRA_CARD_SELECTED = "card_selected";
	/**
	 * The adapter and the click listener share this list, so the list positions match the option
	 * ids only while every option is present.
	 */
	public List<SobreOpcoesModel> opcoesSobre;

	/**
	 * Option ids stored in SobreOpcoesModel.id. With BENEFICIOS left out, the list has two rows
	 * and position 1 maps to FALE_SOBRE (id 2).
	 */
	final private int TERMOS_DE_USO = 1;
	final private int FALE_SOBRE = 2;
	final private int BENEFICIOS = 3;

	/**
	 * Set to true when no rating JSON is saved and to false otherwise, and reset to false when the
	 * service is stopped. The reminder dialog and the service's EXIBIR_DIALOGO extra both read
	 * this value.
	 */
	private boolean exibirDialogo;
	/**
	 * Null when the intent carries no card extra, in which case the header uses the default
	 * gradient.
	 */
	private CardLoginSaveModel mCard;
	private FaceliftToolbar mToolbar;

	private static final String TAG = "SobreActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("APP", "[Activity] Atendimento");

		// Assigned before super.onCreate, so the value is already set while the base class runs
		// its own setup.
		activityNeedLogin = false;
		super.onCreate(savedInstanceState);

		// Must run before montaTela, because setupGradienteHeader reads mCard.
		getExtraData();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		setContentView(R.layout.layout_sobre);

		// The fade-in here pairs with the fade-out in onBackPressed.
		overridePendingTransition(R.anim.fade_in, R.drawable.style_no_animation);
		
		aboutList = (ListView) findViewById(R.id.llOpcoesSobre);
		// Runs after setContentView and the aboutList lookup, because it finds views in this
		// layout and sets the list's adapter.
		montaTela();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
	}

	private void getExtraData() {
		if ( getIntent() != null) {
			// getSerializableExtra returns null when the extra is absent, so mCard can stay null.
			mCard = (CardLoginSaveModel) getIntent().getSerializableExtra(EXTRA_CARD_SELECTED);
		}
	}

	private void montaTela() {

		mToolbar = (FaceliftToolbar) findViewById(R.id.toolbar);
		mToolbar.setDisplayHomeAsUpEnabled(true, this);
		mToolbar.setTitle(getString(R.string.para_voce));
		mToolbar.setGravityTitleCenter();

		opcoesSobre = new ArrayList<>();
		opcoesSobre.add(new SobreOpcoesModel(TERMOS_DE_USO, getString(R.string.termos_de_uso), R.string.icon_ico_outline_documento));
		opcoesSobre.add(new SobreOpcoesModel(FALE_SOBRE, getString(R.string.fale_sobre_o_aplicativo), R.string.icon_ico_outline_estrela));
		// The list therefore holds either two or three options, depending on the brand check.
		if (!ApplicationGeral.getInstance().isCredicard()) {
			opcoesSobre.add(new SobreOpcoesModel(BENEFICIOS, getString(R.string.beneficios_cartao), R.string.icon_ico_outline_exclusivo_beneficios));
		}


		// The adapter is given the same list instance that onItemClick reads.
		aboutList.setAdapter(new AboutAdapter(opcoesSobre, getBaseContext()));
		txtVersao = (TextView) findViewById(R.id.txtVersao);
		txtDatAtualizacao = (TextView) findViewById(R.id.txtDataAtualizacao);
		txtVersao.setText(getString(R.string.prefix_versao)
				+ Utils.getVersionApp(getApplicationContext()));

		final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String dataAtual;

		// The saved "appDate" value is shown exactly as stored. Only a null value falls back to
		// today's date in dd/MM/yyyy format, so an empty stored string shows an empty date.
		if (PrefUtils.getString(this, "appDate") != null) dataAtual = PrefUtils.getString(this, "appDate");
		else dataAtual = formatter.format(new Date());

		txtDatAtualizacao.setText(getString(R.string.prefix_atualizado_em)+ dataAtual);

		aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        // Switching on the option id, not the position, keeps the dispatch correct when the
        // benefits row is missing.
        switch (opcoesSobre.get(position).id)
				{
					case TERMOS_DE_USO : termosDeUso(); break;
					case FALE_SOBRE : avaliarApp(); break;
					case BENEFICIOS : beneficios(); break;
					default: break;
				}
			}
		});

		setupGradienteHeader();

	}

	private void setupGradienteHeader() {

		Drawable gradient = null;
		// The card gradient is tried first. A null card, or a null drawable from LoginUtils, falls
		// through to the resource colors below.
		if (mCard != null) {
			gradient = LoginUtils.getGradientDrawable(this, mCard);
		}

		if (gradient == null) {
			int colorStart = getResources().getColor(R.color.facelift_gradient_start);
			int colorEnd = getResources().getColor(R.color.facelift_gradient_end);
			gradient = Utils.getGradientBackground(colorStart, colorEnd);
		}

		mToolbar.setBackground(gradient);
	}

	private void termosDeUso()
	{
		Intent it = new Intent(this, TermosDeUsoActivity.class);
		// The PDF address is the configured base URL plus a fixed path, passed to
		// TermosDeUsoActivity under its KEY_URL extra.
		it.putExtra(TermosDeUsoActivity.KEY_URL, Configuracao.getUrl() + "M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf");
		startActivity(it);
	}

	/**
	 * Opens only when online. The page URL depends on whether the app is Norlevik. When offline,
	 * the Hipercard message is shown for every app that is not Norlevik.
	 */
	public void beneficios() {
		if (Utils.isConnected(this)) {
			
			// The analytics events are sent only on the online path, before the activity starts.
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("ui_action", "button_press", "N\u00e3oLogado_Benef\u00edcios", null).build());
			AdobeMobileUtils.trackActionAdobe("Home > Benef\u00edcios", null);
			Intent beneficios_activity = new Intent(this,BeneficiosActivity.class);
			
			if (ApplicationGeral.getInstance().isNorlevik()) beneficios_activity.putExtra("url",
					Configuracao.getUrl() + "_arquivosestaticos/html/appcartao/beneficios/index.html");
				else   beneficios_activity.putExtra("url",
						Configuracao.getUrl() + "_arquivosestaticos/html/parceiro/beneficios.html");
				
					// openHome tells BeneficiosActivity it was opened as a standalone screen.
					beneficios_activity.putExtra("openHome", true);
					startActivity(beneficios_activity);
			} else {
				if (ApplicationGeral.getInstance().isNorlevik()) {
					DialogUtis.alertDialog(this,R.string.conexao_indisponivel_norlevik,R.string.ok_entendi);
				} else {
					DialogUtis.alertDialog(this,R.string.conexao_indisponivel_hipercard,R.string.ok_entendi);
				}
			}
		}
	

	/**
	 * Brands are checked Hipercard, then Credicard, then Norlevik. If none matches, nothing
	 * happens.
	 */
	private void avaliarApp() {

		if (ApplicationGeral.getInstance().isHipercard()) {	
			startServiceAvaliar(TipoAplicativo.HIPERCARD, AvaliarAppHipercardService.class);
		} else if (ApplicationGeral.getInstance().isCredicard()) {
			startServiceAvaliar(TipoAplicativo.CREDICARD, AvaliarAppCredicardService.class);
		} else if (ApplicationGeral.getInstance().isNorlevik()){
			startServiceAvaliar(TipoAplicativo.NORLEVIK, AvaliarAppNorlevikService.class);
		}
	}

	private void startServiceAvaliar(Enum<TipoAplicativo> tipoApp, Class<?> service) {

		// the saved evaluation JSON is keyed by the app type's name and ordinal
		String jsonSalvo = PrefUtils.getString(getApplicationContext(),tipoApp.name()+ "_" + tipoApp.ordinal());
		// Both null and empty count as nothing saved. In that case only the reminder dialog opens
		// and no service is started.
		if (jsonSalvo == null || "".equals(jsonSalvo)) {

			// Set before showDialogAvaliarApp, which passes this field to the dialog.
			exibirDialogo = true;
			showDialogAvaliarApp();

		} else {

			exibirDialogo = false;
			Intent intentAvaliarApp = new Intent(this, service);
			iniciarServico(intentAvaliarApp);
		}
	}

	private void showDialogAvaliarApp() {
		// The dialog receives this activity's TAG as its origin, together with the current flag.
		new LembreteAvaliacaoDialog(SobreActivity.this, TAG, exibirDialogo).show();
	}

	private void iniciarServico(Intent intentAvaliarApp) {
		intentAvaliarApp.putExtra("FROM", TAG);
		// Always true here, because iniciarServico is reached only when a saved JSON exists.
		intentAvaliarApp.putExtra("JSON_SALVO", true);
		intentAvaliarApp.putExtra("EXIBIR_DIALOGO",exibirDialogo);
		startService(intentAvaliarApp);
	}

	private void pararServico() {

		Intent intentAvaliarApp;

		// The order differs from avaliarApp. Any app that is neither Norlevik nor Hipercard stops
		// the Credicard service.
		if (ApplicationGeral.getInstance().isNorlevik()) {
			intentAvaliarApp = new Intent(this, AvaliarAppNorlevikService.class);
		} else if (ApplicationGeral.getInstance().isHipercard()) {
			intentAvaliarApp = new Intent(this, AvaliarAppHipercardService.class);
		} else {
			intentAvaliarApp = new Intent(this, AvaliarAppCredicardService.class);
		}
		
		// Reset so that any later read of the flag sees that no dialog is pending.
		exibirDialogo = false;
		stopService(intentAvaliarApp);
	}

	@Override
	protected void onDestroy() {
		// Stopping the rating service here ties its lifetime to this screen. Stopping a service
		// that is not running has no effect.
		pararServico();
		super.onDestroy();
	}

	/**
	 * Adapts the option list to rows. A null list gives a count of 0.
	 */
	class AboutAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<SobreOpcoesModel> list;

		public AboutAdapter(List<SobreOpcoesModel> opcoesSobre, Context context){
			list=opcoesSobre;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list != null) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the position, not the option id, so callers that need the option read it
			// from opcoesSobre.
			return position;
		}

		@SuppressLint({"ViewHolder","InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. The list has at
			// most three rows.
			convertView = inflater.inflate(R.layout.rowlist_sobre, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tNome);
			TextIconView iv = (TextIconView) convertView.findViewById(R.id.txtIconView);
			
			tv.setText(list.get(position).nome);
			// id_icon is a string resource id, so setText(int) shows that string as the icon
			// glyph.
			iv.setText(list.get(position).id_icon);
			
			return convertView;
		}
	}
	
	/**
	 * Holds one option: id is one of the option constants, nome is the label and id_icon is a
	 * string resource used as the icon.
	 */
	class SobreOpcoesModel{
		
		public String nome;
		public int id_icon;
		public int id;
		
		public SobreOpcoesModel(int id,String nome, int id_icon){
			this.nome=nome;
			this.id_icon=id_icon;
			this.id=id;
		}
	}

}
