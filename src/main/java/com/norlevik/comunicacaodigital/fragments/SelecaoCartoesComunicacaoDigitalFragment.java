/*
 * Runs the card-selection step. It inflates either an empty-state layout or a card list built by
 * the adapter, depending on whether the flow is contracting or cancelling and whether the session
 * has cards. In single-select mode, tapping a card marks it and advances at once; otherwise
 * checkboxes update a running total and the continue button. Advancing stores the adapter's cards
 * in the session and checks the login. If the user is logged in, GetIToken posts the token request
 * and then advances, opens the signing screens, or shows an error. The result of the signing
 * screens arrives in onActivityResult.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.securityi.Configuration;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.comunicacaodigital.adapter.ContratarCancelarCartoesAdapter;
import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.configuration.Configuracao;
import com.norlevik.itoken.ValidaFluxoiTokenActivity;
import com.norlevik.model.CardModel;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SelecaoCartoesComunicacaoDigitalFragment extends ComunicacaoDigitalBaseFragment implements View.OnClickListener,
		ContratarCancelarCartoesAdapter.CheckCallback {
	/**
	 * Static, so the value is shared by every instance. It starts true, and the only code that
	 * changes it sets it to false.
	 */
	private static boolean isOnlySelect = true;
	private View layout_2 = null;
	private LinearLayout listaCartoesComponent;
	private ContratarCancelarCartoesAdapter adapter;
	private TextView labelTotalValue;
	private Button btnContinuar;
	private ComunicacaoDigitalSessionModel sessionModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Multi-select applies only when every link of the admin config chain exists and the
		// toggle equals "1". Any null link keeps the current value.
		if (Configuracao.getMobileAdm() != null &&
				Configuracao.getMobileAdm().getRegrasFuncionalidades() != null &&
				Configuracao.getMobileAdm().getRegrasFuncionalidades().getToggleAvisoSMS().equals("1")) {
			isOnlySelect = false;
		}

		sessionModel = callback.getSessionModel();

		if (callback.isContratar()) {
			// layout_2 keeps the root view, which toggleSelecaoApenasUmCartao searches later.
			layout_2 = contratar(inflater, container, sessionModel.getCards());
		} else {
			layout_2 = cancelar(inflater, container, sessionModel.getCards());
		}

		configTitle();

		if (isOnlySelect) {
			toggleSelecaoApenasUmCartao();
		}

		return layout_2;
	}

	@Override
	public void onStart() {
		super.onStart();
		// In single-select mode, calls uncheckCardS on the adapter each time the fragment starts.
		if (isOnlySelect && adapter != null) {
			adapter.uncheckCardS();
		}
	}

	private View cancelar(LayoutInflater inflater, ViewGroup container, ArrayList<CardModel> cards) {
		View layout;

		if (cards.isEmpty()) {

			AdobeMobileUtils.trackStateAdobe("Aviso SMS > Cancelar > Sem Cartão", null);

			layout = inflater.inflate(
					R.layout.fragment_sem_cartoes_selecao_cartoes_comunicacao_digital,
					container, false);
		} else {

			AdobeMobileUtils.trackStateAdobe("Aviso SMS > Cancelar > Seleção de Cartão", null);

		    // Cancelling reuses contratar's list layout, then hides the total label and its
		    // message. It depends on contratar having set labelTotalValue.
		    layout = contratar(inflater, container, cards);

			/*
			 * Esconde a label total
			 * */
			labelTotalValue.setVisibility(View.GONE);

			/*
			 * Esconde a label que mostra o valor
			 * */
			View labelMsg = layout.findViewById(R.id.msg_selecao_cartoes_msg_total_id);
			labelMsg.setVisibility(View.GONE);
		}
		return layout;
	}

	private View contratar(LayoutInflater inflater,ViewGroup container,ArrayList<CardModel> cards) {

		View layout;

		if (cards.isEmpty()) {

			AdobeMobileUtils.trackStateAdobe("Aviso SMS > Contratar > Sem Cartão", null);

			layout = inflater.inflate(
					R.layout.fragment_sem_cartoes_selecao_cartoes_comunicacao_digital,
					container, false);

			TextView msg = (TextView) layout
					.findViewById(R.id.msg_sem_cartoes_id);

			msg.setText(R.string.ja_possui_servico_cartoes);

		} else {

			// contratar is also called from cancelar, so the contracting state is tracked only in
			// the contracting flow.
			if (callback.isContratar()) {
				AdobeMobileUtils.trackStateAdobe("Aviso SMS > Contratar > Seleção de Cartão", null);
			}


			layout = inflater.inflate(
					R.layout.fragment_selecao_cartoes_comunicacao_digital,
					container, false);

			/**
			 * Mensagem da tela
			 * **/
			configMsgInicial(layout);
			/**
			 * Completa com os itens, utilizando o adapter
			 * */
			listaCartoesComponent =
					(LinearLayout) layout
					.findViewById(R.id.lista_cartoes_comunicacao_digital_id);

			// Passes this as the CheckCallback, so checkbox changes call notifyCheckChange.
			adapter = new ContratarCancelarCartoesAdapter(listaCartoesComponent ,getActivity(),
					this, null);

			adapter.build(cards);
			/**
			 * Mensagem Total
			 * */
			labelTotalValue = (TextView) layout
					.findViewById(R.id.selecao_cartoes_valor_total_id);

			labelTotalValue.setText(getString(R.string.gratuito));

			/*
			 * Botão Continuar
			 * */
			btnContinuar = (Button)layout.findViewById(R.id.button_continuar_id);
			btnContinuar.setEnabled(true);
			btnContinuar.setOnClickListener(this);

			// Runs once after build, so the total and the button reflect the cards' initial
			// indicators.
			notifyCheckChange();
		}
		return layout;
	}

	private void configMsgInicial(View view) {
		TextView msgTextView =
				(TextView)view
				.findViewById(R.id.msg_selec_cartoes_comunic_digital_id);

		int rIdMsg = R.string.selecao_cartoes_comunic_digital_cancelar;
		if (callback.isContratar()) {
			rIdMsg = R.string.selecao_cartoes_comunic_digital_contratar;
		}
		msgTextView.setText(rIdMsg);

	}

	private void configTitle() {
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		int titleResourceId = R.string.cancelar_aviso_sms;
		if (callback.isContratar()) {
			titleResourceId = R.string.contratar_aviso_sms;
		}

		actionBar.setTitle(titleResourceId);
	}

	@Override
	public ComunicacaoDigitalSteps back() {
		return ComunicacaoDigitalSteps.INIT;
	}

	@Override
	public ComunicacaoDigitalSteps next() {
		return ComunicacaoDigitalSteps.CONFIRMACAO;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		clickNext();
	}

	SingletonLogin sLogin;
    private String id_2, op, action, url;
	private void clickNext() {

		ComunicacaoDigitalSessionModel sessionModel = callback.getSessionModel();
		// Stores the adapter's current list, with its indicators, in the session before the login
		// and token check.
		sessionModel.setCards(adapter.getItens());

		verificaToken();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyCheckChange() {
		boolean someoneChecked = configTotalValue();
		btnContinuar.setEnabled(someoneChecked);
	}

	/**
	 * A card counts as checked when its indicator is "S", and the tariffs of checked cards are
	 * summed. Example: two checked cards at 0.50 each give 1.00, which is not below 1, so the
	 * label shows the currency symbol, the formatted value and the per-month suffix; one card at
	 * 0.50 shows the free text.
	 */
	private boolean configTotalValue() {
		boolean hasOneChecked = false;
		double totalValue = 0.00;
		List<CardModel> cardsStatusCheckBox = adapter.getItens();

		for (CardModel card : cardsStatusCheckBox) {
			boolean isChecked = card.getIndicadorAlertas().equals("S");
			// Latches to true once any checked card is seen.
			if (!hasOneChecked) {
				hasOneChecked = isChecked;
			}
			totalValue += isChecked ? MoneyUtils.getDouble(card
					.getTarifaAlertas()) : 0.00;

		}

		if (totalValue < BigDecimal.ONE.doubleValue()) {
			labelTotalValue.setText(getString(R.string.gratuito));
		} else {
			String simboloMoeda = getString(R.string.simbolo_moeda);
			String barraMes = getString(R.string.barra_mes);
			String strTotalValue = MoneyUtils.formatReais(totalValue + "", 2,false);

			labelTotalValue.setText(simboloMoeda + " " + strTotalValue
					+ barraMes);
		}
		return hasOneChecked;
	}

	private void verificaToken(){
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("SolicitaCartaoActivity","onCreate EXCEPTION: "+e.getMessage());
		}

		// A logged-in user with a live session goes down the token path; otherwise the login
		// screen opens and the host activity finishes.
		if((Utils.isLogado(sLogin)) && (!ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada())){
			// Scans every menu entry, so if several have the mod TOKEN, the last one supplies
			// id_2, op and action.
			for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
				if (sLogin.getMenu().getMenus().get(i).getMod().equals("TOKEN")) {
					id_2 = sLogin.getMenu().getMenus().get(i).getIds();
					op = sLogin.getMenu().getMenus().get(i).getOp();
					action = sLogin.getMenu().getMenus().get(i).getAction();
				}
			}
			url = "https://ww70.banco.example/"+action;
			Configuration.setServer("https://ww70.banco.example/pcms/middleware.svc/");
			// doInBackground ignores its parameters; the empty string only satisfies execute.
			new GetIToken().execute("");
		}
		else{
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
			getActivity().overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
			getActivity().finish();
		}
	}

	private CardModel onlyCard;

	private void toggleSelecaoApenasUmCartao() {
		// With no cards, the empty-state layout has no list to replace.
		if (sessionModel.getCards().isEmpty()) {
			return;
		}

		LinearLayout selecao_cartoes_bottom_container_id = (LinearLayout) layout_2.findViewById(R.id.selecao_cartoes_bottom_container_id);
		TextView msgTextView = (TextView) layout_2.findViewById(R.id.msg_selec_cartoes_comunic_digital_id);

		// Drops the rows built by contratar before rebuilding them with a click-driven adapter.
		listaCartoesComponent.removeAllViews();

		// Changes the plural phrase to the singular; this has no effect if the message lacks that
		// phrase.
		String msg = msgTextView.getText().toString().replace("os cartões", "o cartão");
		msgTextView.setText(msg);
		selecao_cartoes_bottom_container_id.setVisibility(View.GONE);
		// No CheckCallback here; each row's tag holds its CardModel, which the click marks before
		// advancing at once.
		adapter = new ContratarCancelarCartoesAdapter(listaCartoesComponent ,getActivity(),
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onlyCard = (CardModel) v.getTag();
						adapter.setIndicadorAlertas(onlyCard, true);
						clickNext();
					}
				});

		adapter.build(sessionModel.getCards());
	}

	/**
	 * The signing screens (ValidaFluxoiTokenActivity) come back with the signed answer in
	 * "retorno"; only a RESPOSTA_TOKEN of OK advances.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Advances only on RESULT_OK with the marker present in "retorno"; every other result
		// shows the communication error.
		if (resultCode == Activity.RESULT_OK && data.getStringExtra("retorno").contains("<RESPOSTA_TOKEN>OK<")) {
			callback.nextStep(next());
		}
		else {
			callback.showErrorMessage(R.string.msg_erro_comunicacao);
		}
	}

	/**
	 * Shows progress, posts the token request and returns the text right after the first
	 * RESPOSTA_TOKEN start tag. Any exception or a missing tag yields "". A reply with token links
	 * opens the signing screens.
	 */
	class GetIToken extends AsyncTask<String, String, String> {
		private static final String OK = "OK";
		private String logResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callback.showProgressCallBaseMenu();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when the tag is missing or an exception occurs, which sends onPostExecute
			// to the link check or the error.
			String resultToken = "";

			try {

				logResponse = callback.postIDOPNoCacheCallBaseMenu(url, id_2,
						op, null, null);
				org.xmlpull.v1.XmlPullParserFactory factory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				org.xmlpull.v1.XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(logResponse));
				int eventType = xpp.getEventType();
				while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
					if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG
							&& xpp.getName().equals("RESPOSTA_TOKEN")) {

						// Steps onto the text after the start tag, reads it, then steps past it.
						xpp.next();
						resultToken = xpp.getText();
						xpp.next();
					}

					eventType = xpp.next();
				}


				Log.i("TOKEN", logResponse);

			} catch (Exception e) {
				Log.e("TOKEN", "Confirmar doInBackGround EXCEPTION: "+e.getMessage());
			}
			return resultToken;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			callback.hideProgressCallBaseMenu();

			// In single-select mode, reapplies the tapped card's indicator and writes the adapter
			// list back to the session before acting on the result.
			if (isOnlySelect) {
				adapter.setIndicadorAlertas(onlyCard, true);
				ComunicacaoDigitalSessionModel sessionModel =
						callback.getSessionModel();

				sessionModel.setCards(adapter.getItens());
			}

			if (result.equalsIgnoreCase(OK)) {
				callback.nextStep(next());
			}
			else if (String.valueOf(logResponse).contains("<LINKS>")) {
				// Request code 1 sends the signed answer back to onActivityResult.
				startActivityForResult(new Intent(getActivity(), ValidaFluxoiTokenActivity.class).putExtra("xml", logResponse), 1);
			}
			else {
				callback.showErrorMessage(R.string.msg_erro_comunicacao);
			}
		}
	}
}
