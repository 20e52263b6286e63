/*
 * Runs a three-step flow that issues a virtual card: list the user's cards, confirm the chosen
 * card and enter a password, then show the generated card. onStart reads the card-list service's
 * url, serviceId and op from the login menu and starts RequisitaCartoes, which parses the XML
 * reply into cards and cardMenu and shows the selection fragment. The fragments call next(), which
 * runs ChamaProximaTela for the chosen card and, on the password step, GerarCartao. Each task's
 * result decides which fragment carregarFragment shows next. fragmentAtual records the current
 * step and steers next(), back() and onBackPressed, while the ID/OP/action values parsed in one
 * step feed the request of the next.
 */
package com.norlevik.cartaovirtual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.google.gson.JsonPrimitive;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.cartaovirtual.fragments.CartaoVirtualCartaoGeradoFragment;
import com.norlevik.cartaovirtual.fragments.CartaoVirtualSelecionarCartaoFragment;
import com.norlevik.cartaovirtual.fragments.CartaoVirtualSelecionarCartaoSenhaFragment;
import com.norlevik.cartaovirtual.model.CartaoVirtual;
import com.norlevik.configuration.Configuracao;
import com.norlevik.model.Cartao;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.FaceliftException;
import com.norlevik.utils.MenuCartoes;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CartaoVirtualActivity extends BaseMenuDrawerActivity implements ComunicacaoEntreFragments, View.OnClickListener {

	private static final String TAG = CartaoVirtualActivity.class.getSimpleName();

	/**
	 * Maps the one-letter code read from LITERAL-MOEDA-LIMITE to the symbol put before the limit
	 * text. A code not in the map yields null, which string concatenation prints as "null".
	 */
	private static final Map<String, String> literalMoeda;

	/**
	 * Number of steps, used as the progress denominator: step 1 gives 33%, step 2 gives 66% and
	 * step 3 gives 100% after truncation to int.
	 */
	private static float PAGES = 3f;

	/**
	 * Password given through setPwd; validaSenha sends it as a JSON string built with
	 * JsonPrimitive.
	 */
	private String pwd;

	/**
	 * Filled in the same order as cardMenu by RequisitaCartoes, so a position in the menu list
	 * picks the matching card here through setCartaoPosition.
	 */
	private List<Cartao> cards;

	private List<MenuCartoes> cardMenu;

	private boolean fromWidget;

	private Cartao cartao;

	private Fragment fragmentDestino;

	/**
	 * Current step, assigned only in replaceFragment; next(), back() and onBackPressed branch on
	 * its type.
	 */
	private Fragment fragmentAtual;

	/**
	 * Card-list endpoint built by carregarServicoCartoes; it is used together with serviceId and
	 * op in RequisitaCartoes.
	 */
	private String url;

	private String serviceId;

	private String op;

	private String action;

	/**
	 * idCartao, opCartao and actionCartao first come from the card-list reply and address
	 * ChamaProximaTela; idCartao and opCartao are then replaced by the GERA CARTAO link and sent
	 * by GerarCartao.
	 */
	private String idCartao;

	private String opCartao;

	private String actionCartao;
	
	/**
	 * Holds the low-limit dialog built in next() so that both button listeners can dismiss it.
	 */
	private Dialog dialog;
	
	private GenericErrorView mGenericErrorView;
	
	/**
	 * True only after the card list was parsed without an exception; onStart and the error view's
	 * retry skip reloading when it is set, and RequisitaCartoes.onPreExecute clears it.
	 */
	private boolean isLoaded = false;

	SingletonLogin sLogin;

	static {
		literalMoeda = new HashMap<String, String>();
		literalMoeda.put("R", "R$");
		literalMoeda.put("D", "US$");
		literalMoeda.put("E", "\u20AC");
		literalMoeda.put("L", "\u00A3");
	}

	private ImageButton btnVoltar;
	private TextView title;
	private PopupUtils popupUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(R.layout.menulateral_activity);
		View view = inflater.inflate(R.layout.layout_cartao_virtual, null, false);
		// The popup helper is bound to the inflated content view; ChamaProximaTela uses it for
		// messages and errors.
		popupUtils = new PopupUtils(CartaoVirtualActivity.this, view);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		View customActionBar = inflater.inflate(R.layout.action_bar_template, null);
		getSupportActionBar().setCustomView(customActionBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");
		contentFrame.addView(view);
		btnVoltar = (ImageButton) findViewById(R.id.action_bar_voltar);
		btnVoltar.setOnClickListener(this);
		title = (TextView) findViewById(R.id.action_bar_title);
		title.setText(getString(R.string.titulo_cartao_virtual));
		Log.i("ITAU", "[Activity]"+ " Cartão Virtual");
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("SolicitaCartaoActivity", "onCreate EXCEPTION: "	+ e.getMessage());
		}
		// When this extra is true, RequisitaCartoes.onPostExecute tries to continue with the card
		// picked before login instead of waiting for a choice.
		setFromWidget(getIntent().getBooleanExtra("fromWidget", false));
		// Without a valid session the login screen opens for a result; url, serviceId and op are
		// read from the menu in onStart.
		if(!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
            overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
		}
		// Error view shown by exibirErro when the card list cannot be loaded.
		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(!isLoaded){
			// Read on every attempt, because a login opened by onCreate brings a new menu.
			if (Utils.isLogado(sLogin)) {
				carregarServicoCartoes();
			}
			new RequisitaCartoes().execute("");
		}
	}

	/**
	 * Scans every menu entry without stopping, so the last entry whose mod is CARTAOVIRTUAL
	 * supplies id, op and action. If none matches, action keeps its previous value, which is null
	 * at first and is then appended to the URL as "null".
	 */
	private void carregarServicoCartoes() {
		for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
			if (sLogin.getMenu().getMenus().get(i).getMod().equals("CARTAOVIRTUAL")) {
				setId(sLogin.getMenu().getMenus().get(i).getIds());
				setOp(sLogin.getMenu().getMenus().get(i).getOp());
				action = sLogin.getMenu().getMenus().get(i).getAction();
			}
		}
		setUrl("https://ww70.daldadex.com.br/" + action);
	}

	/**
	 * Only the password step has a way back: it reloads the card list, and the reload shows the
	 * selection fragment again. On any other step only the keyboard is hidden.
	 */
	public void back() {
		Utils.hideVirtualKeyboard(this);
		if (fragmentAtual instanceof CartaoVirtualSelecionarCartaoSenhaFragment) {
			new RequisitaCartoes().execute("");
		}
	}

	@Override
	public void onBackPressed() {
		// No fragment yet, the selection step and the generated-card step leave the activity; the
		// password step goes through back() instead.
		if (fragmentAtual ==null) {
			super.onBackPressed();
		} else if (fragmentAtual instanceof CartaoVirtualSelecionarCartaoFragment) {
			super.onBackPressed();
		} else if (fragmentAtual instanceof CartaoVirtualCartaoGeradoFragment) {
			super.onBackPressed();
		} else {
			back();
		}
	}

	@Override
	public void carregarFragment(final int position, Fragment mFragmentDestino) {
		// Seta a progress bar
		ProgressBar pg = (ProgressBar) findViewById(R.id.progress_horizontal_id);
		
		// Position is the step number; for example, step 2 gives 2 / 3 * 100 = 66.67, which
		// becomes 66 after truncation.
		float page = position;
		float percent = page / PAGES * 100;
		
		pg.setProgress((int)percent);
		
		// Steps 1 and 3 show the home affordance and hide the custom back button; step 2 shows the
		// button so the user can return to the list. The changes run on the UI thread because
		// RequisitaCartoes calls this method from doInBackground.
		if (position == 1 || position == 3) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getSupportActionBar().setDisplayShowHomeEnabled(true);
					btnVoltar.setVisibility(android.view.View.GONE);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getSupportActionBar().setDisplayShowHomeEnabled(false);
					btnVoltar.setVisibility(android.view.View.VISIBLE);
				}
			});
		}
		fragmentDestino = mFragmentDestino;
		replaceFragment(fragmentDestino);
	}

	/**
	 * The parameter shadows the field and is copied into it, so fragmentAtual changes only when
	 * the transaction is attempted.
	 */
	private void replaceFragment(Fragment fragmentAtual) {
		if (!isFinished()) {
			this.fragmentAtual = fragmentAtual;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, fragmentAtual);
			// commitAllowingStateLoss lets the replace go through even when it runs after the
			// activity state was saved, for example when a task finishes in the background.
			transaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setMainScreen(false);
		// Reports the screen to the conversion and lifecycle analytics helpers each time it
		// resumes.
		AdWordsUtils.reportWithConversionId(getApplicationContext(), TAG);	
		AdobeMobileUtils.collectLifecycleData(CartaoVirtualActivity.this);
	}

	/**
	 * Accepts the due date as "dd/MM/yyyy" or "ddMMyyyy"; "10052020" gives day 10, month 5, year
	 * 2020. If parsing fails, the parts not yet read stay 0 and the error is only logged.
	 */
	private String calcularMelhorData(String data) {

		int diaVencimento = 0, mesVencimento = 0, anoVencimento = 0;

		try {
			if (data.contains("/")) {
				diaVencimento = Integer.parseInt(data.split("/")[0]);
				mesVencimento = Integer.parseInt(data.split("/")[1]);
				anoVencimento = Integer.parseInt(data.split("/")[2]);
			} else {
				diaVencimento = Integer.parseInt(data.substring(0, 2));
				mesVencimento = Integer.parseInt(data.substring(2, 4));
				anoVencimento = Integer.parseInt(data.substring(4, 8));
			}

		} catch (Exception e) {
			Log.e(TAG, "calcularMelhorData EXCEPTION: " + e.getMessage(), e);
		}

		String melhorData = Utils.calcularMelhorDataDeCompra(diaVencimento, mesVencimento, anoVencimento);

		// Keeps only the text before the first "/" of the computed date, giving a label such as
		// "dia 3".
		return ("dia " + melhorData.split("/")[0]);
	}


	/**
	 * Turns backslashes into slashes, then drops "/imagens/": "\imagens\visa.png" becomes
	 * "/imagens/visa.png" and then "visa.png".
	 */
	private String ajustarNomeImagem(String imagemCartao) {

		return imagemCartao.replace("\\", "/").replace("/imagens/", "");

	}

	public void next(boolean flagFlex) {

		if (fragmentAtual instanceof CartaoVirtualSelecionarCartaoFragment) {

			String limitCardString = getCartao().getLimite();
			// Keeps only the digits, so cents are included: "R$ 30.000,00" becomes 3000000, and
			// "R$ 250,01" becomes 25001, which passes the 25000 check. A text such as "flexível"
			// has no digits and leaves limit at 0.
			String formated = limitCardString.replaceAll("[^0-9]+", "");
			int limit = 0;
			if (formated.length()>0) {
				limit = Integer.valueOf(formated);
			}
			// Any minus sign forces a negative limit, so negative balances always fall through to
			// the low-limit branch.
			if (limitCardString.contains("-")){
				limit = -100;
			}

			if (!TextUtils.isEmpty(formated) && limit > 25000) {
				new ChamaProximaTela().execute("");
			} else {
				DialogBuilder builder = new DialogBuilder(CartaoVirtualActivity.this);
				// flagFlex skips the warning and goes straight to the next request.
				if(flagFlex){
					new ChamaProximaTela().execute("");
				}else{
					if (limit < 0) {
						// A negative limit is shown in the message as zero rather than as the
						// negative text.
						limitCardString = "R$ 0,00";
					}
					String text = getString(R.string.cv_sem_limite);
					String textUser = String.format(text, limitCardString);
					dialog = builder.withoutTitle().withMessage(textUser).withoutCinzaTextButton().withLaranjaTextButton(R.string.cv_continuar)
							.withLinkTextButton(R.string.cv_outro_cartao).withLaranjaListener(new ContinuarSemLimite()).withLinkListener(new DialogDismiss()).build();
					// Not cancelable, so the user must pick continue (ContinuarSemLimite runs
					// ChamaProximaTela) or another card (DialogDismiss keeps the list).
					dialog.setCancelable(false);
					dialog.show();
					TrackerUtil.registerPageVerifyingInstanceState(this, null, "cartaovirtual > limitezerado");
				}
			}
		} else if (fragmentAtual instanceof CartaoVirtualSelecionarCartaoSenhaFragment) {
			// On the password step, the next action generates the card with the password already
			// set through setPwd.
			new GerarCartao().execute("");
		}
	}
	
	/**
	 * Called from doInBackground, so the view work is posted to the UI thread. The retry hides the
	 * view and reloads only while isLoaded is still false.
	 */
	public void exibirErro() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGenericErrorView.setVisibility(android.view.View.VISIBLE);
				mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
					@Override
					public void onTryAgain() {
						mGenericErrorView.setVisibility(android.view.View.GONE);
						if (!isLoaded) {
							new RequisitaCartoes().execute("");
						}
					}
				});
			}
		});
	}

	private void mostrarDialog(String msg) {
		mostrarDialog(getString(R.string.atencao), msg, getString(R.string.ok));
	}

	private void mostrarDialog(String title, String msg, String textButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CartaoVirtualActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setPositiveButton(textButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alerta = builder.create();
		alerta.show();
	}

	/** Getter's and Setter's **/
	public List<MenuCartoes> getCardMenu() {
		return cardMenu;
	}

	public void setCardMenu(List<MenuCartoes> cardMenu) {
		this.cardMenu = cardMenu;
	}

	public List<Cartao> getCards() {
		return cards;
	}

	public void setCards(List<Cartao> cards) {
		this.cards = cards;
	}

	public Cartao getCartao() {
		return cartao;
	}

	public void setCartao(Cartao cartao) {
		this.cartao = cartao;
	}

	public String getId() {
		return serviceId;
	}

	public void setId(String id) {
		this.serviceId = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getOpCartao() {
		return opCartao;
	}

	public void setOpCartao(String opCartao) {
		this.opCartao = opCartao;
	}

	public String getIdCartao() {
		return idCartao;
	}

	public void setIdCartao(String idCartao) {
		this.idCartao = idCartao;
	}

	public String getActionCartao() {
		return actionCartao;
	}

	public void setActionCartao(String actionCartao) {
		this.actionCartao = actionCartao;
	}

	public boolean isFromWidget() {
		return fromWidget;
	}

	public void setFromWidget(boolean fromWidget) {
		this.fromWidget = fromWidget;
	}

	public void setCartaoPosition(int position) {
		// Index into cards; a position outside the list makes List.get throw
		// IndexOutOfBoundsException.
		setCartao(getCards().get(position));
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	
	/** Classes **/
	private class RequisitaCartoes extends AsyncTask<String, String, List<Cartao>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
			// Fresh lists on every run, so a retry does not add a second copy of the cards.
			setCards(new ArrayList<Cartao>());
			setCardMenu(new ArrayList<MenuCartoes>());
			isLoaded = false;
		}

		@Override
		protected List<Cartao> doInBackground(String... params) {
			XmlPullParser xpp;
			int eventType = 0;
			try {
				// Posts the card-list service's id and op; the XML reply holds one LISTA-CARTOES
				// element per card.
				String logResponse = postIDOPNoCache(url, serviceId, op, null, null);

				// These values persist across cards: a card element that lacks a tag reuses the
				// value from the previous card.
				String imagemCartao = "", tipoMoeda = "", nomeCartao = "", finalCartao = "", vencimento = "", limite = "", condicoes = "";

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();

				xpp.setInput(new StringReader(logResponse));
				eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG) {

						// Each recognised start tag is followed by next() to reach its text and
						// next() again, which leaves the parser on that element's end tag.
						if (xpp.getName().equals("NOME-PRODUTO")) {
							xpp.next();
							nomeCartao = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("NUMERO-CARTAO")) {
							xpp.next();
							finalCartao = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("DIA-VENCIMENTO-FATURA")) {
							xpp.next();
							vencimento = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("MELHOR-DIA-COMPRA")) {
							xpp.next();
							// The best purchase day sent by the service is read past;
							// calcularMelhorData derives it from the due date instead.
							xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("LIMITE-DISPONIVEL")) {
							xpp.next();
							limite = xpp.getText();
							// Any limit text containing "ível" becomes "flexível", which has no
							// digits, so next() treats it as a zero limit unless flagFlex is set.
							if (limite.toLowerCase().contains("ível")) {
								limite = "flexível";
							}
							xpp.next();
						}

						if (xpp.getName().equals("TERMOS-CONDICOES")) {
							xpp.next();
							condicoes = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("IMAGEM-CARTAO")) {
							xpp.next();
							imagemCartao = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("LITERAL-MOEDA-LIMITE")) {
							xpp.next();
							tipoMoeda = xpp.getText();
							xpp.next();
						}

						// ACTION, ID and OP are stored in fields rather than per card, so the last
						// occurrence in the reply addresses ChamaProximaTela.
						if (xpp.getName().equals("ACTION")) {
							xpp.next();
							actionCartao = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("ID")) {
							xpp.next();
							idCartao = xpp.getText();
							xpp.next();
						}

						if (xpp.getName().equals("OP")) {
							xpp.next();
							opCartao = xpp.getText();
							xpp.next();
						}
					}

					// The closing LISTA-CARTOES tag completes one card, adding matching entries to
					// cards and cardMenu in the same order.
					if ((eventType == XmlPullParser.END_TAG) && (xpp.getName().equals("LISTA-CARTOES"))) {

						cards.add(new Cartao(ajustarNomeImagem(imagemCartao), nomeCartao, finalCartao, vencimento, calcularMelhorData(vencimento), literalMoeda.get(tipoMoeda) + "\u00a0" + limite.trim(), condicoes, finalCartao, tipoMoeda));

						// The menu entry carries the same texts plus an image fetched from the
						// adjusted file name and the currency symbol alone.
						cardMenu.add(new MenuCartoes(Utils.getImageFromWebConsultaLancamentos(UrlImageUtils.getUrl("https://bankline.daldadex.com.br/imagens/" + ajustarNomeImagem(imagemCartao)),	getApplicationContext()), nomeCartao, finalCartao, vencimento, calcularMelhorData(vencimento),
								literalMoeda.get(tipoMoeda) + "\u00a0" + limite.trim(), literalMoeda.get(tipoMoeda)));

					}

					eventType = xpp.next();
				}

				Log.i(TAG, logResponse);
				// Set only when the whole reply parsed, which lets onStart and the retry skip
				// reloading later.
				isLoaded = true;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				// I/O failures are only logged, while other failures go to the exception tracker;
				// both show the error view.
				exibirErro();
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao requisitar cartoes (fluxo cartao virtual)", e);
				exibirErro();
			}

			// The selection step is shown even after a failure, with whatever cards were parsed
			// before it.
			Fragment f = CartaoVirtualSelecionarCartaoFragment.newInstance(cardMenu);
			carregarFragment(1, f);
			return cards;
		}

		@Override
		protected void onPostExecute(List<Cartao> result) {
			super.onPostExecute(result);

			// When opened from the widget, the card chosen before login is matched by the last
			// four digits of its number against the NroFinalCartao of entry
			// indiceCartaoSelecionado - 1. A match selects that card and goes on through
			// next(false). The progress is hidden before next(false), which shows it again if it
			// starts the next step.
			if (!result.isEmpty()) {
				boolean found = false;
				if (isFromWidget()) {
					// Verifica se o cartão selecionado na tela de seleção de
					// cartão pode prosseguir para gerar o cartão virtual.
					for (Cartao c : cards) {
						if (c.getCartao().substring(c.getCartao().length() - 4).equals(LoginActivity.mclh.dadosCartao.Occurs.get(LoginActivity.indiceCartaoSelecionado - 1).NroFinalCartao)) {
							found = true;
							Cartao cartao = c;
							setCartao(cartao);
							hideProgress();
							next(false);
							return;
						}
					}

					// Se não encontrou nenhum cartão válido, mostra o dialog:
					if (found == false) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CartaoVirtualActivity.this);
						builder.setTitle(Configuracao.getAppName());
						builder.setMessage("O cartão selecionado não pôde gerar um número virtual. Selecione outro cartão na lista seguinte.");
						builder.setCancelable(true);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alerta = builder.create();
						alerta.show();
					}
				}
			}
			// Also reached with an empty list or when not opened from the widget.
			hideProgress();
		}
	}

	private class ChamaProximaTela extends AsyncTask<String, String, List<Map<String, String>>> implements Serializable {

		private String logResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides any earlier popup message before the new request.
			popupUtils.hidden();
			showProgress();
		}

		protected List<Map<String, String>> doInBackground(String... params) {

			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> link = new HashMap<String, String>();
			XmlPullParser xpp;
			boolean links = false;

			try {
				// Requests the selected card's next screen with the ACTION, ID and OP parsed from
				// the card list.
				logResponse = postIDOPNoCache(actionCartao, idCartao, opCartao, null);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				xpp.setInput(new StringReader((logResponse.trim())));
				while (xpp.next() != XmlPullParser.END_DOCUMENT) {

					if (xpp.getEventType() == XmlPullParser.START_TAG) {

						// Each LINK element becomes one map from child element name to text, added
						// to the list when LINK closes.
						if (xpp.getName().equals("LINK")) {
							links = true;
							link = new HashMap<String, String>();
							xpp.next();
						}

						if (links) {
							String name = xpp.getName();
							xpp.next();
							String text = xpp.getText();
							xpp.next();

							link.put(name, text);
						}

						// A MENSAGEM outside a LINK is put into the map that link currently refers
						// to, and that map is added to the list as an entry of its own.
						if (!links && xpp.getName().equals("MENSAGEM")) {
							String name = xpp.getName();
							xpp.next();
							String text = xpp.getText();
							xpp.next();

							link.put(name, text);
							list.add(link);
						}

					}

					if ((xpp.getEventType() == XmlPullParser.END_TAG) && (xpp.getName().equals("LINK"))) {
						list.add(link);
						links = false;
					}

				}

				Log.i(TAG, logResponse);

			} catch (XmlPullParserException e) {
				HockeyAppTracker.saveException("Erro ao carregar tela do cartao virtual", e);
				try {
					String mensagem = StringUtils.getMessageFromHTML(logResponse);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("MENSAGEM", mensagem);
					list.add(map);
				} catch (Exception ex) {
					showError();
					HockeyAppTracker.saveException("Erro ao carregar tela do cartao virtual", ex);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				showError();
			} catch (Exception e) {
				showError();
				HockeyAppTracker.saveException("Erro ao carregar tela do cartao virtual", e);
			}

			return list;
		}

		/**
		 * Called from doInBackground, so the popup is shown through runOnUiThread.
		 */
		private void showError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (popupUtils != null) {
						popupUtils.show(getResources().getString(R.string.erro_generico_cartao_virtual));	
					}
				}
			});
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);

			// A link whose ID_SERV is "GERA CARTAO" supplies the ID and OP for GerarCartao and
			// opens the password step. MENSAGEM entries are shown in the popup. An empty list only
			// hides the progress.
			for (Map<String, String> map : result) {

				if (map.containsKey("ID_SERV")) {
					if (map.get("ID_SERV").equals("GERA CARTAO")) {
						idCartao = map.get("ID");
						opCartao = map.get("OP");

						carregarFragment(2, CartaoVirtualSelecionarCartaoSenhaFragment.newInstance(getCartao()));
					}
				} else if (map.containsKey("MENSAGEM")) {
					String mensagem = map.get("MENSAGEM");
					popupUtils.show(mensagem);
				}
			}
			hideProgress();
		}
	}

	private class GerarCartao extends AsyncTask<String, String, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Map<String, String> doInBackground(String... args) {

			XmlPullParser xpp;
			// Every failure below leaves this map empty, and onPostExecute then shows the generic
			// error dialog.
			Map<String, String> xml = new TreeMap<String, String>();

			try {
				String logResponse = validaSenha();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();

				xpp.setInput(new StringReader(logResponse));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) parseXml(xpp, xml);
					eventType = xpp.next();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao gerar cartao virtual", e);
			}

			return xml;
		}

		/**
		 * Copies the text of each known element into the map under its tag name; a repeated tag
		 * overwrites the earlier value. "MESSAGEM" is matched exactly as it is spelled in the
		 * reply.
		 */
		private void parseXml(XmlPullParser xpp, Map<String, String> xml) throws XmlPullParserException, IOException {
			if ("MSG-SENHA".equals(xpp.getName())) {
				xpp.next();
				xml.put("MSG-SENHA", xpp.getText());
				xpp.next();
			}

			if ("NUMERO-CARTAO-VIRTUAL".equals(xpp.getName())) {
				xpp.next();
				xml.put("NUMERO-CARTAO-VIRTUAL", xpp.getText());
				xpp.next();
			}

			if ("NOME-PRODUTO".equals(xpp.getName())) {
				xpp.next();
				xml.put("NOME-PRODUTO", xpp.getText());
				xpp.next();
			}

			if ("BANDEIRA-PRODUTO".equals(xpp.getName())) {
				xpp.next();
				xml.put("BANDEIRA-PRODUTO", xpp.getText());
				xpp.next();
			}

			if ("NOME-EMBOSSING".equals(xpp.getName())) {
				xpp.next();
				xml.put("NOME-EMBOSSING", xpp.getText());
				xpp.next();
			}

			if ("CVV".equals(xpp.getName())) {
				xpp.next();
				xml.put("CVV", xpp.getText());
				xpp.next();
			}

			if ("DATA-VALIDADE".equals(xpp.getName())) {
				xpp.next();
				xml.put("DATA-VALIDADE", xpp.getText());
				xpp.next();
			}

			if ("DATA-EXPIRACAO".equals(xpp.getName())) {
				xpp.next();
				xml.put("DATA-EXPIRACAO", xpp.getText());
				xpp.next();
			}

			if ("HORA-EXPIRACAO".equals(xpp.getName())) {
				xpp.next();
				xml.put("HORA-EXPIRACAO", xpp.getText());
				xpp.next();
			}

			if ("MESSAGEM".equals(xpp.getName())) {
				xpp.next();
				xml.put("MESSAGEM", xpp.getText());
				xpp.next();
			}
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);

			hideProgress();

			// Success requires MSG-SENHA to contain "SENHA VALIDA"; otherwise MSG-SENHA, or else
			// MESSAGEM, is shown.
			if ((result.get("MSG-SENHA") != null) && result.get("MSG-SENHA").contains("SENHA VALIDA")) {
				senhaValida(result);
			} else {

				if ((result.get("MSG-SENHA") == null) && (result.get("MESSAGEM") == null)) {

					mostrarDialog(getString(R.string.cv_title_generic_error_dialog), getString(R.string.cv_generic_error_dialog),
							getString(R.string.cv_ok_entendi));
				} else {
					Log.i("CartaoVirtual", result.toString());
					String msg;
					if (result.get("MSG-SENHA") != null) {
						msg = result.get("MSG-SENHA");
					} else {
						msg = result.get("MESSAGEM");
					}

					// The first two characters are read as a status code: 55, 76 and 06 map to
					// fixed texts. Any other message is sentence-cased, so "SENHA EXPIRADA"
					// becomes "Senha expirada".
					if (msg.substring(0, 2).equals("55")) {
						msg = "Senha inválida";
					} else if (msg.substring(0, 2).equals("76")) {
						msg = "Senha bloqueada";
					} else if (msg.substring(0, 2).equals("06")) {
						msg = "Problemas na validação de senha";
					} else {
						msg = msg.substring(0, 1).toUpperCase() + msg.substring(1).toLowerCase();
					}

					mostrarDialog(msg);
				}
			}
		}

		/**
		 * Builds the generated card from the parsed map, where a missing key leaves that field
		 * null, and shows step 3.
		 */
		private void senhaValida(Map<String, String> xml) {
			Log.v(TAG, "SENHA VALIDA");
			CartaoVirtual c = new CartaoVirtual();
			c.setNomeImpresso(xml.get("NOME-EMBOSSING"));
			c.setNomeProduto(xml.get("NOME-PRODUTO"));
			c.setNumeroCartao(xml.get("NUMERO-CARTAO-VIRTUAL"));
			c.setDataVencimento(xml.get("DATA-VALIDADE"));
			c.setCvv(xml.get("CVV"));
			c.setBandeira(xml.get("BANDEIRA-PRODUTO"));
			c.setDataExpiracao(xml.get("DATA-EXPIRACAO"));
			c.setHoraExpiracao(xml.get("HORA-EXPIRACAO"));

			Fragment f = CartaoVirtualCartaoGeradoFragment.newInstance(c);
			carregarFragment(3, f);
		}

		private String validaSenha() throws FaceliftException, IOException {
			String retornoMWMenu = null;
			try {
				Configuration.setServer(Configuracao.getUrl());

				String userAgent = Configuracao.getUserAgent();
				String deviceID = Utilities.getDeviceID(getApplicationContext());
				String cartaoSelecionado = LoginActivity.getFinalCartaoLogado();

				String userID;
				// The user id is the last four characters of the logged card: "1234567890123456"
				// gives "3456", and a shorter value such as "12" is used whole.
				int positionUserID = cartaoSelecionado.length() - 4;

				if (positionUserID >= 0) {
					userID = cartaoSelecionado.substring(positionUserID);
				} else {
					userID = cartaoSelecionado;
				}

				// JsonPrimitive quotes and escapes the password; the other values are placed
				// between quotes as they are. Termos is always sent as "S".
				String json = "{" + "\"deviceId\":\"" + deviceID + "\"," + "\"userId\":\"" + userID + "\", " + "\"numeroCartao\":\"" + getCartao().getCartao() + "\"," + "\"senha\":" + new JsonPrimitive(getPwd()) + ","
						+ "\"ID\":\"" + idCartao + "\"," + "\"OP\":\"" + opCartao + "\"," + "\"Termos\":\"S\"," + "\"pSv\":\""
						+ Configuracao.getPsv() + '"' + "}";
				RequestProperties requestProperties = new RequestProperties(json, "GerarCartao", userAgent);
				// The request is handed to CryptoHandler under the operation name GerarCartao, and
				// its getData() result becomes the XML parsed by doInBackground.
				CryptoHandler ch = new CryptoHandler(requestProperties, userID, "GerarCartao");

				retornoMWMenu = ch.getData();
				// A resposta traz número e CVV do cartão virtual, por isso não é logada
				Log.i("NORLEVIK", "GerarCartao: resposta recebida");

			} catch (IOException e) {
				// I/O errors propagate unchanged and anything else is wrapped in
				// FaceliftException; doInBackground catches both and returns the empty map.
				throw e;
			} catch (Exception e) {
				throw new FaceliftException(e);
			}

			return retornoMWMenu;
		}

	}

	/** Listeners **/
	@Override
	public void onClick(View v) {
		// Action-bar back button; it behaves like the password step's back() on every step.
		back();
	}
	
	/**
	 * Continue button of the low-limit dialog: it closes the dialog, records the choice and
	 * requests the next screen anyway.
	 */
	private class ContinuarSemLimite implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			TrackerUtil.registerAction(CartaoVirtualActivity.this, "cartaovirtual > limitezerado > continuar");
			new ChamaProximaTela().execute("");
		}
	
	}
	
	/**
	 * The other-card button only closes the dialog, leaving the selection list for a new choice.
	 */
	private class DialogDismiss implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected int getTabbarItem() {
		return 2;
	}
}
