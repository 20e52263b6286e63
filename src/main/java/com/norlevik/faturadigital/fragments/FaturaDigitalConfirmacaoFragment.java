/*
 * Shows the receipt screen that ends the digital invoice flow, confirming a registration,
 * cancellation or change of how the invoice is delivered. newInstance packs the delivery method
 * and card data into the fragment's arguments. onAttach keeps the host activity, and onCreate,
 * which depends on it, reads the arguments, sets the host's title and sends conversion events.
 * onCreateView chooses the receipt text from the static selected field of
 * FaturaDigitalListaCartoesFragment and reveals only the box matching the delivery method, filled
 * from the card's additional properties. Its two buttons either restart FaturaDigitalActivity or
 * hand navigation back to the host.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.DadosCartao;
import com.norlevik.tutorial.activity.AdjustTrackerUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.util.HashMap;

public class FaturaDigitalConfirmacaoFragment extends Fragment{

	/**
	 * Argument keys. Bundle entries survive when the system recreates the fragment, unlike fields
	 * set directly on the instance.
	 */
	private static final String ARG_FORMA_RECEBIMENTO = "formaRecebimentoFaturaDigital";
	private static final String ARG_DADOS_CARTAO = "dados_cartao";

	/**
	 * Stays -1 only when the fragment has no arguments or the caller passed -1. In that case
	 * onCreateView skips the box selection and leaves the layout's default visibility.
	 */
	private int formaRecebimentoFaturaDigital = -1;
	/**
	 * Non-null from onAttach until onDetach. Both button handlers check it, so clicks arriving
	 * after detach do nothing.
	 */
	private ComunicacaoEntreFragments mCallback;
	private DadosCartao dadosCartao;
	/**
	 * Same object as mCallback, kept as the concrete type so this fragment can call findViewById
	 * and actionClickMenuItem on it.
	 */
	private FaturaDigitalActivity activity;
	/**
	 * The fragment that newInstance was given for this confirmation.
	 */
	public Fragment fragmentOrigem;

	/**
	 * DadosCartao goes into the Bundle through putSerializable. fragmentOrigem is set only on this
	 * instance, so a fragment the system rebuilds from its arguments has it null.
	 */
	public static FaturaDigitalConfirmacaoFragment newInstance(
			final int formaRecebimentoFaturaDigital, final Fragment fragmentAtual, final DadosCartao dados_cartao) {
		
		final FaturaDigitalConfirmacaoFragment fragment = new FaturaDigitalConfirmacaoFragment();
		fragment.fragmentOrigem = fragmentAtual;

		final Bundle args = new Bundle();
		args.putInt(ARG_FORMA_RECEBIMENTO, formaRecebimentoFaturaDigital);
		args.putSerializable(ARG_DADOS_CARTAO, dados_cartao);

		fragment.setArguments(args);

		return fragment;

	}
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before anything else because onCreate uses this reference to reach the host's
		// title view.
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);

		// Rethrows with a message that names the host that lacks the interface.
		try {
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement ComunicacaoEntreFragments");
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			formaRecebimentoFaturaDigital = getArguments().getInt(ARG_FORMA_RECEBIMENTO);
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
		}
		
		// The title view belongs to the host's layout, not this fragment's, so it has to exist
		// once the fragment is created.
		final TextView title_navigation = (TextView) activity.findViewById(R.id.fatura_digital_title);
		title_navigation.setText(getString(R.string.efetivacao));
		
		// A non-null state means the fragment is being recreated, for example after rotation.
		// Skipping the events then keeps each conversion from being counted twice.
		if(savedInstanceState == null) {
			//		Registrando Adwords
			TrackerUtil.registerConversion(getActivity(), R.string.adwords_fatura_digital_id, true);
			
			FacebookUtils.logEvent("FaturaDigital > Efetivação Email/SMS", getActivity());
			AdjustTrackerUtils.trackEvent(getString(R.string.adjust_fatura_digital));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onPause() {
       super.onPause();
    } 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_fatura_digital_confirmacao, container, false);

		final RelativeLayout relEmail = (RelativeLayout) view.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_box_email);
		final RelativeLayout relEmailTelefone = (RelativeLayout) view.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_box_email_telefone);
		final RelativeLayout relTelefone = (RelativeLayout) view.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_box_telefone);
		final RelativeLayout relEndereco = (RelativeLayout) view.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_endereco);
		final TextView txtDescricaoComprovante = (TextView) view.findViewById(R.id.txtDescricaoComprovante);
		
		Button btnSelecioneOutroCartao = (Button) view.findViewById(R.id.fragment_fatura_digital_escolha_email_btn_selecione_cartao);
		// The static selected value records which action was just done: 1 is registration and 3 is
		// an edit, each with its own text. Case 2 keeps the layout's default text unless the
		// ENDERECO branch replaces it below.
		if(FaturaDigitalListaCartoesFragment.selected == 1){//Confirmacao cadastro
			txtDescricaoComprovante.setText(getString(R.string.fatura_digital_cadastrada_com_sucesso_));
			AdobeMobileUtils.trackStateAdobe("*Fatura Digital v2 > Comprovante > Cadastramento", null);
			}
		else if(FaturaDigitalListaCartoesFragment.selected == 2){
			
			AdobeMobileUtils.trackStateAdobe("*Fatura Digital v2 > Comprovante > Cancelamento", null);
		}
			
		else if(FaturaDigitalListaCartoesFragment.selected == 3){//Confirmacao edicao
			txtDescricaoComprovante.setText(getString(R.string.dados_alterados_com_sucesso_));
			AdobeMobileUtils.trackStateAdobe("*Fatura Digital v2 > Comprovante > Alteração", null);
		}
		
	if(formaRecebimentoFaturaDigital != -1) {

			final FormaRecebimentoFaturaDigitalEnum f = FormaRecebimentoFaturaDigitalEnum.getFormaRecebimentoFaturaDigitalEnum(formaRecebimentoFaturaDigital);

			// Every box is hidden first, so only the box the switch turns visible is shown.
			relTelefone.setVisibility(View.GONE);
			relEndereco.setVisibility(View.GONE);
			relEmailTelefone.setVisibility(View.GONE);
			relEmail.setVisibility(View.GONE);
			String value;
			
			// Carries just the "&cd" key, naming the receipt screen reported to analytics for the
			// chosen delivery method.
			final HashMap<String, String> param = new HashMap<String, String>();

			switch (f) {
			case EMAIl:
				/*Insere análise*/
				FacebookUtils.logEvent("Fatura Digital v2 > Efetivação Email/SMS", getActivity().getApplicationContext());
				param.put("&cd", "FaturaDigital_Comprovante_Email");
				GoogleAnalyticsUtils.sendTracker(param, getActivity());
				
				relEmail.setVisibility(View.VISIBLE);
				final TextView tvEmail = (TextView) view.findViewById(R.id.fragment_fatura_digital_confirmacao_box_tv_email_usuario);
				// The email is read from the card's additional-properties map under the key
				// "EMAIL" and cast to String.
				value = (String) dadosCartao.getPropriedadesAdicionais().get("EMAIL");
				tvEmail.setText(value);
				break;
				
			case SMS:
				/*Insere análise*/
				FacebookUtils.logEvent("Fatura Digital > Efetivação Email/SMS", getActivity().getApplicationContext());
				param.put("&cd", "FaturaDigital_Comprovante_SMS");
				GoogleAnalyticsUtils.sendTracker(param, getActivity());
				
				relTelefone.setVisibility(View.VISIBLE);
				final TextView tvTelefone = (TextView) view.findViewById(R.id.fragment_fatura_digital_escolha_box_tv_telefone);
				// The phone number comes from the same map under the key "CELULAR".
				value = (String) dadosCartao.getPropriedadesAdicionais().get("CELULAR");
				tvTelefone.setText(value);
				// Called after setText, on a view that already holds the raw number.
				PhoneMask.insert(tvTelefone);
				break;
				
			case EMAIL_E_SMS:
				/*Insere análise*/
				FacebookUtils.logEvent("Fatura Digital v2 > Efetivação Email/SMS", getActivity().getApplicationContext());
				param.put("&cd", "FaturaDigital_Comprovante_SMSEmail");
				GoogleAnalyticsUtils.sendTracker(param, getActivity());
				
				relEmailTelefone.setVisibility(View.VISIBLE);
				final TextView tvTelefone1 = (TextView) view.findViewById(R.id.fragment_fatura_digital_confirmacao_box_email_sms_tv_telefone);
				final TextView tvEmail1 = (TextView) view.findViewById(R.id.fragment_fatura_digital_confirmacao_box_email_sms_tv_email);
				
				// Fills both fields of the combined box from the same two keys the single-channel
				// cases use.
				tvTelefone1.setText((String) dadosCartao.getPropriedadesAdicionais().get("CELULAR"));
				tvEmail1.setText((String) dadosCartao.getPropriedadesAdicionais().get("EMAIL"));
				PhoneMask.insert(tvTelefone1);
				
				
				break;

			case ENDERECO:
				// Postal delivery hides the content area, separator, info block and the
				// select-other-card button. Only the address box and the cancellation receipt text
				// remain.
				final LinearLayout linearSeparator = (LinearLayout) view.findViewById(R.id.linearSeparator);
				final LinearLayout linearContentInfo = (LinearLayout) view.findViewById(R.id.linearContentInfo);
				final RelativeLayout content = (RelativeLayout) view.findViewById(R.id.content);
				content.setVisibility(View.GONE);
				linearSeparator.setVisibility(View.GONE);
				btnSelecioneOutroCartao.setVisibility(View.GONE);
				linearContentInfo.setVisibility(View.GONE);
				param.put("&cd", "FaturaDigital_Comprovante_Correio");
				GoogleAnalyticsUtils.sendTracker(param, getActivity());
				relEndereco.setVisibility(View.VISIBLE);
				txtDescricaoComprovante.setText(getString(R.string.comprovante_cancelamento));
				break;
			}
		}

		// Its listener is still set in the ENDERECO case, but the button is hidden there, so it
		// cannot be clicked.
		btnSelecioneOutroCartao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Registra o clique do botão Selecionar outro cartão
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_irpara_SelecionarOutroCartao", null);
				// Each click logs two events under different labels.
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_SelecionarOutroCartão", null);
				
				if (mCallback != null) {
					// Starts a fresh FaturaDigitalActivity and finishes the current one, so Back
					// does not return to this receipt.
					startActivity(new Intent(getActivity().getBaseContext(), FaturaDigitalActivity.class));
					getActivity().finish();
				}
			}
		});
		
		final Button btnInicio = (Button) view.findViewById(R.id.fragment_fatura_digital_escolha_email_btn_inicio);
		btnInicio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Registra o clique do botão Inicio
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_irpara_Início", null);
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_Início", null);
					if (mCallback != null) {
						// Passes navigation to the host's menu handler with index 1.
						activity.actionClickMenuItem(1);
					}
			}
		});

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared here so button clicks that arrive after detaching no longer start activities or
		// call the host.
		mCallback = null;
	}
}
