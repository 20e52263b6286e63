/*
 * Asks for the card password before an address change for the digital bill is submitted. The card,
 * its data and the rdi string arrive through the arguments Bundle built by newInstance, and
 * onCreate reads them back. onAttach stores the host as both FaturaDigitalActivity and
 * ComunicacaoEntreFragments, and onCreate already depends on it. A click validates the password,
 * reads the LINK and Endereco entries from dadosCartao's additional properties and starts
 * ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask. The listener then loads the confirmation
 * fragment or shows an error, and it does nothing once onDetach has cleared mCallback.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.ValidarSenhaCartao;
import com.norlevik.views.ViewButtonContinuar;

public class FaturaDigitalAlteracaoCadastralValidarSenha extends Fragment implements View.OnClickListener {

	private static final String ARG_CARTAO = "cartao";
	private static final String ARG_DADOS_CARTAO = "dados_cartao";
	private static final String ARG_RDI = "rdi";
	/**
	 * Set in onAttach and nulled in onDetach; both listener callbacks and onClick use it to tell
	 * whether the fragment is still attached.
	 */
	private ComunicacaoEntreFragments mCallback;
	private CartaoFaturaDigital cartao;
	private DadosCartao dadosCartao;
	private static final String TAG = FaturaDigitalAlteracaoCadastralValidarSenha.class.getSimpleName();
	private EditText etSenhaCartao;
	private String rdi;
	private FaturaDigitalActivity activity;


	public static FaturaDigitalAlteracaoCadastralValidarSenha newInstance(CartaoFaturaDigital cartao, DadosCartao dadosCartao, String rdi) {
		FaturaDigitalAlteracaoCadastralValidarSenha fragment = new FaturaDigitalAlteracaoCadastralValidarSenha();
		Bundle args = new Bundle();
		args.putSerializable(ARG_CARTAO, cartao);
		args.putSerializable(ARG_DADOS_CARTAO, dadosCartao);
		args.putString(ARG_RDI, rdi);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		try {
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement ComunicacaoEntreFragments");
		}
	}

	@Override
	public void onClick(View v) {
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
		easyTracker.send(MapBuilder
				.createEvent("ui_action",
						"button_press",
						"FaturaDigital_AlteracaoCadastral",
						null)
						.build()
				);
		if(mCallback!=null){
			// Validation is delegated to ValidarSenhaCartao, which is given the field and the
			// activity's error TextView.
			boolean validarSenha = ValidarSenhaCartao.validarSenhaCartao(getActivity(), etSenhaCartao,activity.tvMensagemErro);
			String senhaCartao = etSenhaCartao.getText().toString();
			// The LINK entry is read before the password check, so both branches expect
			// dadosCartao to carry it; its id and op are the first two task parameters.
			Link link = (Link) this.dadosCartao.getPropriedadesAdicionais().get("LINK"); 
			String id = link.getId();
			String op = link.getOp();
			// Fixed value sent as the flag parameter of every request made from this screen.
			String flagFaturaEletronica = "RC";
			if(validarSenha){

				Endereco endereco = (Endereco) this.dadosCartao.getPropriedadesAdicionais().get("Endereco"); 

				//chamar asyn
				ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask task = new ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask(getActivity());
				// Parameters are positional: id, op, an empty string, rdi, the address fields, the
				// flag and the password. The CEP keeps only its digits, so "01310-100" becomes
				// "01310100".
				task.setParams(
						id, 
						op, 
						"", 
						this.rdi, 
						endereco.getLogradouro().toString(), 
						endereco.getNumero().toString(), 
						endereco.getComplemento().toString(), 
						endereco.getBairro().toString(), 
						endereco.getCep().toString().replaceAll("[^0-9]", ""), 
						endereco.getCidade().toString(), 
						endereco.getEstado(), 
						flagFaturaEletronica, 
						senhaCartao);
				// The result arrives in taskAlteracaoCadastral.
				task.executeTask(true, taskAlteracaoCadastral);
			}
			else{
				activity.showErrorMessage(R.string.senha_incompleto);
			}
		}
	}
	
	public BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskAlteracaoCadastral = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {
		@Override
		public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> retorno) {
			// A task that finishes after onDetach finds mCallback null and is dropped, so there is
			// no navigation on a detached fragment.
			if(mCallback == null){
				return;
			}
			if(retorno != null && retorno.isSucesso() && mCallback != null){
				// On success, slot 3 gets the confirmation fragment with the ENDERECO receipt
				// code, this fragment and the same dadosCartao.
				mCallback.carregarFragment(3, FaturaDigitalConfirmacaoFragment.newInstance(
						FormaRecebimentoFaturaDigitalEnum.ENDERECO.getCodigo(),
						FaturaDigitalAlteracaoCadastralValidarSenha.this,
						dadosCartao));
				// Clears the typed password only after navigation has been requested.
				limparCampos();
			}
			else if(retorno != null && retorno.getMensagem() != null){
				// A message from the server takes priority over the generic communication error
				// below.
				activity.setMensagemErro(retorno.getMensagem());
			}
			else {
				activity.setMensagemErro(getString(R.string.msg_erro_comunicacao));
			}
		}

		@Override
		public void onBaseAsyncTaskFailed(Exception cause) {
			// Logs the exception message before the attachment check, so failures are recorded
			// even after detach.
			Log.e(TAG, cause.getMessage());
			if(mCallback == null){
				return;
			}
			activity.setMensagemErro(getString(R.string.msg_erro_comunicacao));
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.cartao = (CartaoFaturaDigital)getArguments().getSerializable(ARG_CARTAO);
			this.dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
			this.rdi = getArguments().getString(ARG_RDI);
		}
		// Uses the activity field set in onAttach, which must therefore run before onCreate.
		TextView title = (TextView)activity.findViewById(R.id.fatura_digital_title);
		title.setText(getString(R.string.preencha_os_dados_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fatura_digital_alteracao_cadastral_validar_senha, container, false);

		TextView label = (TextView)view.findViewById(R.id.label_cartao_final);

		SpannableStringBuilder sb = new SpannableStringBuilder(
				getString(R.string.label_senha_do_cartao_selecionado_cancelar,cartao.getNumeroFinalCartao().replaceAll(" ","")));
		StyleSpan bss = new StyleSpan(Typeface.BOLD);
		// Bold covers from length-6 up to length-1, so the five characters before the last one.
		// For a 40-character label, characters 34 to 38 are bold and character 39 is not.
		sb.setSpan(bss, sb.length()-6, sb.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
		label.setText(sb);
		
		etSenhaCartao = (EditText)view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_senha_cartao);
		// Two watchers run on every edit. One hides the error message and the other hides the
		// keyboard once four characters are present.
		etSenhaCartao.addTextChangedListener(textWatcherCampos);
		etSenhaCartao.addTextChangedListener(passWatcher);
		
		ViewButtonContinuar btnContinuar = (ViewButtonContinuar) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_btn_continuar);
		TextView tvConfirmar = (TextView) btnContinuar.findViewById(R.id.view_button_continuar_tv_confirmar);
		tvConfirmar.setText(R.string.confirmar);
		btnContinuar.setOnClickListener(this);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with collectLifecycleData in onResume, so Adobe lifecycle data is only gathered
		// while this fragment is resumed.
		Config.pauseCollectingLifecycleData();
	}


	@Override
	public void onResume() {
		super.onResume();
		Config.collectLifecycleData(getActivity()); 
	}

	private TextWatcher passWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The fourth character closes the keyboard. It fires again if the text returns to
            // exactly four characters.
            if (s.length() == 4) {
                hideKeyBoardForPass();
            }
        }
    };
    
    private TextWatcher textWatcherCampos = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Only an edit that inserts exactly one character hides the error. Deletions (count 0)
			// and pastes of several characters leave it visible.
			if(count==1){
				activity.hiddenErrorMessage();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private void limparCampos() {
        this.etSenhaCartao.setText("");
	}
	
	private void hideKeyBoardForPass() {
        Log.i(TAG, "hideKeyBoardFor(EditText editText)");
        // Uses the password field's window token, so this must only run while the view exists.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((this.etSenhaCartao).getWindowToken(), 0);
    }
}
