/*
 * Collects, checks and submits the five personal fields of the Peça Já flow, then loads the
 * acquisition requests for the entered CPF before moving on. A Continue tap runs validate, checks
 * connectivity and sends createModel through PecaJaSyncManager. EnviarCincoCamposServiceCallback
 * then copies the fields into the session model and chains AquisicaoSyncManager.obterAquisicao,
 * whose AquisicaoServiceCallback stores the results and calls nextStep(next()). All shared state
 * lives in the session model reached through the activity callback. The progress dialog opened
 * before the first request stays up across both calls; it is closed after a failed parse or after
 * the second response.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoContainer;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.pecaja.manager.CincoCamposParserManager;
import com.norlevik.pecaja.model.CincoCamposModel;
import com.norlevik.pecaja.sync.PecaJaSyncManager;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GeneralMask;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.ValidarData;
import com.norlevik.utils.ValidarEmail;
import com.norlevik.utils.ValidarTelefone;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.validator.CPFValidate;

public class PecaJaCincoCamposFragment extends PecaJaBaseFragment {

	/**
	 * Argument key for the customer flag that initalViews reads back from getArguments().
	 */
	private static final String EXTRA_NAO_SOU_CLIENTE = "NaoSouCliente";

	/**
	 * Hides the inherited TAG, so the log line and the analytics label in this class use this
	 * fixed text instead of the class name.
	 */
	private static final String TAG = "PecaJaoSeu_5Campos_JasouCliente";

	private static final String ACTION = "button_press";

	private static final String CATEGORY = "ui_action";

	/**
	 * Stays false when the arguments carry no flag.
	 */
	private boolean mNaoSouCliente;

	/**
	 * Kept so the CPF's unmasked digits can be read for validation, for the request model and for
	 * the session.
	 */
	private GeneralMask mCpfMask;

	private EditTextAnimationHint editNome;

	private EditTextAnimationHint editDataDeNascimento;

	private EditTextAnimationHint editCpf;

	private EditTextAnimationHint editCelular;

	private EditTextAnimationHint editEmail;
	
	/**
	 * Kept so convertDate can read the birth date without mask characters.
	 */
	private GeneralMask mDataMask;

	/**
	 * Puts the flag in the fragment arguments rather than a field, so initalViews reads it back
	 * through getArguments().
	 */
	public static PecaJaCincoCamposFragment newInstance(boolean NaoSouCliente) {
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_NAO_SOU_CLIENTE, NaoSouCliente);
		PecaJaCincoCamposFragment fragment = new PecaJaCincoCamposFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = initalViews(inflater, container);

		// Hides the top-menu action text; this screen sets no action of its own.
		callback.hideActionText();

		return layout;
	}

	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		View layout = inflater.inflate(R.layout.fragment_peca_ja_cinco_campos,
				container, false);

		editNome = (EditTextAnimationHint) layout
				.findViewById(R.id.cinco_campos_edit_nome_completo);

		editDataDeNascimento = (EditTextAnimationHint) layout
				.findViewById(R.id.cinco_campos_edit_data_nascimento);

		editCpf = (EditTextAnimationHint) layout
				.findViewById(R.id.cinco_campos_edit_cpf);

		editCelular = (EditTextAnimationHint) layout
				.findViewById(R.id.cinco_campos_edit_celular);

		editEmail = (EditTextAnimationHint) layout
				.findViewById(R.id.cinco_campos_edit_email);

		Button btnContinue = (Button) layout
				.findViewById(R.id.button_continuar_id);

		TextView txtJaSouCliente = (TextView) layout
				.findViewById(R.id.cinco_campos_txt_ja_sou_cliente);

		// Masks attach to the inner EditText of each animated-hint field, and the returned mask
		// objects are kept to read unmasked values later.
		mCpfMask = GeneralMask.addCpfMask(editCpf.editTextFloatHint);

		mDataMask = GeneralMask.addDateMask(editDataDeNascimento.editTextFloatHint);

		PhoneMask.insert(editCelular.editTextFloatHint);
		
		// The watchers move focus from date to CPF, from CPF to mobile and from mobile to email,
		// with thresholds of 10, 14 and 15; the name field has no watcher.
		editCpf.editTextFloatHint
				.addTextChangedListener(new MyWatcher(
						editCpf.editTextFloatHint,
						editCelular.editTextFloatHint, 14));

		editDataDeNascimento.editTextFloatHint
		.addTextChangedListener(new MyWatcher(
				editDataDeNascimento.editTextFloatHint,
				editCpf.editTextFloatHint, 10));
		
		editCelular.editTextFloatHint
				.addTextChangedListener(new MyWatcher(
						editCelular.editTextFloatHint,
						editEmail.editTextFloatHint, 15));

		txtJaSouCliente.setText(StringUtils.toTextUnderlineSpan(getActivity()
				.getString(R.string.ja_sou_cliente_itau)));

		txtJaSouCliente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the tap with the fixed category, action and TAG before jumping to the
				// identification step.
				Utils.addAnalytics(getActivity(), CATEGORY, ACTION, TAG, null);
				callback.nextStep(PecaJaSteps.IDENTIFICACAO);
			}
		});

		btnContinue.setOnClickListener(new ContinuarListener());
		btnContinue.setEnabled(true);

		// Missing arguments leave mNaoSouCliente false without any banner; only an explicit false
		// shows peca_ja_contratacao_erro and hides the already-a-customer link.
		Bundle args = getArguments();
		if (args != null && args.containsKey(EXTRA_NAO_SOU_CLIENTE)) {
			mNaoSouCliente = args.getBoolean(EXTRA_NAO_SOU_CLIENTE);
			if (!mNaoSouCliente) {
				callback.showErrorMessage(R.string.peca_ja_contratacao_erro);
				txtJaSouCliente.setVisibility(View.GONE);
			}
		}

		// Prefills from the session, which EnviarCincoCamposServiceCallback writes after a
		// successful submit, so coming back to this screen shows the earlier input.
		setFields();

		return layout;
	}

	private void setFields() {
		
		editNome.setText(callback.getSessaoModel().getNomeCompleto());
		editDataDeNascimento.setText(callback.getSessaoModel().getDataNascimento());
		
		// The CPF lives in the nested acquisition model; when that model is absent, the CPF field
		// stays empty.
		if(callback.getSessaoModel().getAquisicaoSessaoModel() != null) {
			editCpf.setText(callback.getSessaoModel().getAquisicaoSessaoModel().getCPF());
		}
		
		editCelular.setText(callback.getSessaoModel().getCelular());
		editEmail.setText(callback.getSessaoModel().getEmail());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class EnviarCincoCamposServiceCallback implements ServicesCallBack {

		@Override
		public void onPostExecute(String result) {
			Log.d(TAG, getClass().getSimpleName()
					+ " onPostExecute: ");

			CincoCamposParserManager parserManager = new CincoCamposParserManager();
			// When parse reports false, the session is left untouched, the progress dialog is
			// closed here and the flow goes to ERROR.
			boolean isSolicitacoes = parserManager.parse(result);
			if (isSolicitacoes) {
				
				// The session is updated only after a successful response, so a failed submit
				// keeps the earlier values.
				callback.getSessaoModel().setIdAquisicao(parserManager.getIdAquisicao());

				callback.getSessaoModel().setNomeCompleto(editNome.getText().toString());

				callback.getSessaoModel().setDataNascimento(editDataDeNascimento.getText().toString());

				callback.getSessaoModel().setCelular(editCelular.getText().toString());

				callback.getSessaoModel().setEmail(editEmail.getText().toString());

				// Reuses an existing acquisition model; otherwise the new one is attached to the
				// session and linked back to it, so each side references the other.
				AquisicaoSessaoModel aquisicao = new AquisicaoSessaoModel();
				if(callback.getSessaoModel().getAquisicaoSessaoModel() == null) {
					callback.getSessaoModel().setAquisicaoSessaoModel(aquisicao);
					aquisicao.setPecaJaSessaoModel(callback.getSessaoModel());
				} else {
					aquisicao = callback.getSessaoModel().getAquisicaoSessaoModel();  
				}
				// The unmasked CPF is both stored and used as the lookup key; the progress dialog
				// stays open until AquisicaoServiceCallback closes it.
				String cpf = mCpfMask.getUnmaskedValue();
				aquisicao.setCPF(cpf);
				AquisicaoSyncManager.obterAquisicao(new AquisicaoServiceCallback(), cpf);
			} else {
				DialogUtis.hideProgress(getActivity());
				callback.nextStep(PecaJaSteps.ERROR);
			}
		}

		@Override
		public void onPreExecute() {
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());
		}
	}

	private class AquisicaoServiceCallback implements ServicesCallBack {

		@Override
		public void onPostExecute(String result) {
			// Gson maps the response into the container, and the loop picks the request whose id
			// equals the acquisition id saved from the first response.
			SolicitacaoContainer container = new Gson().fromJson(result, SolicitacaoContainer.class);
			
			// Stays null when no request matches, and that null is then stored as the selected
			// request.
			SolicitacaoModel solicitacaoModel = null;
			for (SolicitacaoModel solicitacao : container.getSolicitacoes()) {
				if(solicitacao.getId_aquisicao().equals(callback.getSessaoModel().getIdAquisicao())) {
					solicitacaoModel = solicitacao;
					break;
				}
			}
			
			// Relies on the acquisition model that EnviarCincoCamposServiceCallback created or
			// reused before this call was made.
			callback.getSessaoModel().getAquisicaoSessaoModel().setSolicitacoes(container.getSolicitacoes());
			callback.getSessaoModel().getAquisicaoSessaoModel().setListaOcupacoes(container.getListaOcupacao());
			callback.getSessaoModel().getAquisicaoSessaoModel().setListaProfissoes(container.getListaProfissao());
			callback.getSessaoModel().getAquisicaoSessaoModel().setSolicitacaoSelecionada(solicitacaoModel);
			
			DialogUtis.hideProgress(getActivity());
			callback.nextStep(next());
		}

		/**
		 * Nothing to open here, because the dialog from the first request is still showing.
		 */
		@Override
		public void onPreExecute() {
		}
	}

	@Override
	public PecaJaSteps back() {
		// A known customer goes back to identification; anyone else, including when no acquisition
		// model exists yet, goes back to the selected-card summary.
		AquisicaoSessaoModel aquisicao = callback.getSessaoModel().getAquisicaoSessaoModel();
		if(aquisicao != null && aquisicao.isCliente()) {
			return PecaJaSteps.IDENTIFICACAO;
		} else {
			return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;	
		}
	}

	@Override
	public PecaJaSteps next() {
		return PecaJaSteps.AQUISICAO_DADOS_PESSOAIS;
	}

	class ContinuarListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Nothing is sent when validation fails; without a connection, only the weak-network
			// dialog is shown.
			callback.hideKeyBoardFor();
			if (validate()) {
				
				if (Utils.isConnected(getActivity())) {
					PecaJaSyncManager.enviarCincoCampos(
							new EnviarCincoCamposServiceCallback(),
							createModel());
				} else {
					DialogUtis.alertDialog(getActivity(), R.string.rede_weak,
							R.string.ok_entendi);
				}
				
			}

		}
	}

	/** Validates form fields and shows errors */
	public boolean validate() {
		// Checks all five fields in a fixed order and marks each one as an error or a success, so
		// every field gets feedback in one pass instead of stopping at the first failure. Each
		// empty field also calls showErrorMessage with its own hint.
		boolean result = true;
		// focus turns false at the first failure, and result never goes back to true, so only that
		// field takes focus: with CPF and email both invalid, only CPF is focused.
		boolean focus = true;

		EditTextAnimationHint[] edits = new EditTextAnimationHint[] {
				editNome, editDataDeNascimento, editCpf, editCelular, editEmail };

		for (EditTextAnimationHint edit : edits) {

			final String value = edit.getText().toString();
			// Emptiness is checked first, so the format checks run only on fields that have text.
			if (value.isEmpty()) {

				result = false;
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos,
						edit.getHint());

				edit.setError(getString(R.string.campo_obrigatorio));

			} else if (edit.getId() == editDataDeNascimento.getId()
					&& !ValidarData
							.validarDataDeNascimento(edit.editTextFloatHint)) {
				// Branches match fields by view id, so each check applies only if the five fields
				// have distinct ids.
				edit.setError(getString(R.string.peca_ja_contratacao_data_erro));
				result = false;
			} else if (edit.getId() == editCpf.getId()
					&& ((value.length() < 11) || (!CPFValidate
							.verify(mCpfMask.getUnmaskedValue())))) {
				// The length test runs on the masked text; fewer than 11 characters fails before
				// CPFValidate checks the unmasked digits.
				edit.setError(getString(R.string.peca_ja_contratacao_cpf_erro));
				result = false;
			} else if (edit.getId() == editCelular.getId()
					&& !ValidarTelefone.validarTelefone(edit.editTextFloatHint)) {
				edit.setError(getString(R.string.peca_ja_contratacao_celular_erro));
				result = false;
			} else if (edit.getId() == editEmail.getId()
					&& !ValidarEmail.validarEmail(value)) {
				edit.setError(getString(R.string.peca_ja_contratacao_email_erro));
				result = false;
			} else {
				edit.setSucess();
			}

			// focus the first invalid field
			if (focus && !result) {
				focus = false;
				edit.requestFocus();
				callback.hideKeyBoardFor();
			}

		}
		// The banner is cleared only when every field passed.
		if (result) {
			callback.hiddenErrorMessage();
		}
		return result;
	}

	/**
	 * Sends the unmasked CPF, the mobile split into area code and number, the reordered birth date
	 * and the product id held in the session.
	 */
	private CincoCamposModel createModel() {
		CincoCamposModel model = new CincoCamposModel();
		model.setNome(editNome.getText().toString());
		model.setCpf(mCpfMask.getUnmaskedValue());
		model.setDddCelular(getDdd(editCelular.getText().toString()));
		model.setCelular(getCelular(editCelular.getText().toString()));
		model.setEmail(editEmail.getText().toString());
		model.setDataNascimento(convertDate(editDataDeNascimento.getText()
				.toString()));
		model.setIdProduto(callback.getSessaoModel().getIdProdutoSelecionado());
		return model;
	}

	/**
	 * Converte a data sem máscara do campo de nascimento.
	 * 
	 * @return no formato aaaa-mm-dd
	 */
	private String convertDate(String date) {
		// Works from the date mask's unmasked digits in day, month, year order of two, two and
		// four digits, e.g. 25121990 gives 1990-12-25; fewer than four digits throws
		// StringIndexOutOfBoundsException.
		String newDate = mDataMask.getUnmaskedValue();
		return newDate.substring(4) + "-" + newDate.substring(2, 4)
				+ "-" + newDate.substring(0, 2);
	}

	private String getDdd(final String celular) {
		// Puts 00 before the first two unmasked digits: for an unmasked value of 11987654321,
		// getDdd gives 0011 and getCelular gives 987654321.
		return "00"+PhoneMask.unmask(celular).substring(0, 2);
	}

	private String getCelular(final String celular) {
		return PhoneMask.unmask(celular).substring(2);
	}

	class MyWatcher implements TextWatcher {

		private EditText editText;

		private EditText nextEditText;

		private int maxChar;

		/**
		 * 
		 * @param editText
		 * @param nextEditText
		 *            - campo que recebe o foco
		 * @param maxChar
		 *            - quantidade de caracteres que move o foco para o próximo campo
		 */
		public MyWatcher(EditText editText, EditText nextEditText, int maxChar) {
			this.editText = editText;
			this.nextEditText = nextEditText;
			this.maxChar = maxChar;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// In beforeTextChanged, count is the number of existing characters about to be
			// replaced, so focus moves when one change replaces exactly maxChar characters.
			if (count == maxChar) {
				nextEditText.requestFocus();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clears the banner only while this field has focus, so changes to an unfocused field
			// leave the banner showing.
			if (editText.isFocused()) {
				callback.hiddenErrorMessage();
			}
		}
	}
}
