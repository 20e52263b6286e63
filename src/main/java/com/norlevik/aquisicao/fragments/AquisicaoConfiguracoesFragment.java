/*
 * Lists three optional add-ons (SMS alert, card protection, over-limit) from session data and, on
 * continue, writes the user's selections into the formalization model as "S"/"N" flags before
 * moving to ANALISE. adapterProdutos builds the items and ConfiguracoesAdapter renders them into
 * linearConfiguracoes. The adapter later returns a check map keyed by the CONST ids, which
 * setDataInModel reads back. Back returns to DATA_VENCIMENTO.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.adapter.ConfiguracoesAdapter;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.ConfiguracaoModel;
import com.norlevik.aquisicao.model.DadosFormalizacaoModel;
import com.norlevik.aquisicao.model.proposta.AvisoSMS;
import com.norlevik.aquisicao.model.proposta.CartaoProtegido;
import com.norlevik.aquisicao.model.proposta.OverLimit;
import com.norlevik.aquisicao.utils.AquisicaoSteps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AquisicaoConfiguracoesFragment extends AquisicaoBaseFragment {

	private ViewGroup viewGroup;
	private Button btContinuar;
	private LinearLayout linearConfiguracoes;
	private ConfiguracoesAdapter configuracoesAdapter;
	private AquisicaoActivity mActivity;

	/**
	 * These ids tie each item built in adapterProdutos to its lookup in setDataInModel, so both
	 * places must use the same id per add-on.
	 */
	class CONST {
		public static final int OVERLIMIT = 0;
		public static final int CARTAO_PROTEGIDO = 1;
		public static final int SMS = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Casts the host, so this fragment only works inside AquisicaoActivity; any other host
		// throws ClassCastException.
		mActivity = (AquisicaoActivity) getActivity();
		viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_aquisicao_configuracoes, container, false);
		initalViews();
		return viewGroup;
	}

	private void initalViews() {
		btContinuar = (Button) viewGroup.findViewById(R.id.button_continuar_id);
		linearConfiguracoes = (LinearLayout) viewGroup
				.findViewById(R.id.linearConfiguracoes);
		btContinuar.setOnClickListener(new ContinuarClickListener());
		btContinuar.setEnabled(true);
		configuracoesAdapter = new ConfiguracoesAdapter(linearConfiguracoes,
				mActivity);
		configuracoesAdapter.build(adapterProdutos());
	}

	/**
	 * Display order is SMS, protection, then over-limit, independent of the id values. Card
	 * protection uses its invalid-state disclaimer, while the other two use their plain
	 * disclaimer.
	 */
	private List<ConfiguracaoModel> adapterProdutos() {
		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		AvisoSMS avisoSms = sessaoModel.getAvisoSms();
		CartaoProtegido cartaoProtegido = sessaoModel.getCartaoProtegido();
		OverLimit overLimit = sessaoModel.getOverLimit();

		List<ConfiguracaoModel> listaConfiguracoes = new ArrayList<ConfiguracaoModel>();

		listaConfiguracoes.add(new ConfiguracaoModel(
				avisoSms.getMensagem_sms(), avisoSms.getDisclaimer(), true,
				CONST.SMS, R.string.aviso_sms));

		listaConfiguracoes.add(new ConfiguracaoModel(cartaoProtegido
				.getMensagem_protecao(), cartaoProtegido.getDisclaimerInvalido(),
				true, CONST.CARTAO_PROTEGIDO, R.string.cart_o_protegido));

		listaConfiguracoes.add(new ConfiguracaoModel(overLimit
				.getMensagem_overlimit(), overLimit.getDisclaimer(), true,
				CONST.OVERLIMIT, R.string.overlimit));

		return listaConfiguracoes;
	}

	@Override
	public AquisicaoSteps back() {
		return AquisicaoSteps.DATA_VENCIMENTO;
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.ANALISE;
	}

	class ContinuarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The model is written before nextStep so the analysis step sees the chosen flags.
			setDataInModel();
			callback.nextStep(next());
		}
	}

	/**
	 * For example, a check map of {2=true, 0=false, 1=true} sets the SMS flag "S", over-limit "N"
	 * and card protection "S".
	 */
	private void setDataInModel() {

		Map<Integer, Boolean> checkResultsMap = configuracoesAdapter
				.getCheckResultsMap();

		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();

		DadosFormalizacaoModel dadosFormalizacaoModel = sessaoModel
				.getDadosFormalizacaoModel();

		dadosFormalizacaoModel.setIndicador_avisoSMS(isSelect(checkResultsMap
				.get(CONST.SMS)));
		dadosFormalizacaoModel
				.setIndicador_overLimit(isSelect(checkResultsMap
						.get(CONST.OVERLIMIT)));
		dadosFormalizacaoModel.setIndicador_cartaoProtegido(isSelect(checkResultsMap
				.get(CONST.CARTAO_PROTEGIDO)));
		Log.d(TAG, dadosFormalizacaoModel.toString());

	}

	/**
	 * Unboxes its argument, so an id missing from the check map (null) throws NullPointerException
	 * here.
	 */
	private String isSelect(Boolean isSelected) {
		return isSelected ? "S" : "N";
	}

}
