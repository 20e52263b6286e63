/*
 * Screen for choosing how digital bill notices are received (email and SMS, email only, or SMS
 * only), prefilled from the additional-properties map of dadosCartaoLinks. The spinner sets
 * formaRecebimentoFaturaDigitalEnum and shows the matching fields. The continue button validates
 * those fields and then the card password, and sends the change through an async task. On success
 * the sent email goes back into the shared map, and the host activity is asked, through
 * ComunicacaoEntreFragments, to load the confirmation fragment. onAttach must run before onCreate,
 * which uses the activity, and onCreate must read the arguments before onCreateView uses cartao
 * and finalidade.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.ValidarEmail;
import com.norlevik.utils.ValidarSenhaCartao;
import com.norlevik.utils.ValidarTelefone;
import com.norlevik.views.ViewButtonContinuar;

import java.util.HashMap;

/**
 * Acts as both the button click listener and the spinner selection listener, so the two share the
 * selected mode held in formaRecebimentoFaturaDigitalEnum.
 */
public class FaturaDigitalOpcaoRecebimentoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private static final String TAG =  FaturaDigitalOpcaoRecebimentoFragment.class.getSimpleName();
	
	// the fragment initialization parameters
    private static final String ARG_CARTAO = "cartao";
    /**
     * Bundle keys used by newInstance to write the arguments and by onCreate to read them back, so
     * each pair must stay identical.
     */
    private static final String ARG_DADOS_CARTAO = "dados_cartao";
    private static final String ARG_DADOS_CARTAO_LINKS = "dados_cartao_links";
    private static final String ARG_RDI = "rdi";
    private static final String ARG_FINALIDADE = "finalidade";
    
    /**
     * Its positions 0, 1 and 2 are mapped in onItemSelected to EMAIL_E_SMS, EMAIl and SMS, in that
     * order.
     */
    private Spinner spinner;
    
    // the callback object
    private ComunicacaoEntreFragments mCallback;
    
    // activity
    private FaturaDigitalActivity activity;
    
    // enum
    private FormaRecebimentoFaturaDigitalEnum formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.EMAIL_E_SMS;
    
    // Widgets
    private EditText etSenhaCartao;
    
    // Edit Text animation
    private EditTextAnimationHint etaEmail;
    /**
     * Wrappers that show the success and error states; the text itself is read from the inner
     * EditText fields below.
     */
    private EditTextAnimationHint etaSMS;
    private EditTextAnimationHint etaSomenteSms;
    private EditTextAnimationHint etaSomenteEmail;
    
    // Edit Text real
    private EditText etEmail;
    private EditText etSMS;
    private EditText etSomenteSms;
    private EditText etSomenteEmail;
    
    /**
     * Container of the combined email and phone fields; it is visible only in EMAIL_E_SMS mode.
     */
    private LinearLayout llEmailSMS;
    
    // private serializable
    private CartaoFaturaDigital cartao;
  	private DadosCartao dadosCartao;
  	private DadosCartao dadosCartaoLinks;
  	private String rdi;
  	private int finalidade;
  	/**
  	 * Lowercased email kept from executeServico until the success callback, which writes it into
  	 * the shared map as EMAIL.
  	 */
  	private String emailEnviado;

    /**
   	 * Instantiates a new opcao de recebimento fragment.
   	 * @param cartao the cartao
   	 * @param dadosCartao the dados cartao
   	 * @param dadosCartaoLinks the dados cartao links
   	 * @param rdi the rdi
   	 * @param finalidade the finalidade
   	 * @return the opcao de recebimento fragment
   	 */

    public static FaturaDigitalOpcaoRecebimentoFragment newInstance(CartaoFaturaDigital cartao, DadosCartao dadosCartao, DadosCartao dadosCartaoLinks, String rdi, int finalidade) {
    	// The values travel in the arguments Bundle rather than in fields, so onCreate can read
    	// them again when the fragment is recreated.
    	FaturaDigitalOpcaoRecebimentoFragment fragment = new FaturaDigitalOpcaoRecebimentoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARTAO, cartao);
        args.putSerializable(ARG_DADOS_CARTAO, dadosCartao);
        args.putSerializable(ARG_DADOS_CARTAO_LINKS, dadosCartaoLinks);
        args.putString(ARG_RDI, rdi);
        args.putInt(ARG_FINALIDADE, finalidade);
        fragment.setArguments(args);
        return fragment;
    }

    /**
    	 * Instantiates a new opcao de recebimento fragment.
    	 */
   	public FaturaDigitalOpcaoRecebimentoFragment() {}
    
   	/*
   	 * (non-Javadoc)
   	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
   	 */
	@Override
   	public void onCreate(Bundle savedInstanceState) {
       // Every field read here may stay null when no arguments were set, and onCreateView then
       // dereferences cartao.
       super.onCreate(savedInstanceState);
       if (getArguments() != null) {
       	cartao = (CartaoFaturaDigital)getArguments().getSerializable(ARG_CARTAO);
       	dadosCartao = (DadosCartao)getArguments().getSerializable(ARG_DADOS_CARTAO);
       	dadosCartaoLinks = (DadosCartao)getArguments().getSerializable(ARG_DADOS_CARTAO_LINKS);
       	rdi = getArguments().getString(ARG_RDI);
       	finalidade = getArguments().getInt(ARG_FINALIDADE);
       }
       
       // Relies on activity having been set in onAttach, which the fragment lifecycle runs before
       // onCreate.
       TextView title = (TextView) activity.findViewById(R.id.fatura_digital_title);
  	 	title.setText(getString(R.string.preencha_os_dados_title));
  	 	
  	 	// A null state means first creation, so the events are logged once and not again when the
  	 	// fragment is restored.
  	 	if (savedInstanceState == null) {
  	 		FacebookUtils.logEvent("FaturaDigital > Opção de Recebimento", getActivity());
  	 		TrackerUtil.registerRemarketing(getActivity(), "FaturaDigital > Opção Email e SMS");
  	 	}
   	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen counts as a new view of the state.
		AdobeMobileUtils.trackStateAdobe("Fatura Digital v2 > Comprovante > Cadastramento", null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a FaturaDigitalActivity, whose error views and messages
		// are used throughout.
		this.activity = (FaturaDigitalActivity)activity;
		super.onAttach(activity);

  	 	// Verificar se a activity implementou a interface ComunicacaoEntreFragments
  	 	try {
  	 		// The rethrown exception names the host activity in its message when the callback
  	 		// interface is missing.
  	 		mCallback = (ComunicacaoEntreFragments) activity;
  	 	} catch (ClassCastException e) {
  	 		throw new ClassCastException(activity.toString() + " must implement ComunicacaoEntreFragments");
  	 	}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A null callback is also the signal the async listener checks to drop results that arrive
		// after detach.
		mCallback = null;// => avoid leaking
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.fragment_fatura_digital_opcao_recebimento, container, false);
		
		TextView label = (TextView)layout.findViewById(R.id.label_cartao_final);
		// Spaces are removed from the card's final digits before they are put into the label text.
		SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.label_senha_do_cartao_selecionado, cartao.getNumeroFinalCartao().replaceAll(" ", "")));
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
		// Bolds the five characters from length-6 up to length-1, leaving the final character
		// plain; for a 40-character text that is indexes 34 to 38.
		sb.setSpan(bss, sb.length() - 6, sb.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		label.setText(sb);
		
		spinner = (Spinner) layout.findViewById(R.id.fragment_fatura_digital_opcao_recebiemnto_spinner_emai_sms);
		
		LinearLayout llWarningContratacao = (LinearLayout) layout.findViewById(R.id.llWarningContratacao);
		TextView tvSelecioneFormaRecebimento = (TextView) layout.findViewById(R.id.tvSelecioneFormaRecebimento);
		// When finalidade is 3 the warning block is hidden and the prompt is changed; the same
		// value picks the button label further down.
		if(finalidade == 3){
			llWarningContratacao.setVisibility(View.GONE);
			tvSelecioneFormaRecebimento.setText(R.string.selecione_a_forma_de_recebimento_dos_avisos_e_informe);
		}
		
		//LinearLayouts
		llEmailSMS = (LinearLayout) layout.findViewById(R.id.fragment_fatura_digital_escolha_ll_email_sms);
		
		//EditText Animation
		etaEmail = (EditTextAnimationHint) layout.findViewById(R.id.fragment_fatura_digital_escolha_et_email);
		// Text, listeners and masks are attached to the inner field, while errors and success are
		// shown on the wrapper etaEmail.
		etEmail = etaEmail.getEditTextFloatHint();
		
		etaSMS = (EditTextAnimationHint) layout.findViewById(R.id.fragment_fatura_digital_escolha_et_telefone);
		etSMS = etaSMS.getEditTextFloatHint();
	
		etaSomenteSms = (EditTextAnimationHint) layout.findViewById(R.id.fragment_fatura_digital_escolha_et_somente_sms);
		etSomenteSms = etaSomenteSms.getEditTextFloatHint();
		
		etaSomenteEmail = (EditTextAnimationHint) layout.findViewById(R.id.fragment_fatura_digital_escolha_et_somente_email);
		etSomenteEmail = etaSomenteEmail.getEditTextFloatHint();
		
		etSenhaCartao = (EditText)layout.findViewById(R.id.fragmen_fatura_digital_opcao_recebimento_et_senha_cartao);
		
		// One watcher on every field hides the error banner as the user types; the password field
		// also gets passWatcher.
		etEmail.addTextChangedListener(textWatcherCampos);
		etSMS.addTextChangedListener(textWatcherCampos);
		etSomenteSms.addTextChangedListener(textWatcherCampos);
		etSomenteEmail.addTextChangedListener(textWatcherCampos);
		etSenhaCartao.addTextChangedListener(textWatcherCampos);
		etSenhaCartao.addTextChangedListener(passWatcher);
	  
		// Both phone fields are masked, which is why onClick unmasks their text before comparing
		// or splitting it.
		PhoneMask.insert(etSomenteSms);
		PhoneMask.insert(etSMS);
		
		//Button Continuar
		ViewButtonContinuar btnContinuar = (ViewButtonContinuar)layout.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar);
		TextView tvConfirmar = (TextView) btnContinuar.findViewById(R.id.view_button_continuar_tv_confirmar);
	
		//Tratando textViews
		if(finalidade == 3){
			tvConfirmar.setText(R.string.confirmar);
		}else{
			tvConfirmar.setText(R.string.continuarpdf);
		}
	  	
		spinner.setOnItemSelectedListener(this);
		btnContinuar.setOnClickListener(this);
		
		// Prefills the fields for the current mode, which is EMAIL_E_SMS until the spinner picks
		// another one.
		setDadosDigitais();
		
		return layout;
	}
	
	/**
	 * Fills the visible fields from the EMAIL, TELCELULAR and DDD entries of the map. A missing
	 * phone gives an empty field; otherwise DDD and number are joined with a space, e.g. "11" and
	 * "987654321" become "11 987654321".
	 */
	private void setDadosDigitais(){
	  	HashMap<String, String> param;
		switch (formaRecebimentoFaturaDigitalEnum) {
			case EMAIl:
				String email = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL");
				etaSomenteEmail.setText(email == null ? "" : email);
				break;
			case SMS:
				String telefone = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR");
				String ddd = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD");
				etaSomenteSms.setText(telefone == null ? "" : ddd + " " + telefone);
				break;
			case EMAIL_E_SMS:
		  		// Only the combined mode sends an analytics hit when the fields are prefilled.
		  		param = new HashMap<String, String>();
		  		param.put("&cd", "FaturaDigital_Recebimento2_SMSEmail");
		  		GoogleAnalyticsUtils.sendTracker(param, getActivity());
				
				email = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL");
				telefone = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR");
				ddd = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD");
				
				etaSMS.setText(telefone == null ? "" : ddd + " " + telefone);
				etaEmail.setText(email == null ? "" : email);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Left empty unless a mode sets them, so in email-only mode ddd and telefone stay "" and
		// executeServico sends no phone.
		String envioPorEmail = "";
		String envioPorSMS = "";
		String ddd = "";
		String telefone = "";
	  	String email = "";
	  	
		switch (formaRecebimentoFaturaDigitalEnum) {
			case EMAIl:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_Recebimento2_Email", null).build());
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_TrocarPorEmail", null).build());
			  	
				boolean validaEmail;
			  	// Typing back the stored email skips the format check. An empty field, or no
			  	// stored EMAIL, leaves it to the validator.
			  	if(!etSomenteEmail.getText().toString().isEmpty() && etSomenteEmail.getText().toString().equals((String) dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL"))){
			  		validaEmail = true;
			  	}else{
					validaEmail = ValidarEmail.validarEmail(etSomenteEmail.getText().toString());
			  	}
				if (validaEmail) {
					email = etSomenteEmail.getText().toString();
					envioPorEmail = "S";
					envioPorSMS = "N";
					etaSomenteEmail.setSucess();
				} else {
					if (etSomenteEmail.getText().toString().equals("")) {
						etaSomenteEmail.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaSomenteEmail.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.e_mail)));
					}
					return;
				}
				break;
			case SMS:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_Recebimento2_SMS", null).build());
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_TrocarPorSMS", null).build());
				
				boolean validaTelefone;
			  	// The unmasked field is compared with DDD and TELCELULAR joined, e.g. "11" +
			  	// "987654321" gives "11987654321"; a match skips the phone validator. Unlike the
			  	// email check, there is no test for an empty field here.
			  	if(PhoneMask.unmask(etSomenteSms.getText().toString()).equals((String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD") + (String) dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR"))){
			  		validaTelefone = true;
			  	}else{
				  	validaTelefone = ValidarTelefone.validarTelefone(etSomenteSms);
			  	}
			  	
				if (validaTelefone) {
					String telCleanSms = PhoneMask.unmask(etSomenteSms.getText().toString());
					// The first two unmasked digits are the DDD and the rest is the number:
					// "11987654321" gives ddd "11" and telefone "987654321".
					ddd = telCleanSms.substring(0, 2);
					telefone = telCleanSms.substring(2, telCleanSms.length());
					envioPorEmail = "N";
					envioPorSMS = "S";
					etaSomenteSms.setSucess();
				} else {
					if (etSomenteSms.getText().toString().equals("")) {
						etaSomenteSms.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaSomenteSms.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.celular)));
					}
					return;
				}
				break;
			case EMAIL_E_SMS:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_Recebimento2_SMSEmail", null).build());
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_TrocarPorEmailSMS", null).build());
				
				boolean validaTelefoneSMS;
			  	String tel1 = PhoneMask.unmask(etSMS.getText().toString());
			  	String tel2 = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD") + (String) dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR");
			  	String email1 = etEmail.getText().toString();
			  	String email2 = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL");
			  	// The format checks are skipped only when both the phone and a non-empty email equal
			  	// the stored values. Otherwise both are validated. Email errors are reported first, so
			  	// a phone error only shows once the email passes.
			  	if(tel1.equals(tel2) && !email1.isEmpty() && email1.equals(email2)){
			  		validaEmail = true;
			  		validaTelefoneSMS = true;
			  	}else{
					validaEmail = ValidarEmail.validarEmail(etEmail.getText().toString());
					validaTelefoneSMS = ValidarTelefone.validarTelefone(etSMS);
			  	}
				if(validaEmail){
					email = etEmail.getText().toString();
					etaEmail.setSucess();
				} else {
					if (etEmail.getText().toString().equals("")) {
						etaEmail.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaEmail.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.e_mail)));
					}
					return;
				}
				if (validaTelefoneSMS) {
					// Same split as in SMS mode, now taken from the combined phone field.
					String telCleanEmailSms = PhoneMask.unmask(etSMS.getText().toString());
					ddd = telCleanEmailSms.substring(0, 2);
					telefone = telCleanEmailSms.substring(2, telCleanEmailSms.length());
					envioPorEmail = "S";
					envioPorSMS = "S";
					etaSMS.setSucess();
				}else{
					if (etSMS.getText().toString().equals("")) {
						etaSMS.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaSMS.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.celular)));
					}
					return;
				}
				break;
			default:
				break;
		}
		
		// Reached only when the mode checks passed, since each failure returns early; the request
		// is sent only if the password also validates.
		boolean validarSenha = ValidarSenhaCartao.validarSenhaCartao(getActivity(), etSenhaCartao, activity.tvMensagemErro);
		if (validarSenha) {
			executeServico(envioPorSMS, envioPorEmail, ddd, telefone, email);
		}else {
			activity.showErrorMessage(R.string.senha_incompleto);
		}
		
	}
	
	/**
	 * Envia a alteracao da forma de recebimento da fatura digital.
	 * @param utilizaSms
	 * @param isEmail
	 * @param dddCelular
	 * @param telCelular
	 * @param email
	 */
	private void executeServico(String utilizaSms,String isEmail, String dddCelular, String telCelular, String email){
		// The fatura type flag is fixed at "RE", while ID and OP come from the shared map.
		String flagTipoFatura = "RE";
		String id = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("ID");
		String op = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("OP");
		
		String celular = "";
		// Builds "(11) 987654321" only when both parts are non-empty; in email-only mode celular
		// stays "" and still overwrites CELULAR.
		if(!dddCelular.isEmpty() && !telCelular.isEmpty()){
			celular = String.format("(%s) %s", dddCelular, telCelular);
		}
		
		// CELULAR is written into the shared map before the request runs, EMAIL only once it
		// succeeds, so a failed request keeps the email on file. The confirmation fragment
		// receives the same dadosCartaoLinks.
		dadosCartaoLinks.getPropriedadesAdicionais().put("CELULAR", celular);
		// For SMS-only the email is "", so a successful request stores an empty EMAIL in the map.
		emailEnviado = !email.isEmpty() ? email.toLowerCase() : "";

		ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask task = new ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask(getActivity());
		// The argument order is id, op, rdi, flag, SMS flag, DDD, number, email flag, email and
		// password, matching the order in which onClick passes envioPorSMS before envioPorEmail.
		task.setParams(id, op, rdi, flagTipoFatura, utilizaSms, dddCelular, telCelular, isEmail, email, etSenhaCartao.getText().toString());
		task.executeTask(true, taskRetornoFaturaEletronica);
	}
	
	// listener => retorno da contratacao
	private BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoFaturaEletronica = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {
		@Override
		public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> retorno) {
			// Nothing is shown once the screen was left while the request ran.
			if (mCallback == null) return;
			// On success the fields are cleared (password included), EMAIL is updated, and
			// fragment slot 3 is loaded with the mode code, this fragment and the same map.
			if (retorno != null && retorno.isSucesso() && mCallback != null) {
				limparCampos();
				dadosCartaoLinks.getPropriedadesAdicionais().put("EMAIL", emailEnviado);
				mCallback.carregarFragment(3, FaturaDigitalConfirmacaoFragment.newInstance(formaRecebimentoFaturaDigitalEnum.getCodigo(), FaturaDigitalOpcaoRecebimentoFragment.this, dadosCartaoLinks));
			} else {
				// The server message is shown when present; a null result or message falls back to
				// the generic communication error.
				if(retorno != null && retorno.getMensagem() != null){
					activity.setMensagemErro(retorno.getMensagem());
				}else{
					activity.setMensagemErro(getString(R.string.msg_erro_comunicacao));
				}
			}
		}
		@Override
		public void onBaseAsyncTaskFailed(Exception cause) {
			// The failure is logged before the detach check, so it is recorded even when no
			// message can be shown.
			Log.v(TAG, cause.getMessage());
			if (mCallback == null) return;
			activity.setMensagemErro(getString(R.string.msg_erro_comunicacao));
		}
	};
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both single-mode fields are hidden and every field, password included, is cleared before
		// the chosen mode's fields are shown.
		etaSomenteEmail.setVisibility(View.GONE);
		etaSomenteSms.setVisibility(View.GONE);
		limparCampos();
		
		switch (position) {
			case 0:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "item_selected_press", "FaturaDigital_TrocarPorEmailSMS", null).build());	
				formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.EMAIL_E_SMS;
				llEmailSMS.setVisibility(View.VISIBLE);
				etaEmail.setVisibility(View.VISIBLE);
				etaSMS.setVisibility(View.VISIBLE);
				break;
			case 1:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "item_selected_press", "FaturaDigital_TrocarPorEmail", null).build());	
				formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.EMAIl;
				etaSomenteEmail.setVisibility(View.VISIBLE);
				llEmailSMS.setVisibility(View.GONE);
				etaEmail.setVisibility(View.GONE);
				etaSMS.setVisibility(View.GONE);
				break;
			case 2:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "item_selected_press", "FaturaDigital_TrocarPorSMS", null).build());	
				formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.SMS;
				etaSomenteSms.setVisibility(View.VISIBLE);
				llEmailSMS.setVisibility(View.GONE);
				etaEmail.setVisibility(View.GONE);
				etaSMS.setVisibility(View.GONE);
				break;
			default:
				break;
					 
		}
		// Refills the newly visible fields from the map, so switching modes restores the stored
		// email and phone.
		setDadosDigitais();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Also clears the password, so changing mode or completing a request always asks for it again.
	 */
	private void limparCampos(){
		etaEmail.setText("");
	  	etaSMS.setText("");
	  	etaSomenteSms.setText("");
	  	etaSomenteEmail.setText("");
	  	etSenhaCartao.setText("");
	}
	
	// listener => limpa a mensagem de erro campo a campo
 	private TextWatcher textWatcherCampos = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only a change that inserts exactly one character hides the error; deletions (count
			// 0) and multi-character pastes leave it visible.
			if (count == 1) {
				activity.hiddenErrorMessage();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};
	
	// listener => esconde o teclado ao completar a senha
	 	private TextWatcher passWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires whenever the text becomes exactly four characters long, whether by typing
				// the fourth digit or by deleting down from five.
				if(s.length() == 4){
					hideKeyBoardForPass();
				}
			}
		};
		
		/**
		 * Esconde o teclado do campo de senha
		 */
		 private void hideKeyBoardForPass() {
			 Log.i(TAG, "hideKeyBoardFor(EditText editText)");
			 // Uses the password field's window token, so the keyboard is hidden for the window
			 // that holds that field.
			 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(etSenhaCartao.getWindowToken(), 0);
		 }
}
