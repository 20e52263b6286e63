/*
 * Collects a phone number for the token and sends it to the server to request a security code.
 * PhoneMask formats the typed text. On tap, the unmasked text is checked for length and, if valid,
 * EnviarNumeroTelefone posts it using the GERARCODIGOSEGURANCA entry of the session menu. The
 * reply becomes a CodigoResult: a success code opens InformarCodigoRecebidoActivity, while
 * anything else, including network or parse failures, reveals the inline error area with the
 * result's message.
 */
package com.norlevik.activity.token;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.activity.token.model.CodigoResult;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;

import java.io.IOException;

public class SolicitaTelefoneActivity extends BaseMenuDrawerActivity {

	/**
	 * Intent extra marking arrival from the login flow; the cancellation screen reads the same key
	 * as a literal.
	 */
	private final String LOGIN_TOKEN = "isLoginToToken";

	private Button button;
	private LinearLayout layoutRetornoIncorreto;
	private TextView erroTextView;
	private EditText editText;
	private ProgressDialog loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fillView();
		configureView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	private void configureView() {
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ITAU", "Token: Click continuar");
				if (numeroValido()) {
					String numeroDigitado = getNumeroDigitado();
					new EnviarNumeroTelefone(numeroDigitado).execute();
				} else {
					mostraAlertaNumeroInvalido();
				}
			}
		});

		// Installs the mask on the field, which is why getNumeroDigitado and numeroValido unmask
		// the text before using it.
		PhoneMask.insert(editText);
	}

	private String getNumeroDigitado() {
		String text = editText.getText().toString();
		return PhoneMask.unmask(text);
	}

	/**
	 * Valid means at least ten characters after unmasking: a field unmasking to "1198765432"
	 * passes, while "119876543" brings up the alert. getParams relies on this length when it takes
	 * the first two characters as the area code.
	 */
	private boolean numeroValido() {
		String text = editText.getText().toString();
		text = PhoneMask.unmask(text);
		return !StringUtils.isEmpty(text) && text.length() >= 10;
	}

	private void mostraAlertaNumeroInvalido() {
		Log.d("ITAU", "Token:  Mostrar numero inválido em alerta");
		DialogUtis.alertDialog(this, R.string.codigosms_erromsg1, R.string.ok);
	}

	private void goToInformarCodigoRecebido() {
		Log.d("ITAU", "Token: Indo para Informar Código Recebido Activity");
		// Ir para activity informar código
		startActivity(new Intent(this, InformarCodigoRecebidoActivity.class));
	}

	private void fillView() {
		setContentView(R.layout.menulateral_activity);

		View v = LayoutInflater.from(this).inflate(
				R.layout.solicita_telefone_activity, null, false);

		final ViewGroup f1 = (ViewGroup) findViewById(R.id.content_frame);
		f1.addView(v);

		button = (Button) findViewById(R.id.button);
		layoutRetornoIncorreto = (LinearLayout) findViewById(R.id.numer_incorreto_layout);
		erroTextView = (TextView) findViewById(R.id.msgErroCartao);
		editText = (EditText) findViewById(R.id.editText);
	}

	/**
	 * Returns null when the session menu has no such entry; enviaNumeroTelefone then fails on
	 * item.getIds, which doInBackground catches and reports as code "7".
	 */
	private ItemLinkHelper getItemGerarCodigoSeguranca() {
		SingletonLogin sLogin = SingletonLogin.getInstance();
		MenuLinkHelper menu = sLogin.getMenu();
		for (ItemLinkHelper item : menu.getMenus()) {
			if (item.getMod().equals("GERARCODIGOSEGURANCA")) {
				return item;
			}
		}
		return null;
	}

	private String getUrl() {
		return "https://ww70.bank.example//GRIPNET/bkl.dll";
	}

	@Override
	protected void showProgress() {
		// Single-instance spinner: a second call while a dialog is held does nothing, and
		// hideProgress clears the field so the next call builds a new one.
		if (loading == null) {
			try {
				loading = ProgressDialog.show(this, null,
						getString(R.string.aguarde), false, false);
				loading.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void hideProgress() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			loading = null;
		}
	}

	/** AsyncTask para enviar o número de telefone ao servidor */
	public class EnviarNumeroTelefone extends AsyncTask<Void, Void, Boolean> {

		private CodigoResult result;
		private String numeroDigitado;
		private String response;

		public EnviarNumeroTelefone(String numeroDigitado) {
			this.numeroDigitado = numeroDigitado;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("ITAU", "Token: Task: Enviando Numero telefone");
			try {
				response = enviaNumeroTelefone();
				Log.d("ITAU", "Token: Task: Resposta Envio numero telefone:"
						+ response);
				// result is kept in the field even on a non-success reply, so the server's own
				// message reaches mostrarErroAoEnviarNumero.
				result = CodigoResult.fromXml(response);
				return result.isSuccessCode();
			} catch (IOException e) {
				Log.d("ITAU", "Token: Task: Erro ao processar a resposta");
				result = new CodigoResult("7", "Erro interno, por favor tente novamente mais tarde.");
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao enviar número de telefone para iToken", e);
				result = new CodigoResult("7", "Erro interno, por favor tente novamente mais tarde.");
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			hideProgress();
			if (success) {
				Log.d("ITAU", "Token: Task: Enviou numero com sucesso");
				goToInformarCodigoRecebido();

			} else {
				Log.d("ITAU", "Token: Task: Erro ao enviar numero de telefone");
				mostrarErroAoEnviarNumero();
			}
		}

		/**
		 * Runs on the UI thread from onPostExecute; it makes the error area visible and fills it
		 * with the message from result.
		 */
		private void mostrarErroAoEnviarNumero() {
			Log.d("ITAU", "Erro ao enviar numero ");
			layoutRetornoIncorreto.setVisibility(View.VISIBLE);
			erroTextView.setText(result.getMensagem());
		}

		private String enviaNumeroTelefone() throws Exception {
			Log.d("ITAU", "Token: Task: Enviou numero de telefone");

			ItemLinkHelper item = getItemGerarCodigoSeguranca();
			String response = Http.postIDOPNoCache(getUrl(), item.getIds(),
					item.getOp(), getParams());
			Log.d("ITAU", "Token: Task: resposta " + response);
			return response;
		}

		/**
		 * Splits the unmasked number into area code and the rest. For "11987654321", ddd is "11"
		 * and number is "987654321"; the params sent are "0055", "0011", and number passed to
		 * StringUtils.leftPad with width 10 and "0".
		 */
		private String[] getParams() {
			String ddd = numeroDigitado.substring(0, 2);
			String number = numeroDigitado.substring(2, numeroDigitado.length());

			Log.d("ITAU", "Token: Task: enviando ddd:" + ddd + " numero:"
					+ number);

			return new String[] { "0055", "00" + ddd,
					StringUtils.leftPad(number, 10, "0") };
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Coming from the login flow, back first opens FaceliftConfigurationActivity; in every
		// case this screen then finishes.
		if (getIntent().getExtras().getBoolean(LOGIN_TOKEN, false)) {
			Intent i = new Intent(getApplicationContext(),
					FaceliftConfigurationActivity.class);
			startActivity(i);
		}
		finish();
	}

}
