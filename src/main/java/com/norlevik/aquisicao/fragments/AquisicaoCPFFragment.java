/*
 * Collects a CPF, validates it, asks the acquisition sync service for open requests on that CPF,
 * and routes the flow based on the answer. The continue button's listener checks the field, the
 * CPF check digits and connectivity, then calls AquisicaoSyncManager.obterAquisicao with this
 * fragment as its ServicesCallBack. onPreExecute shows a progress dialog. onPostExecute hides it,
 * parses the result into the session model, and then opens a continue-proposal dialog, opens a
 * request-new-card dialog, or jumps to the error page. The single dialog field holds whichever
 * dialog was last built, and each dialog button listener dismisses it before changing step.
 */
package com.norlevik.aquisicao.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.managers.SolicitacaoParserManager;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GeneralMask;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.validator.CPFValidate;

import java.util.List;

public class AquisicaoCPFFragment extends AquisicaoBaseFragment implements
		ServicesCallBack {

	private Button btnContinue;
	private ViewGroup viewGroup;
	private EditTextAnimationHint editCpf;
	private GeneralMask cpfMask;
	private Dialog dialog;
	/**
	 * Static, so every instance of this fragment shares one progress dialog; builderProgress
	 * replaces it and hideProgress clears it.
	 */
	private static ProgressDialog loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; initalViews must run afterwards because it
		// looks up children of viewGroup.
		viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_aquisicao_cpf, container, false);
		initalViews();
		return viewGroup;
	}

	private void initalViews() {

		btnContinue = (Button) viewGroup.findViewById(R.id.button_continuar_id);
		btnContinue.setOnClickListener(new ContinuarBotaoListener());
		btnContinue.setEnabled(true);
		editCpf = (EditTextAnimationHint) viewGroup
				.findViewById(R.id.aquisicao_cpf_edit_cpf);

		// The mask wraps the inner EditText, and its unmasked value (not the displayed text) is
		// what gets validated and stored in the session.
		cpfMask = GeneralMask.addCpfMask(editCpf.editTextFloatHint);

		editCpf.editTextFloatHint.addTextChangedListener(new MyWatcher(
				editCpf.editTextFloatHint, CONST.MAX_CHAR));

		// Prefills the CPF already held in the session, for example when returning to this step; a
		// null CPF becomes an empty field.
		String temp = callback.sessaoModel().getCPF();
		editCpf.setText(temp != null ? temp : "");
	}

	@Override
	public AquisicaoSteps back() {
		callback.hideKeyBoardFor();
		return AquisicaoSteps.INICIAR;
	}

	@Override
	public AquisicaoSteps next() {
		// This step never advances through next(); forward moves come only from the dialog
		// listeners calling nextStep with an explicit step.
		throw new IllegalAccessError("Ação não pode ser realizada.");
	}

	/**
	 * Gray button of the no-open-contract dialog: goes to back(), which hides the keyboard and
	 * returns INICIAR.
	 */
	class VoltarLoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			callback.nextStep(back());
		}
	}

	class PecaJaOSeuListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			callback.nextStep(AquisicaoSteps.PECA_JA_O_SEU);
		}
	}

	/**
	 * Orange button of the open-proposal dialog: stores the unmasked CPF in the session before
	 * choosing the next step.
	 */
	class ContinuarContratacaoCartaoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Utils.addAnalytics(getActivity(), "Aquisição_CPF",
					"Pageview", "Aquisição_SimQueroContinuar", null);
			dialog.dismiss();
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			sessaoModel.setCPF(cpfMask.getUnmaskedValue());

			List<SolicitacaoModel> solicitacoes = sessaoModel
					.getSolicitacoes();

			// With exactly one request it is preselected and card choice is skipped; with any
			// other count the user picks on ESCOLHER_CARTAO.
			if (solicitacoes.size() == 1) {
				sessaoModel.setSolicitacaoSelecionada(solicitacoes.get(0));
				callback.nextStep(AquisicaoSteps.DADOS_PESSOAIS);
			} else {
				callback.nextStep(AquisicaoSteps.ESCOLHER_CARTAO);
			}

		}
	}

	class PedirNovoCartaoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Utils.addAnalytics(getActivity(), "Aquisição_CPF",
					"Pageview", "Aquisição_PedirNovoCartão", null);
			dialog.dismiss();
			callback.nextStep(AquisicaoSteps.PECA_JA_O_SEU);
		}
	}

	private void showDialogPecaJaOSeu() {
		DialogBuilder builder = new DialogBuilder(getActivity());
		dialog = builder.withTitle(R.string.ops_exclamacao)
				.withMessage(R.string.msg_nenhuma_contratacao_aberto)
				.withLaranjaTextButton(R.string.escolher_um_cartao)
				.withCinzaTextButton(R.string.ok_voltar_para_o_login)
				.withLaranjaListener(new PecaJaOSeuListener())
				.withCinzaListener(new VoltarLoginListener()).build();

		// Not cancelable, so the dialog closes only through one of its two buttons, whose
		// listeners dismiss it via the dialog field.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void showDialogContinuarContratacao() {
		hideProgress();
		DialogBuilder builder = new DialogBuilder(getActivity());
		dialog = builder.withTitle(R.string.proposta_em_aberto)
				.withMessage(R.string.msg_cartao_escolhido_site)
				.withLaranjaTextButton(R.string.sim_quero_continuar)
				.withCinzaTextButton(R.string.pedir_novo_cartao)
				.withLaranjaListener(new ContinuarContratacaoCartaoListener())
				.withCinzaListener(new PedirNovoCartaoListener()).build();

		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onPostExecute(String result) {
		// Step mapping: OK opens the continue-proposal dialog, BUSSINNES_ERROR opens the new-card
		// dialog, and NULL_OR_BLANK goes to ERROR_PAGE.
		hideProgress();
		callback.hideKeyBoardFor();

		SolicitacoesParserType parserType = configSolicitacoes(result);

		if (SolicitacoesParserType.OK.equals(parserType)) {
			showDialogContinuarContratacao();
		} else if (SolicitacoesParserType.BUSSINNES_ERROR.equals(parserType)) {
			showDialogPecaJaOSeu();
		} else {
			callback.nextStep(AquisicaoSteps.ERROR_PAGE);
		}
	}

	private enum SolicitacoesParserType {
		OK, NULL_OR_BLANK, BUSSINNES_ERROR
	}

	/**
	 * When parse succeeds, copies requests, professions and occupations into the session and
	 * returns OK. Otherwise the error code decides: "COD_INVALIDO" gives NULL_OR_BLANK, and any
	 * other code gives BUSSINNES_ERROR.
	 */
	private SolicitacoesParserType configSolicitacoes(String result) {

		SolicitacoesParserType type = SolicitacoesParserType.OK;

		SolicitacaoParserManager spm = new SolicitacaoParserManager();

		boolean isSolicitacoes = spm.parse(result);

		if (isSolicitacoes) {
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			sessaoModel.setSolicitacoes(spm.getSolicitacoes());
			sessaoModel.setListaProfissoes(spm.getListaProfissoes());
			sessaoModel.setListaOcupacoes(spm.getListaOcupacoes());

		} else {

			boolean isNullResult = spm.getCodigoErro().equals("COD_INVALIDO");

			if (isNullResult) {
				type = SolicitacoesParserType.NULL_OR_BLANK;
			} else {
				type = SolicitacoesParserType.BUSSINNES_ERROR;
			}
		}

		return type;
	}

	@Override
	public void onPreExecute() {
		showProgress(getActivity());
	}

	public ProgressDialog showProgress(Activity mActiv) {
		return builderProgress(mActiv, R.string.aguarde);
	}

	/**
	 * Dismisses any previous dialog, clears the field, then creates the new one inside
	 * runOnUiThread. On the UI thread the Runnable runs at once, so the new dialog is returned;
	 * from another thread it may not have run yet, so null can be returned. An exception from show
	 * leaves loading null.
	 */
	private ProgressDialog builderProgress(final Activity mActiv,
			final int string) {

		if (loading != null) {
			hideProgress();
		}
		loading = null;
		mActiv.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					loading = ProgressDialog.show(mActiv, null,
							mActiv.getString(string), false, false);
				} catch (Exception e) {
				}
			}
		});
		return loading;
	}

	public void hideProgress() {
		// Only a dialog that is showing is dismissed and cleared; a non-showing one stays in the
		// field until builderProgress nulls it.
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
				loading = null;
			}
		}
	}

	private final class ContinuarBotaoListener implements View.OnClickListener {
		/**
		 * Checks run in order: reset field state, then empty field gives a field error, invalid
		 * CPF gives an error message, no connection gives an alert, and only then is the request
		 * sent.
		 */
		public void onClick(View v) {

			editCpf.setSucess();

			String temp = cpfMask.getUnmaskedValue();

			// Emptiness is tested on the displayed text, while validation and the request use the
			// unmasked digits.
			if (editCpf.getText().length() > 0) {
				if (!CPFValidate.verify(temp)) {
					callback.showErrorMessage(R.string.msg_erro_cpf_invalido);
				} else {
					if (Utils.isConnected(getActivity())) {
						AquisicaoSyncManager.obterAquisicao(
								AquisicaoCPFFragment.this, temp);
					} else {
						DialogUtis.alertDialog(getActivity(),
								R.string.rede_weak, R.string.ok_entendi);
					}
				}
			} else {
				editCpf.setError(getString(R.string.campo_obrigatorio));
			}

		}
	}

	interface CONST {
		public static final int MAX_CHAR = 14;
	}

	class MyWatcher implements TextWatcher {
		private EditText editText;

		public MyWatcher(EditText editText, int maxChar) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clears the shown error only for edits made while this field has focus.
			if (editText.isFocused()) {
				callback.hiddenErrorMessage();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
