/*
 * Screen where a card holder picks how to receive the digital bill: by SMS/email or by post. The
 * factory stores the card, its data and the rdi value in the arguments, and onCreate reads them
 * back. The radio selection sets fragmentDestino and isDestino, and the continue button uses those
 * to pick a link from the card data and start the matching async task. Each task's listener then
 * asks the host activity, through ComunicacaoEntreFragments, to load the next step.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.AlteracaoCadastralFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.managers.AlteracaoEletronicaFaturaDigitalAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.views.ViewButtonContinuar;

import java.util.HashMap;

/**
 * Both listeners are implemented here: the continue button calls onClick, and the radio group
 * calls onCheckedChanged.
 */
public class FaturaDigitalFormaRecebimento extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = FaturaDigitalFormaRecebimento.class.getSimpleName();

	private static final String ARG_CARTAO = "cartao";
	private static final String ARG_DADOS = "dados_cartao";
	private static final String ARG_RDI = "rdi";

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can use it
	 * to reach the activity's title view.
	 */
	private FaturaDigitalActivity activity;

	private CartaoFaturaDigital cartao;
	private DadosCartao dadosCartao;
	private String rdi;
	private ComunicacaoEntreFragments mCallback;
	/**
	 * Next step chosen from the current radio selection. onClick only uses its type to decide
	 * which service link to call; the instance itself is rebuilt when a task succeeds.
	 */
	private Fragment fragmentDestino;
	/**
	 * Must be true for onClick to start either task; isCheked sets it.
	 */
	private boolean isDestino;

    private RadioButton rdSMSEmail;
    private RadioButton rdCorreio;

	/**
	 * Holds the result of the SMS/email task. Fragments built before that task returns receive
	 * whatever value this field has at that moment.
	 */
	private DadosCartao dadosCartaoLinks;

	/**
	 * The values go into the arguments bundle instead of fields, so the system can hand them back
	 * when it recreates the fragment; onCreate reads them under the same three keys.
	 */
	public static FaturaDigitalFormaRecebimento newInstance(CartaoFaturaDigital cartao, DadosCartao dadosCartao, String rdi) {
		FaturaDigitalFormaRecebimento fragment = new FaturaDigitalFormaRecebimento();

		Bundle args = new Bundle();
		args.putSerializable(ARG_CARTAO, cartao);
		args.putSerializable(ARG_DADOS, dadosCartao);
		args.putString(ARG_RDI, rdi);
		fragment.setArguments(args);

		return fragment;
	}

	public FaturaDigitalFormaRecebimento() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "FaturaDigital_Recebimento1");
		GoogleAnalyticsUtils.sendTracker(param, getActivity());

		// When there are no arguments, cartao, dadosCartao and rdi stay null.
		// setOpcaoDeRecebimentoFatura and onClick then do nothing that depends on dadosCartao.
		if (getArguments() != null) {
			cartao = (CartaoFaturaDigital) getArguments().getSerializable(ARG_CARTAO);
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS);
			rdi = getArguments().getString(ARG_RDI);
		}

		TextView title = (TextView) activity.findViewById(R.id.fatura_digital_title);
		title.setText(getString(R.string.titulo_fatura_digital));

	}

	@Override
	public void onResume() {
		super.onResume();

		AdobeMobileUtils.trackStateAdobe("Fatura Digital > Opção Email e SMS", null);

		FacebookUtils.logEvent("Fatura Digital > Opção Email e SMS", getActivity().getApplicationContext());

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FaturaDigitalActivity) activity;

		super.onAttach(activity);

		try {
			// The host must implement ComunicacaoEntreFragments. Otherwise a ClassCastException
			// naming the activity is thrown while the fragment attaches.
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ComunicacaoEntreFragments");
		}

		this.activity.hiddenErrorMessage();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared here so that a task finishing after detach fails the mCallback != null check and
		// loads no fragment.
		mCallback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fatura_digital_forma_recebimento, container, false);

		ViewButtonContinuar btnContinuar = (ViewButtonContinuar) view.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.fragment_fatura_digital_forma_recebimento_rg);
		rdSMSEmail = (RadioButton) view.findViewById(R.id.fragment_fatura_digital_forma_recebimento_rd_sms_email);
		rdCorreio = (RadioButton) view.findViewById(R.id.fragment_fatura_digital_forma_recebimento_rd_correios);

		// Runs before the listener is registered, so this initial evaluation is the only one made
		// for the layout's default selection.
		isCheckedDefault(rg);

		// Its setChecked calls happen while no listener is attached yet, so they do not reach
		// onCheckedChanged. That is why this method assigns fragmentDestino itself.
		setOpcaoDeRecebimentoFatura(rdSMSEmail, rdCorreio);

		rg.setOnCheckedChangeListener(this);

		btnContinuar.setOnClickListener(this);

		return view;
	}

	/**
	 * Preselects the option saved on the card under "ISEMAIL". For example, "" or "0" checks the
	 * post option and targets the address-change step, and "1" checks SMS/email. A missing key or
	 * any other value keeps the choice made by isCheckedDefault.
	 */
	private void setOpcaoDeRecebimentoFatura(RadioButton rdSMSEmail, RadioButton rdCorreio) {

		if(dadosCartao != null){
			String opcaoDeRecebimentoFatura = (String) dadosCartao.getPropriedadesAdicionais().get("ISEMAIL");

			if (opcaoDeRecebimentoFatura != null) {

				if (opcaoDeRecebimentoFatura.equals("") || opcaoDeRecebimentoFatura.equals("0")) {
					rdCorreio.setChecked(true);

					fragmentDestino = FaturaDigitalAlteracaoCadastralFragment.newInstance(
							cartao, dadosCartao, rdi);
				} else{
					if(opcaoDeRecebimentoFatura.equals("1")){
						rdSMSEmail.setChecked(true);

						fragmentDestino = FaturaDigitalOpcaoRecebimentoFragment.newInstance(
								cartao, dadosCartao, dadosCartaoLinks, rdi, 0);
					}
				}
			}
		}
	}

	/**
	 * If nothing is checked, getCheckedRadioButtonId returns -1. That does not match the SMS/email
	 * id, so isCheked takes the post branch.
	 */
	private void isCheckedDefault(RadioGroup rg) {
		int checkedId = rg.getCheckedRadioButtonId();
		isCheked(checkedId);
	}

	@Override
	public void onClick(View v) {

		//Tracking Google Analytics
		if(rdCorreio.isChecked()){
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
			easyTracker.send(MapBuilder.createEvent("ui_action", "radio_button", "FaturaDigital_Recebimento1_Correio", null).build());
		}else{
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
			easyTracker.send(MapBuilder.createEvent("ui_action", "radio_button", "FaturaDigital_Recebimento1_SMSEmail", null).build());
		}

		if (fragmentDestino != null && dadosCartao != null) {

			// Looks for the link whose service id matches the destination type:
			// ALTERACAO_CADASTRAL for the post step, FATURA_ELETRONICA for SMS/email. Only the
			// first match starts a task, because of the break. If no link matches, the click has
			// no effect beyond the analytics event.
			for (Link link : dadosCartao.getLinks()) {

				if(fragmentDestino instanceof FaturaDigitalAlteracaoCadastralFragment && isDestino
						&& link.getIdServ().equals("ALTERACAO_CADASTRAL")){

					//Tracking Google Analytics
					EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
					easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_ALTERACAO_CADASTRAL", null).build());

					AlteracaoCadastralFaturaDigitalAsyncTask task = new AlteracaoCadastralFaturaDigitalAsyncTask(getActivity());
					task.setParams(link.getId(), link.getOp());
					task.executeTask(true, taskRetornoAlteracaoEndereco);

					break;
				}

				if(fragmentDestino instanceof FaturaDigitalOpcaoRecebimentoFragment && isDestino
						&& link.getIdServ().equals("FATURA_ELETRONICA")){

					//Tracking Google Analytics
					EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
					easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_FATURA_ELETRONICA", null).build());

					AlteracaoEletronicaFaturaDigitalAsyncTask task = new AlteracaoEletronicaFaturaDigitalAsyncTask(getActivity());
					task.setParams(link.getId(), link.getOp());
					task.executeTask(true, taskRetornoEmailSMS);

					break;
				}
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		isCheked(checkedId);
	}

	/**
	 * Records a check_press analytics event for the chosen option and replaces fragmentDestino
	 * with a fresh instance of the matching step. It is called both for the initial selection and
	 * on every later change.
	 */
	private void isCheked(int checkedId) {

		isDestino = false;

		if (checkedId == R.id.fragment_fatura_digital_forma_recebimento_rd_sms_email) {
			isDestino = true;

			EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
			easyTracker.send(MapBuilder.createEvent("ui_action", "check_press", "FaturaDigital_Escolha_Email_SMS", null).build());

			fragmentDestino = FaturaDigitalOpcaoRecebimentoFragment.newInstance(
					cartao, dadosCartao, dadosCartaoLinks, rdi, 0);
		} else {
			isDestino = true;

			EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
			easyTracker.send(MapBuilder.createEvent("ui_action", "check_press", "FaturaDigital_Escolha_Correio", null).build());


			fragmentDestino = FaturaDigitalAlteracaoCadastralFragment.newInstance(
					cartao, dadosCartao, rdi);
		}
	}

	/**
	 * Handles the SMS/email change. On success it keeps the returned data in dadosCartaoLinks and
	 * builds the next step with it. If the result is not a success, the server message is shown
	 * when one exists.
	 */
	private BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoEmailSMS = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {

		@Override
		public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> retorno) {

			if (retorno != null && retorno.isSucesso() && mCallback != null) {
				dadosCartaoLinks = retorno.getRetorno();

				Fragment f = FaturaDigitalOpcaoRecebimentoFragment.newInstance(
						cartao, dadosCartao, dadosCartaoLinks, rdi, 0);

				// The first argument, 2, is passed unchanged to the host's carregarFragment.
				// setObjetos afterwards hands the original card, its data and rdi to the activity.
				mCallback.carregarFragment(2, f);
				activity.setObjetos(cartao, dadosCartao, rdi);

			} else if (retorno != null && retorno.getMensagem() != null) {
				activity.setMensagemErro(retorno.getMensagem());
			}

		}

		@Override
		public void onBaseAsyncTaskFailed(Exception cause) {

			// The exception message is logged, and setMensagemErro is called with an empty text.
			Log.v(TAG, cause.getMessage());
			activity.setMensagemErro("");

		}
	};

	/**
	 * Handles the address-change request for the post option. Its result is passed to the next
	 * step instead of the card data this fragment received.
	 */
	private BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoAlteracaoEndereco = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {

		@Override
		public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> retorno) {

			if (retorno != null && retorno.isSucesso() && mCallback != null) {

				// Assumes the returned DadosCartao is non-null once isSucesso is true. Its
				// "Endereco" entry is then overwritten with the current card's address, so the
				// next step starts from the address already on file.
				Endereco endereco = (Endereco)retorno.getRetorno().getPropriedadesAdicionais().get("Endereco");
				Endereco endereco2 = (Endereco)dadosCartao.getPropriedadesAdicionais().get("Endereco");

				//Setando endereço atual no objeto retornado
				retorno.getRetorno().getPropriedadesAdicionais().put("Endereco", endereco2);

				Fragment f = FaturaDigitalAlteracaoCadastralFragment.newInstance(cartao, retorno.getRetorno(), rdi);
				mCallback.carregarFragment(2, f);
				activity.setObjetos(cartao, dadosCartao, rdi);

			} else if (retorno != null && retorno.getMensagem() != null) {
				activity.setMensagemErro(retorno.getMensagem());
			}

		}

		@Override
		public void onBaseAsyncTaskFailed(Exception cause) {

			Log.v(TAG, cause.getMessage());
			activity.setMensagemErro("");

		}
	};
}
