/*
 * Shows a document choice screen with three tappable rows and a skip link, and hands the user's
 * choice to the flow through the base fragment's callback. Tapping a row stores that row's view
 * tag in the session as the chosen document and moves to DOCUMENTO_SELECIONADO_JUMIO. Tapping the
 * skip link jumps to DADOS_PESSOAIS without storing anything. Going back picks its step from how
 * many solicitations the session holds.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.utils.StringUtils;

import java.util.List;

public class AquisicaoSelecaoDocumentoJumioFragment extends
		AquisicaoBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aquisicao_selecao_documentos_jumio, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		LinearLayout CNH = (LinearLayout) view.findViewById(R.id.aquisicao_documento_selecao_jumio_linear_cnh);
		// All three rows share the same listener class and differ only by the tag each row
		// carries, which becomes the stored document value.
		CNH.setOnClickListener(new ContinuarListener());

		LinearLayout RG = (LinearLayout) view.findViewById(R.id.aquisicao_documento_selecao_jumio_linear_rg);
		RG.setOnClickListener(new ContinuarListener());

		LinearLayout RNE = (LinearLayout) view.findViewById(R.id.aquisicao_documento_selecao_jumio_linear_rne);
		RNE.setOnClickListener(new ContinuarListener());

		TextView nextStep = (TextView)view.findViewById(R.id.aquisicao_documento_selecao_jumio_pular_etapa_id);
		nextStep.setText(StringUtils.toTextUnderlineSpan(getActivity().getString(R.string.pular_essa_etapa)));
		nextStep.setOnClickListener(new PularListener());
	}

	@Override
	public AquisicaoSteps back() {
		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		List<SolicitacaoModel> solicitacoes = sessaoModel.getSolicitacoes();
		// Exactly one solicitation goes back to CPF; any other count, zero included, goes back to
		// ESCOLHER_CARTAO.
		return solicitacoes.size() == 1 ? AquisicaoSteps.CPF : AquisicaoSteps.ESCOLHER_CARTAO;
	}

	@Override
	public AquisicaoSteps next() {
		// The next step depends on which option is tapped, and the listeners call nextStep
		// themselves, so calling next() always throws.
		throw new IllegalAccessError("nao e possivel definir o proximo");
	}

	class ContinuarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			// The tapped row's tag must be non-null, because toString() is called on it directly.
			sessaoModel.setDocumentoSelecionadoJumio(v.getTag().toString());
			callback.nextStep(AquisicaoSteps.DOCUMENTO_SELECIONADO_JUMIO);

		}
	}

	class PularListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			callback.nextStep(AquisicaoSteps.DADOS_PESSOAIS);
		}
	}

}
