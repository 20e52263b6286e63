/*
 * Confirmation step of the flow, used both to subscribe to and to cancel SMS alerts, with the mode
 * taken from callback.isContratar. It shows the alert package, a masked phone number (contract
 * mode only) and a four-digit password field. The Confirmar button is enabled only once the
 * password is complete. On click, it stores the phone and password in the shared session model and
 * sends a contract or cancel request through JSONManager, which reports back through onPreExecute
 * and onPostExecute. The response is checked first for a password error and then for the first
 * card's result; on success, the request date is saved and the flow moves to EFETIVACAO.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.support.v7.app.ActionBarActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.norlevik.activity.R;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.configuration.Configuracao;
import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.model.ListAlertsView;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalServices;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.sync.JSONManager;
import com.norlevik.utils.sync.ServicesCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmarContratacaoComunicacaoDigitalFragment extends
		ComunicacaoDigitalBaseFragment implements OnClickListener,
		ServicesCallBack {

	private ViewGroup viewGroup;
	private EditTextAnimationHint etTelefone;
	private Button btnContinuar;
	private TextView txtTermos, txtAviso;
	private EditText etSenha;
	private LinearLayout linearPhone;
	private String strFoneCompleto;
	private LinearLayout linearTermos;

	/**
	 * JSON keys and success codes used to read the service response: a password block and an
	 * operation block, each with a code, where "00" means success, plus a message.
	 */
	class CONST {
		public static final String STATUS_SERVICO = "status_servico";
		private static final String CODIGO_KEY = "codigo";
		private static final String MSG_KEY = "mensagem";
		public static final String DATA_REQUISICAO_KEY = "data_requisicao";

		class ADESAO {
			private static final String ADESAO_KEY_CARTOES = "cartoes";
			private static final String ADESAO_KEY = "retorno_operacao";
			private static final String COD_ADESAO_OK = "00";
		}

		class SENHA {
			private static final String COD_SENHA_OK = "00";
			private static final String SENHA_KEY = "validacao_senha";
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_confirmacao_contratacao_comunicacao_digital,
				container, false);
		initalViews();
		// The action bar title follows the same mode switch as the rest of the screen.
		int titleId = callback.isContratar() ? R.string.title_contratacao_sms
				: R.string.title_cancelamento_sms;
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(titleId);
		return viewGroup;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (callback.isContratar()) {
			AdobeMobileUtils
					.trackStateAdobe("Aviso SMS > Contratar > Confirmar", null);
		} else {
			AdobeMobileUtils
					.trackStateAdobe("Aviso SMS > Cancelar > Confirmar", null);
		}
	}

	private void initalViews() {
		btnContinuar = (Button) viewGroup.findViewById(R.id.button_continuar_id);
		etTelefone = (EditTextAnimationHint) viewGroup.findViewById(R.id.etPhone);
		etSenha = (EditText) viewGroup.findViewById(R.id.etSenha);
		linearPhone = (LinearLayout) viewGroup.findViewById(R.id.linearPhone);
		txtTermos = (TextView) viewGroup.findViewById(R.id.txtTermos);
		linearTermos = (LinearLayout) viewGroup.findViewById(R.id.linearTermos);
		// One watcher serves both fields; it tells them apart by which field has focus.
		etTelefone.editTextFloatHint.addTextChangedListener(textWatcherCampos);
		etSenha.addTextChangedListener(textWatcherCampos);

		btnContinuar.setText(R.string.confirmar);

		PhoneMask.insert(etTelefone.editTextFloatHint, true);

		// The alert list and the stored phone are shown only when the static service data is
		// loaded. For example, a DDD "011" and a mobile number "987654321" become "11" and
		// "987654321" here.
		if (ComunicacaoDigitalServices.sComunicacaoDigital != null) {
			/*
			 * Montando a Interface Amigavel
			 */
			ListAlertsView alertsView = new ListAlertsView();
			alertsView
					.getListAlertsView(
							getActivity(),
							viewGroup,
							ComunicacaoDigitalServices.sComunicacaoDigital.getPacote_alertas().get(0));

			try {
				// Montando Telefone para Exibição covertido em Float
				String ddd = ComunicacaoDigitalServices.sComunicacaoDigital
						.getContatos_titular_cartao().getDdd_celular();
				ddd = ddd.substring(ddd.length() - 2, ddd.length());

				String telefone = ComunicacaoDigitalServices.sComunicacaoDigital
						.getContatos_titular_cartao().getCelular();
				// Drops a single leading zero, so "0987654321" becomes "987654321".
				if (telefone.substring(0, 1).equals("0")) {
					telefone = telefone.substring(1);
				}
				// Nine-digit numbers get five x's and shorter ones four, followed by the last four
				// digits. For example, "987654321" gives "xxxxx4321", and the field shows
				// "11xxxxx4321", while strFoneCompleto keeps "11987654321" for extractRawPhone.
				String tempX = (telefone.length() == 9) ? "xxxxx" : "xxxx";
				String tempTelefone = tempX+ telefone.substring(telefone.length() - 4, telefone.length());

				// Non-numeric parts throw NumberFormatException here, which the catch below logs,
				// leaving the field empty and strFoneCompleto unset.
				Float foneConvertido = new Float(ddd);
				Float telConvertido = new Float(telefone);
				strFoneCompleto = ddd + telefone;
				if (!foneConvertido.isNaN() && !telConvertido.isNaN()) {
					etTelefone.setText(ddd + tempTelefone);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		// Starts disabled; only the watcher enables it, when the password reaches four characters.
		btnContinuar.setEnabled(false);
		btnContinuar.setOnClickListener(this);

		txtAviso = (TextView) viewGroup.findViewById(R.id.aviso_sms_textview);
		
		// In cancel mode the phone and terms sections are hidden, so only the password is entered.
		if (!callback.isContratar()) {
			linearPhone.setVisibility(View.GONE);
			linearTermos.setVisibility(View.GONE);
			txtAviso.setText(R.string.aviso_cancelamento);
		} else {
			String text = getActivity().getString(R.string.ao_confirmar_voc_declara_estar_de_acordo_com_o_termo_das_font_color_ffa500_u_condi_es_gerais_u_font_);
			txtTermos.setText(Html.fromHtml(text),BufferType.SPANNABLE);
			linearTermos.setOnClickListener(this);
		}
	}

	private TextWatcher textWatcherCampos = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (etSenha.isFocused()) {
				// The password must be exactly four characters; any other length turns the button
				// off again.
				if (etSenha.length() == 4) {
					hideKeyBoardFor(etSenha);
					btnContinuar.setEnabled(true);
				} else {
					btnContinuar.setEnabled(false);
				}

			}

			// Fifteen characters is the length of a complete masked phone, so focus jumps to the
			// password once the number is complete.
			if (etTelefone.isFocused() && etTelefone.editTextFloatHint.length() == 15) {
				etSenha.requestFocus();
			}

		}
	};

	@Override
	public ComunicacaoDigitalSteps back() {
		return ComunicacaoDigitalSteps.SELECAO_CARTOES;
	}

	@Override
	public ComunicacaoDigitalSteps next() {
		return ComunicacaoDigitalSteps.EFETIVACAO;
	}

	@Override
	public void onClick(View v) {

		// Abrir Termos de Contratoss
		if (v.getId()== R.id.linearTermos) {
			AdobeMobileUtils.trackStateAdobe(
					"Aviso SMS > Termos e Condições",
					null);
			Intent it = new Intent(getActivity(), TermosDeUsoActivity.class);
			it.putExtra(TermosDeUsoActivity.KEY_URL,
					Configuracao.getUrl() + "m/mediafiles/comuns/pdf/termos_condicoes_SMS.pdf");
			startActivity(it);

		} else {

			String mPhone = extractRawPhone();
			// The length check applies only in contract mode; cancelling never validates the
			// phone.
			if (mPhone.length() < 10 && callback.isContratar()) {
				etTelefone.setError(getString(R.string.verifique_o_numero));
			}else{
				callback.hiddenErrorMessage();
				String complFone = "00";
				String senha = etSenha.getText().toString();
				ComunicacaoDigitalSessionModel sessionModel = callback.getSessionModel();
				if(callback.isContratar()){					
					// The first two digits go to DDD, prefixed with "00", and the rest go to the
					// phone. "11987654321" gives DDD "0011" and phone "987654321".
					sessionModel.setDDD(complFone+ mPhone.substring(0, 2));
					sessionModel.setPhone(mPhone.substring(2));
				}
				sessionModel.setSenha(senha);
				// The session must be filled before this call, because executeServiceCommunication
				// reads DDD, phone and password back from it.
				executeServiceCommunication();
				etTelefone.setSucess();
			}
		
		}

	}

	/**
	 * Strips the parentheses, spaces and hyphens the mask adds. If the field still shows the
	 * masked stored number, which contains an 'x', the real number from strFoneCompleto is
	 * returned instead.
	 */
	private String extractRawPhone() {
		String mPhone = etTelefone.getText().toString();
		mPhone = mPhone.replace("(", "").replace(")", "").trim()
				.replace(" ", "").replace("-", "");
		if (mPhone.indexOf("x") != -1) {
			mPhone = strFoneCompleto;
		}
		return mPhone;
	}

	private void executeServiceCommunication() {
		ComunicacaoDigitalServices comunicacaoDigitalServices = new ComunicacaoDigitalServices();
		ComunicacaoDigitalSessionModel sm = callback.getSessionModel();
		// Contract requests send the selected cards, the phone and the account-holder flag from
		// the login session; cancel requests send only the selected cards. Both send the card
		// number and password.
		if (callback.isContratar()) {
			SingletonLogin sLogin = SingletonLogin.getInstance();
			String cliente_correntista = sLogin.getMenu().correntista;

			String jsonBody = comunicacaoDigitalServices.getJsonContratacao(
					sm.getSelectedCards(), sm.getDDD(), sm.getPhone(),
					cliente_correntista);
			JSONManager.contratarComunicacaoDigital(this, getActivity(),
					sm.getNumeroCartao(), sm.getSenha(), jsonBody);
		} else {
			String jsonBody = comunicacaoDigitalServices.getJsonCancelar(sm
					.getSelectedCards());
			JSONManager.cancelarComunicacaoDigital(this, getActivity(),
					sm.getNumeroCartao(), sm.getSenha(), jsonBody);
		}

	}

	private void hideKeyBoardFor(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onPostExecute(String result) {
		try {
			String msgError = getErrors(result);
			// An empty result from getErrors means both the password and the operation succeeded.
			if (!msgError.isEmpty()) {
				msgError = msgError.replace("[^a-zA-Z0-9]", "").toLowerCase()
						.trim();
				// Lowercases the message and trims it, then uppercases only its first character,
				// so "SENHA INVALIDA" becomes "Senha invalida".
				String temp = msgError.substring(1);
				msgError = msgError.substring(0, 1).toUpperCase()
						.concat(temp);
				callback.showErrorMessage(msgError);
			} else {
				runSuccessResponse(result);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			showErrorDialog();
		} finally {
			// Closes the progress dialog opened in onPreExecute on every path, whether success,
			// service error or exception.
			DialogUtis.hideProgress();
		}
	}

	private void showErrorDialog() {
		DialogUtis.hideProgress();
		DialogUtis.alertDialog(getActivity(), R.string.msg_erro_comunicacao,
				R.string.ok);
	}

	/**
	 * The password block is checked first; only when its code is "00" is the operation block read.
	 * A missing key or bad JSON is logged and rethrown, so onPostExecute shows the generic error
	 * dialog.
	 */
	private String getErrors(String result) throws JSONException {
		try {
			String errorMessage = "";
			JSONObject responseJson = new JSONObject(result);

			JSONObject senhaObjJson = new JSONObject(
					responseJson.getString(CONST.SENHA.SENHA_KEY));
			if (!contains(senhaObjJson, CONST.CODIGO_KEY,
					CONST.SENHA.COD_SENHA_OK)) {
				errorMessage = senhaObjJson.getString(CONST.MSG_KEY);
			} else {
				JSONObject obj;
				JSONArray aTemp;
				obj = new JSONObject(responseJson
						.getString(CONST.ADESAO.ADESAO_KEY));
				aTemp = obj.getJSONArray(CONST.ADESAO.ADESAO_KEY_CARTOES);
				// Only the first card's result decides success, even when several cards were sent.
				obj = aTemp.getJSONObject(0);
				boolean flag = obj.getString(CONST.CODIGO_KEY)
						.equalsIgnoreCase(CONST.ADESAO.COD_ADESAO_OK);				
				if (!flag) {
					errorMessage = obj.getString(CONST.MSG_KEY);
				}
			}
			return errorMessage;
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			throw e;
		}
	}

	private boolean contains(JSONObject mensagem, String key, String equals)
			throws JSONException {
		boolean flag = mensagem.getString(key).equalsIgnoreCase(equals);
		return flag;
	}

	/**
	 * Reads data_requisicao from status_servico into the session before moving to the next step,
	 * so the following screen finds it there.
	 */
	private void runSuccessResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject(CONST.STATUS_SERVICO);
			ComunicacaoDigitalSessionModel sm = callback.getSessionModel();
			sm.setDataRequisicao(jsonObject
					.getString(CONST.DATA_REQUISICAO_KEY));
			callback.nextStep(next());

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			showErrorDialog();
		}
	}

	@Override
	public void onPreExecute() {
		// Paired with the hideProgress in onPostExecute's finally block.
		DialogUtis.showProgress(getActivity());
	}

}
