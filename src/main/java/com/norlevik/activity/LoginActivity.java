/*
 * Runs the card login screen. It shows either a saved card with a password box or a blank form,
 * checks the card number and password, and then runs a background task. That task logs in through
 * the encrypted request handler, parses the reply into menu and card objects, and ends by opening
 * the home screen, starting the token flow, or returning to a calling activity. Results are
 * published through public static fields and the login singleton, which later screens read, so
 * they keep the state of the last login across the process. The token-install callback sets a flag
 * that changes both the request and where the screen goes afterwards.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppDescriptions;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.activity.login.sync.LoginSyncUtils;
import com.norlevik.activity.login.utils.CartaoSelecionado;
import com.norlevik.activity.login.utils.LoginUtils;
import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;
import com.norlevik.activity.token.TokenFlow;
import com.norlevik.asynctask.RegistraCartaoAsyncTask;
import com.norlevik.bottomtoolbar.BottomToolBarFragment;
import com.norlevik.component.EditTextPassword;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.model.MobileAdm;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DeepLinkLoginIntentBuilder;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Tela de login: número do cartão e senha, ou um cartão salvo. Guarda nos campos estáticos o estado
 * do login que o resto do app lê (final do cartão, dados do cartão, localização, último acesso).
 */
public class LoginActivity extends ActionBarActivity implements BottomToolBarFragment.ItokenCallBack {

	private static final String TAG = LoginActivity.class.getName();
	private static final int REQUEST_CARTOES_SALVOS = 1;
	/** Código com que o BottomToolBarFragment abre o MostrariTokenActivity. */
	private static final int REQUEST_ITOKEN = 150;
	private static final String PARAM_LN_FECHAMENTO_FATURA = "LNFechamentoFatura";

	/**
	 * Set by executaLoginNormal from the login reply, then replaced by the fuller card data when
	 * that step succeeds.
	 */
	public static MenuCartaoLinkHelper mclh;
	public static int indiceCartaoSelecionado;
	public static String idConsultaFatura;
	public static String opConsultaFatura;
	/**
	 * The last network-provider fix, read in onCreate. It is null when no fix is known, and it
	 * keeps its previous value when location permission is refused.
	 */
	public static Location mLocation;
	/**
	 * Reset on every reply that is not a refusal, and filled only when this card already has a
	 * saved login date.
	 */
	public static String lastTime;

	/**
	 * Computed by doMiddlewareLogin from the card number. It is sent as userId and also used by
	 * the card registration and the mobile-admin request.
	 */
	private static String finalCartaoLogado = "";
	/**
	 * Recreated on each onCreate, so other screens always get the instance bound to the newest
	 * login activity.
	 */
	private static LoginUtils loginUtils;

	public EditTextPassword login_et_passworld;
	public Button login_bt_acessar;

	private View activityLoginLogined;
	private View imageLogoNoAccount;
	private View linearNoAccount;
	private EditText etNumeroCartao;
	private EditText etSenha;
	private TextView txtErro;
	private CardLoginSaveModel cartaoSalvo;
	private boolean newCard;
	/** Login pedido para instalar o iToken: vai ao middleware com iToken=S. */
	private boolean isLoginToToken;

	public static String getFinalCartaoLogado() {
		return finalCartaoLogado;
	}

	public static LoginUtils getLoginUtils() {
		return loginUtils;
	}

	public static Intent buildIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// CLEAR_TOP drops the screens above an existing login, and NEW_TASK lets a non-activity
		// context start it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginUtils = new LoginUtils(this);
		try {
			mLocation = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		activityLoginLogined = findViewById(R.id.activity_login_logined);
		imageLogoNoAccount = findViewById(R.id.image_logo_no_account);
		linearNoAccount = findViewById(R.id.linear_no_account);
		etNumeroCartao = (EditText) findViewById(R.id.login_et_numero_cartao);
		etSenha = (EditText) findViewById(R.id.login_et_senha);
		txtErro = (TextView) findViewById(R.id.txtErro);

		findViewById(R.id.login_bt_entrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entrar(etNumeroCartao.getText().toString(), etSenha.getText().toString());
			}
		});
		findViewById(R.id.login_bt_cartoes_salvos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, SelecaoDeCartoesSalvosActivity.class), REQUEST_CARTOES_SALVOS);
			}
		});
		findViewById(R.id.login_bt_para_voce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SobreActivity.class).putExtra(SobreActivity.EXTRA_CARD_SELECTED, cartaoSalvo));
			}
		});

		try {
			// If reading the last saved card fails, the screen falls back to the new-card form
			// instead of leaving the views half set.
			mostrarCartaoSalvo(loginUtils.getLastCardLogin());
		} catch (Exception e) {
			HockeyAppTracker.saveException(HockeyAppDescriptions.LoginActivity.DESCRIPTION_ERROR_GET_LAST_CARD_LOGIN, e);
			mostrarCartaoSalvo(null);
		}
	}

	/** Mostra o cartão salvo com o campo de senha, ou o formulário de um cartão novo quando não há. */
	private void mostrarCartaoSalvo(CardLoginSaveModel card) {
		cartaoSalvo = card;
		newCard = card == null;
		if (newCard) {
			activityLoginLogined.setVisibility(View.GONE);
			imageLogoNoAccount.setVisibility(View.VISIBLE);
			linearNoAccount.setVisibility(View.VISIBLE);
			return;
		}
		new CartaoSelecionado(this, getResources(), card);
		login_bt_acessar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the saved card's stored number together with the password typed into the
				// custom password field.
				entrar(cartaoSalvo.getCardNumber(), login_et_passworld.edittext_password.getText().toString());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the token screen with the install request, this only sets the flag; the
		// user still has to log in.
		if (requestCode == REQUEST_ITOKEN && data != null && data.getBooleanExtra("isLoginToToken", false)) {
			onInstalliToken(1);
		}
		// This check is separate from the token case: only an OK result with data from the
		// saved-card picker goes on.
		if (requestCode != REQUEST_CARTOES_SALVOS || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			CardLoginSaveModel selecionado = (CardLoginSaveModel) data.getSerializableExtra("selectedCard");
			if (selecionado != null) {
				loginUtils.escolherCartao(selecionado);
			}
			// A null selection still passes through here and switches the screen to the new-card
			// form.
			mostrarCartaoSalvo(selecionado);
		} catch (Exception e) {
			HockeyAppTracker.saveException(HockeyAppDescriptions.LoginActivity.DESCRIPTION_ERROR_CLICK_CARTAO_SALVO, e);
		}
	}

	/** Instalar o iToken pede o login do cartão, que segue com iToken=S. */
	@Override
	public void onInstalliToken(int step) {
		// The step value is ignored; any call turns the next login into a token-install login.
		isLoginToToken = true;
	}

	public View getActivityLoginLogined() {
		return activityLoginLogined;
	}

	public View getImageLogoNoAccount() {
		return imageLogoNoAccount;
	}

	public View getLinearNoAccount() {
		return linearNoAccount;
	}

	public boolean isNewCard() {
		return newCard;
	}

	private void entrar(String numero, String senha) {
		String digitos = numero.replace(" ", "");
		// Removes spaces, then adds one after each full group of four that is not at the end. For
		// example, 1234567812345678 becomes 1234 5678 1234 5678, and 123456 becomes 1234 56.
		String cartao = digitos.replaceAll("(.{4})(?!$)", "$1 ");
		if (!loginUtils.isCardValid(cartao)) {
			mostrarErro(getString(R.string.cartao_invalido));
			return;
		}
		if (StringUtils.isEmpty(senha)) {
			mostrarErro(getString(R.string.senha_incompleto));
			return;
		}
		new RequisitaCartao(this, cartao, senha).execute();
	}

	private void mostrarErro(String texto) {
		txtErro.setText(texto);
		txtErro.setVisibility(View.VISIBLE);
	}

	/** Texto com os caracteres especiais escapados para uso dentro de uma string JSON, sem as aspas. */
	private static String textoJson(String texto) {
		// JsonPrimitive gives the quoted and escaped form, and the substring drops the outer
		// quotes. For example, a"b becomes a\"b, and null becomes the text null.
		String q = new JsonPrimitive(String.valueOf(texto)).toString();
		return q.substring(1, q.length() - 1);
	}

	/** Login no middleware: LoginNorlevik, depois os dados do cartão, e a home (ou o fluxo do iToken, no login para instalá-lo). */
	private class RequisitaCartao extends AsyncTask<Void, Void, String> {

		private final Context context;
		private final String numeroCartao;
		private final String senha;
		private MenuLinkHelper mlh;
		private Exception erro;

		RequisitaCartao(Context context, String numeroCartao, String senha) {
			this.context = context;
			this.numeroCartao = numeroCartao;
			this.senha = senha;
		}

		@Override
		protected void onPreExecute() {
			txtErro.setVisibility(View.GONE);
			DialogUtis.showProgress(LoginActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String resposta = doMiddlewareLogin();
				// A reply with this marker is an HTML page refusing the login. It is returned
				// unparsed so that onPostExecute can extract its message.
				if (resposta.contains("var autenticado = 'N'")) {
					return resposta;
				}
				Gson gson = new Gson();
				mlh = gson.fromJson(resposta, MenuLinkHelper.class);
				SingletonLogin sLogin = SingletonLogin.getInstance();
				sLogin.setMenu(mlh);
				sLogin.setCartaoAdicional(!mlh.isTitular());
				// The card is registered and the seed stored only when the app-wide flag is false,
				// the reply's device status is "01" and the seed is longer than 15 characters.
				// finalCartaoLogado is already set at this point by doMiddlewareLogin.
				if (!ApplicationGeral.getInstance().isCredicard() && "01".equals(mlh.statusDispositivo)
						&& mlh.semente != null && mlh.semente.length() > 15) {
					new RegistraCartaoAsyncTask(context).execute(senha, finalCartaoLogado, numeroCartao.replace(" ", ""));
					Utils.gravaSemente(context, mlh);
				}
				// Card data comes first so the static fields are filled even if the mobile-admin
				// request fails afterwards.
				executaLoginNormal(gson, resposta);
				carregarMobileAdm(gson);
				return resposta;
			} catch (Exception e) {
				erro = e;
				return null;
			}
		}

		private String doMiddlewareLogin() throws Exception {
			// Points the middleware at this app's URL before the device id is read and the request
			// is sent.
			Configuration.setServer(Configuracao.getUrl());
			String deviceID = Utilities.getDeviceID(context);
			finalCartaoLogado = loginUtils.getFinalCard(numeroCartao);
			// iToken is S only for a login started to install the token. The card number and the
			// password go through textoJson before being placed in the string.
			String json = "{\"deviceId\":\"" + deviceID
					+ "\",\"userId\":\"" + finalCartaoLogado
					+ "\",\"numeroCartao\":\"" + textoJson(numeroCartao.replace(" ", ""))
					+ "\",\"infoAplicativo\":\"" + Configuracao.getInfoAplicativo()
					+ "\",\"idTokenApl\":\"" + new LoginSyncUtils(LoginActivity.this).getIdTokenApl()
					+ "\",\"iToken\":\"" + (isLoginToToken ? "S" : "N")
					+ "\",\"senha\":\"" + textoJson(senha)
					+ "\"}";
			ApplicationGeral.serviceSessionCalled();
			RequestProperties rp = new RequestProperties(json, "LoginNorlevik", Configuracao.getUserAgent());
			String data = new CryptoHandler(rp, finalCartaoLogado, "LoginNorlevik").getData();
			// Strips the XML declaration and the wrapper tags around the payload, leaving JSON
			// text for Gson, or the refusal page as it is.
			String menu = data.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
			for (String tag : new String[] { "<RESPOSTA CODT=\"XJSON\">", "<RESPOSTA>", "<DADOS>", "<JSON>", "</JSON>",
					"</DADOS>", "<COD_RETORNO>99</COD_RETORNO>", "</RESPOSTA>", "text/html" }) {
				menu = menu.replace(tag, "");
			}
			return menu;
		}

		private void executaLoginNormal(Gson gson, String resposta) {
			mclh = gson.fromJson(resposta, MenuCartaoLinkHelper.class);
			Utils.retirarNullDeOccurs(mclh);
			try {
				// Replaces mclh with the fuller card data. On failure, mclh keeps the reply's data
				// and the index keeps its previous value.
				mclh = gson.fromJson(new LoginSyncUtils(LoginActivity.this).getDadosMeuCartao(mclh), MenuCartaoLinkHelper.class);
				// The selected card arrives as text; for example, "0" gives index 0, and
				// non-numeric text throws and is recorded.
				indiceCartaoSelecionado = Integer.parseInt(mclh.dadosCartao.CartaoSelecionado);
			} catch (Exception e) {
				HockeyAppTracker.saveException(HockeyAppDescriptions.LoginActivity.DESCRIPTION_ERROR_EXECUTA_LOGIN, e);
			}
		}

		private void carregarMobileAdm(Gson gson) {
			try {
				// A failure here is only logged or recorded and does not fail the login.
				String adm = Utils.getMobileADM(Utilities.getDeviceID(context), finalCartaoLogado, "MOBILE_ADM");
				Configuracao.setMobileAdm(gson.fromJson(adm, MobileAdm.class));
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				HockeyAppTracker.saveException(HockeyAppDescriptions.LoginActivity.DESCRIPTION_ERROR_PARSE_MOBILE_ADM, e);
			}
		}

		@Override
		protected void onPostExecute(String resposta) {
			DialogUtis.hideProgress(LoginActivity.this);
			if (resposta == null) {
				mostrarErro(getString(R.string.error_connection));
				return;
			}
			if (resposta.contains("var autenticado = 'N'")) {
				if (resposta.contains("CARTAO NAO EXISTENTE")) {
					mostrarErro(getString(R.string.cartao_invalido));
				} else {
					// For example, <td class="Texto"><b>Senha bloqueada</b>&nbsp;</td> splits to
					// Senha bloqueada</b>&nbsp;</td>; removing tags and &nbsp; leaves Senha
					// bloqueada, and fromHtml then decodes any remaining entities.
					String textoErro = resposta.split("class=\"Texto\">(<[^>]*>)*")[1].replaceAll("(<[^>]*>)*", "").replaceAll("&nbsp;", "").trim();
					mostrarErro(Html.fromHtml(textoErro).toString());
				}
				setResult(Activity.RESULT_CANCELED, getIntent());
				return;
			}
			// Último acesso: o login anterior deste cartão salvo ("data - hora"); nenhum no primeiro.
			lastTime = null;
			// Compares the spaced number built by entrar with each saved number; if the card
			// appears more than once, the last match with a date wins.
			for (CardLoginSaveModel salvo : loginUtils.getListCardsSaved()) {
				if (numeroCartao.equals(salvo.getCardNumber()) && salvo.getDateLastLogin() != null) {
					lastTime = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault()).format(salvo.getDateLastLogin());
				}
			}
			loginUtils.saveCardLogin(mlh, numeroCartao);
			// When the screen was opened for a result, the login only reports OK and closes;
			// neither the token flow nor the home screen starts.
			if (getCallingActivity() != null) {
				setResult(RESULT_OK, getIntent());
				finish();
				return;
			}
			// A token-install login hands the parsed menu to the token flow instead of opening the
			// home screen.
			if (isLoginToToken) {
				new TokenFlow(LoginActivity.this, mlh, true).execute();
				return;
			}
			// The home intent comes from the deep-link builder, and the invoice-closing extra,
			// when present, is copied onto it.
			Intent home = new DeepLinkLoginIntentBuilder(LoginActivity.this, getIntent()).build();
			if (getIntent().getExtras() != null && getIntent().getExtras().getString(PARAM_LN_FECHAMENTO_FATURA) != null) {
				home.putExtra(PARAM_LN_FECHAMENTO_FATURA, getIntent().getExtras().getString(PARAM_LN_FECHAMENTO_FATURA));
			}
			startActivity(home);
			finish();
		}
	}
}
