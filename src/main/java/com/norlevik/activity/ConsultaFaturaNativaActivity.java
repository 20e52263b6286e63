/*
 * Shows a logged-in user's card invoice. It loads the card list and the statement dates through a
 * chain of server XML responses, parses the chosen invoice into a Fatura model, and shows it
 * either as detailed national and international transaction lists or as a PDF download offer.
 * Control runs onStart → GetLancamentos (menu XML, card list, step-A screen) → its onPostExecute,
 * which builds the date and card selectors → PreencherTelaLancamento (step-B invoice XML,
 * parseFatura) → setValores. Picking a card or a date updates the shared positions and access-mode
 * flags and reruns GetLancamentos from the start. One ProgressDialog field is shared by every
 * loader, and the PDF path runs ShowPdf (HEAD check) → DownloadPDF (save to Downloads) → a
 * share-or-view dialog.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.security.Utilities;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.R;
import com.norlevik.fragment.homelogada.FragmentHeaderHomeLogada;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.CardsListModel;
import com.norlevik.model.Fatura;
import com.norlevik.model.MovAdicionalInter;
import com.norlevik.model.MovAdicionalNac;
import com.norlevik.model.MovimentacaoInternacional;
import com.norlevik.model.MovimentacaoNacional;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConsultaFaturaNativaActivity extends BaseMenuDrawerActivity
	implements FragmentHeaderHomeLogada.HomeHeaderInterface {

	private static final String TAG = ConsultaFaturaNativaActivity.class.getSimpleName();

	/**
	 * Intent extra keys. EXTRA_INDICECARTAOSELECIONADO_NAME is read in isAcessoPorOutraTela, and
	 * the two boolean flags are read in setUltimoCartaoLogado to decide whether the card is
	 * remembered.
	 */
	public static final String EXTRA_OP_NAME = "op";
	public static final String EXTRA_ID_NAME = "id";
	public static final String EXTRA_IS_ON_DATA_ACCOUNT = "isOnDataAccount";
	public static final String EXTRA_LEMBRAR_ATIVADO = "lembrarAtivado";
	public static final String EXTRA_INDICECARTAOSELECIONADO_NAME = "indicecartaoselecionado";

	/**
	 * Name, image path and final digits of a card. They are filled only on the additional-card
	 * branch of preencherDadosCartao. Each card processed overwrites them, so after a full list
	 * they describe the last CARTAO read, and setUltimoCartaoLogado writes them to preferences.
	 */
	private String mNomeCartao = "";
	private String mUrl = "";
	private String mFinalcartao = "";
	/**
	 * Static, so every instance of this activity shares it. It becomes true when the show
	 * animation of the card list ends and false when the hide animation ends or the activity
	 * stops.
	 */
	private static Boolean cardListShowing = false;

	/**
	 * Replaced by a fresh Fatura at the start of each GetLancamentos run and filled by parseFatura
	 * in the background. setValores and setUltimoCartaoLogado read it afterwards on the UI thread.
	 */
	private Fatura fatura = new Fatura();

	/**
	 * The single progress dialog shared by every loader; null means none exists. showProgress,
	 * showProgressTrocarCartao and showProgressPDF only create one while it is null, so repeated
	 * calls do not stack dialogs. hideProgress dismisses it and sets it back to null.
	 */
	private ProgressDialog loading;

	private Spinner cartoesSpinner;
	private Spinner dataLancamentosSpinner;

	private ImageView imagemCartao;
	/**
	 * Index into the parallel card lists cardsListModels, arrayCartoes and enderecoImagemCartoes,
	 * whose order follows the CARTAO elements of the card-list response.
	 */
	private int posicaoCartaoSelecionado = 0;
	/**
	 * Index into the three parallel date lists valoresDatasLancamentos,
	 * arrayDataLancamentosSpinner and nomesPDFs. It is reset to 0 whenever the card changes.
	 */
	private int posicaoLancamentoSelecionado = 0;

	private ProgressBar progressBarCartao;
	private GenericErrorView mGenericErrorView;

	private LinearLayout idMain;
	private LinearLayout llLancamento;
	private LinearLayout llLancamentoPDF;

	/**
	 * Parallel lists rebuilt on every load. arrayCartoes and enderecoImagemCartoes share card
	 * positions; valoresDatasLancamentos, arrayDataLancamentosSpinner and nomesPDFs share date
	 * positions.
	 */
	public ArrayList<String> enderecoImagemCartoes;
	public ArrayList<String> arrayCartoes;
	public ArrayList<String> valoresDatasLancamentos;
	public ArrayList<String> arrayDataLancamentosSpinner;
	public ArrayList<String> nomesPDFs;

	/**
	 * Card models shown in the drop-down list. They are filled in the same order as arrayCartoes,
	 * so a list position equals a spinner position.
	 */
	private ArrayList<CardsListModel> cardsListModels;

	private TextView titular;
	private TextView vencimento;
	private TextView tipoFatura;

	private TextView totalLancamentosAnteriores;
	private TextView totalNacional;
	private TextView totalInternacional;
	private TextView dolarData;
	private TextView totalLancamentoAtuais;
	private TextView pagamentoMinimo;
	private TextView dolarDataLabel;

	private LinearLayout btnContinuar;

	private String urlImagemCartao;
	/**
	 * Null means the invoice came with detailed transactions. A non-null value is the PDF address
	 * set by parseFatura, and it switches setValores to the PDF layout and feeds ShowPdf and
	 * DownloadPDF.
	 */
	private String urlLancamentoPDF = null;
	private String nomeArquivoPDF = null;

	/**
	 * Access-mode flags. Each setAcessoPor* setter leaves exactly one of them true, and
	 * getValorComplement reads them to choose which CARTAO supplies the request complement.
	 */
	private boolean acessoPorSpinner;
	private boolean acessoPorMenuLateral;
	private boolean acessoPorOutraTela;

	/**
	 * ACTION, ID and OP of the first LINK in the step-A response. setActionIdOpTelaA sets them,
	 * and every step-B request reuses them until the next GetLancamentos run.
	 */
	private String actionTelaA = "";
	private String idTelaA = "";
	private String opTelaA = "";
	/**
	 * Parsed card-list response. GetLancamentos writes it in the background, and its onPostExecute
	 * reads it to fill the card selectors.
	 */
	private Document docTelaIlio;
	/**
	 * Next insertion index for arrayCartoes and enderecoImagemCartoes; it is reset to 0 before
	 * each card list is read.
	 */
	private int indiceArray = 0;
	/**
	 * Set when any load step fails. While it is true, hideProgress leaves the main layout hidden
	 * and PreencherTelaLancamento does not save the last card. It is cleared at the start of each
	 * GetLancamentos run.
	 */
	private boolean erro = false;
	/**
	 * Null until the first GetLancamentos run. It is true when no service key came back or the
	 * login is an additional card. It selects the date-list layout, the invoice labels and the
	 * target of the back button.
	 */
	private Boolean isNativo;
	/**
	 * Set by preencherMovNacional and preencherMovInternacional when they draw rows. When both
	 * stay false, setValores shows the no-transactions message.
	 */
	private boolean existNacional = false;

	private boolean existInterNaciona = false;
	private LinearLayout lrlHomeCardsListContainer;
	private ListView ltvHomeCardsList;
	private FragmentHeaderHomeLogada headerFragment;
	private ScrollView ScrollView1;

	/**
	 * Set only after an invoice has been parsed. onStart and the retry button start a load only
	 * while it is false, so coming back to this screen keeps the invoice already shown.
	 */
	public boolean isLoaded = false;

	/**
	 * The header passes whether the list is showing now: true runs the hide animation and false
	 * runs the show animation.
	 */
	@Override
	public void onHeaderClick(Boolean cardsListShowing) {

		animateCardsList(cardsListShowing);

	}

	/**
	 * Tapping a card other than the current one reloads everything for that card, with the date
	 * reset to the first entry. Tapping the current card only closes the list. If the service
	 * session has expired, the user is sent to login instead of reloading.
	 */
	private AdapterView.OnItemClickListener onListItemClickEvent() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (posicaoCartaoSelecionado != position) {

					EasyTracker.getInstance(getApplicationContext())
						.send(MapBuilder.createEvent("ui_action", "button_press", "ConsultaLan\u00e7amentos_TrocarData", null)
							.build());

					if (ApplicationGeral.serviceSessionHasExpired()) {
						acessarLogin();
					} else {

						if (ApplicationGeral.getInstance().isCredicard()) {
							nomeArquivoPDF = "credicard" + nomesPDFs.get(0) + ".pdf";
						} else if (ApplicationGeral.getInstance().isNorlevik()) {
							nomeArquivoPDF = "norlevik_" + nomesPDFs.get(0) + ".pdf";
						} else {
							nomeArquivoPDF = "hipercard_" + nomesPDFs.get(0) + ".pdf";
						}

						// Stored in the login singleton as "final " followed by the card digits.
						SingletonLogin.getInstance()
							.setFinalCartaoAtual("final " + cardsListModels.get(position).getCardFinalNumber());

						posicaoCartaoSelecionado = position;
						posicaoLancamentoSelecionado = 0;
						// Spinner mode makes getValorComplement take the CARTAO at
						// posicaoCartaoSelecionado on the next load.
						setAcessoPorSpinner();
						showProgress();
						new GetLancamentos().execute("");
					}

				} else {

					headerFragment.animateCardsListSign(true);
					animateCardsList(true);

				}
			}
		};
	}

	/**
	 * true hides the list and false shows it. The static flag changes only when an animation ends,
	 * so a tap during an animation still sees the old state. clearAnimation cancels any animation
	 * still running before the new one starts.
	 */
	private void animateCardsList(Boolean cardListShowing) {

		if (cardListShowing) {
			Animation hideCardList = AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_error_message);

			hideCardList.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					// INVISIBLE keeps the container's space in the layout once it is hidden.
					lrlHomeCardsListContainer.setVisibility(View.INVISIBLE);
					ConsultaFaturaNativaActivity.cardListShowing = false;

				}
			});

			lrlHomeCardsListContainer.clearAnimation();
			lrlHomeCardsListContainer.startAnimation(hideCardList);

		} else {
			Animation showCardList = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.show_error_message_animation);
			showCardList.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					// The container is made visible as the show animation starts, so the animation
					// is drawn from its first frame.
					lrlHomeCardsListContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					ConsultaFaturaNativaActivity.cardListShowing = true;
				}
			});
			lrlHomeCardsListContainer.clearAnimation();
			lrlHomeCardsListContainer.startAnimation(showCardList);

		}
	}

	/**
	 * Closes an open card list whenever the scroll area is touched. Returning false leaves the
	 * touch unconsumed, so the ScrollView still scrolls.
	 */
	private View.OnTouchListener closeCardsList() {
		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (ConsultaFaturaNativaActivity.cardListShowing) {
					headerFragment.animateCardsListSign(true);
					animateCardsList(true);
				}

				return false;
			}

		};
	}

	/**
	 * Inflates the invoice layout into the drawer activity's content_frame, wires the card list
	 * and the scroll-close listener, and keeps the main layout invisible until hideProgress
	 * reveals it after a load. Menu-drawer mode is set here, so the first load picks the card the
	 * server marks as logged in. No data is requested here; onStart starts the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("ITAU", "[Activity] Consulta de Lancamentos");

		setContentView(R.layout.menulateral_activity);

		setAcessoPorMenuLateral();

		View menulateral = LayoutInflater.from(this).inflate(R.layout.layout_consultalancamento, null, false);
		ViewGroup content_frame = (ViewGroup) findViewById(R.id.content_frame);

		content_frame.addView(menulateral);

		lrlHomeCardsListContainer = (LinearLayout) findViewById(R.id.lrlHomeCardsListContainer);
		ltvHomeCardsList = (ListView) findViewById(R.id.ltvHomeCardsList);

		headerFragment = (FragmentHeaderHomeLogada) getSupportFragmentManager().findFragmentById(R.id.fragment1);
		ltvHomeCardsList.setOnItemClickListener(onListItemClickEvent());

		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		ScrollView1.setOnTouchListener(closeCardsList());

		idMain = (LinearLayout) findViewById(R.id.idmainLancamentos);
		idMain.setVisibility(View.INVISIBLE);

		titular = (TextView) findViewById(R.id.titular_value);
		vencimento = (TextView) findViewById(R.id.dataVencimento);
		imagemCartao = (ImageView) findViewById(R.id.imagem_cartao);
		tipoFatura = (TextView) findViewById(R.id.tipoFatura);
		progressBarCartao = (ProgressBar) findViewById(R.id.progressCartao);

		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);

		// An additional-card login shows a different label above the holder name.
		if (isCartaoAdicional()) {
			((TextView) findViewById(R.id.labelTitular)).setText(R.string.adicional);
		}

		// segunda tela
		llLancamento = (LinearLayout) findViewById(R.id.lllancamento);
		// Views of the detailed layout (llLancamento) and the PDF layout (llLancamentoPDF).
		// setValores shows one and hides the other, and the summary views below are filled only in
		// the detailed case.
		llLancamentoPDF = (LinearLayout) findViewById(R.id.lllancamentoPDF);
		totalLancamentosAnteriores = (TextView) findViewById(R.id.total_dos_lancamentos_anteriores);
		totalNacional = (TextView) findViewById(R.id.total_nacional);
		totalInternacional = (TextView) findViewById(R.id.total_internacional);
		dolarDataLabel = (TextView) findViewById(R.id.dolar_em_data_label);
		dolarData = (TextView) findViewById(R.id.dolar_em_data);
		totalLancamentoAtuais = (TextView) findViewById(R.id.total_dos_lancamento_atuais);
		pagamentoMinimo = (TextView) findViewById(R.id.pagamento_minimo);

	}

	/**
	 * Opens the login screen for a result with request code 0, sliding it in from the top.
	 */
	protected void acessarLogin() {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

		startActivityForResult(intent, 0);

		overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
	}

	/**
	 * Once a load has chosen the non-native path, back opens the web-view invoice screen with the
	 * FATURA_API_WEBVIEW service id and closes this one. Before any load, isNativo is null and
	 * back behaves normally.
	 */
	@Override
	public void onBackPressed() {
		if (isNativo != null && !isNativo) {
			Intent intent = new Intent(this, ConsultaFaturaWebviewActivity.class);
			intent.putExtra("IDSERV", "FATURA_API_WEBVIEW");
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Starts the load chain only while nothing has been loaded. With no logged-in user or an
	 * expired service session, it opens login instead. Analytics activity tracking starts on every
	 * call and pairs with activityStop in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (!isLoaded) {
			showProgress();
			// titulo Consulta de Lancamentos
			getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos));

			if (Utils.isLogado(SingletonLogin.getInstance()) && !ApplicationGeral.serviceSessionHasExpired()) {
				new GetLancamentos().execute("");
				sendInformationToGoogleAnalytics();
			} else {
				acessarLogin();
			}
		}

		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);

		// Cleared here because the flag is static and would otherwise still be true the next time
		// this screen is shown.
		cardListShowing = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any progress dialog still on screen when the activity leaves the foreground.
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * When the activity returns from the background, a null login singleton, or an exception while
	 * reading it, opens login and closes this screen.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		try {
			SingletonLogin sl = SingletonLogin.getInstance();

			if (sl == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivityForResult(intent, 0);
				finish();
			}
		} catch (Exception e) {

			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivityForResult(intent, 0);
			Log.printStackTrace(e);
			finish();
		}

	}

	/**
	 * On every resume, passes the additional-card flag to setMainScreen and reports the screen to
	 * the conversion and lifecycle trackers.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SingletonLogin.getInstance().isCartaoAdicional()) {
			setMainScreen(true);
		} else {
			setMainScreen(false);
		}

		AdWordsUtils.reportWithConversionId(getApplicationContext(), "ConsultaLancamentoActivity");

		AdobeMobileUtils.collectLifecycleData(this);
	}

	/**
	 * hideProgress only posts a runnable, so the dialog is also dismissed and cleared here
	 * directly. The posted runnable then finds null and does nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loading != null) {
			hideProgress();
			loading.dismiss();
			loading = null;
		}
	}

	/**
	 * Turns any exception from SingletonLogin.getInstance into an IllegalStateException with a
	 * fixed message, after logging the original.
	 */
	private SingletonLogin getLogin() {
		SingletonLogin singletonLogin;

		try {
			singletonLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.printStackTrace(e);
			throw new IllegalStateException("Singleton Login N\u00e3o configurado corretamente!!");
		}

		return singletonLogin;
	}

	private SingletonMenu getMenuLateral() {

		SingletonMenu instanceSingleton = SingletonMenu.getInstance();

		return instanceSingleton;

	}

	/**
	 * Reads the selected-card index extra. Any value other than the -1 default switches to
	 * other-screen mode through setAcessoPorOutraTela; otherwise only that flag is cleared.
	 * Because this changes the mode flags, getValorComplement calls it only after checking spinner
	 * mode.
	 */
	private boolean isAcessoPorOutraTela() {
		int indiceCartaoSelecionado = -1;

		Intent myIntent = getIntent(); // gets the previously created intent

		indiceCartaoSelecionado = (int) myIntent.getIntExtra(EXTRA_INDICECARTAOSELECIONADO_NAME, -1);

		if (indiceCartaoSelecionado != -1) {
			setAcessoPorOutraTela();
		} else {
			acessoPorOutraTela = false;
		}

		return acessoPorOutraTela;
	}

	/**
	 * Linear search of the login menu for the first item whose mod is SAIR; returns null when none
	 * matches.
	 */
	private ItemLinkHelper getSairLink() {

		ItemLinkHelper sair;

		int numeroItensNoMenu = getLogin().getMenu().getMenus().size();

		for (int i = 0; i < numeroItensNoMenu; i++) {

			sair = getLogin().getMenu().getMenus().get(i);

			if (sair.getMod().equals("SAIR")) {
				return sair;
			}
		}

		return null;

	}

	/**
	 * Linear search for the first MENUUSABILIDADE menu item, or null when there is none.
	 */
	private ItemLinkHelper getUsabilidadeLink() {

		ItemLinkHelper sair;

		int numeroItensNoMenu = getLogin().getMenu().getMenus().size();

		for (int i = 0; i < numeroItensNoMenu; i++) {

			sair = getLogin().getMenu().getMenus().get(i);

			if (sair.getMod().equals("MENUUSABILIDADE")) {
				return sair;
			}
		}

		return null;

	}

	/**
	 * Envia a tracking "Consula Lan\u00e7amentos"
	 */
	private void sendInformationToGoogleAnalytics() {
		// "&cd" is the Google Analytics screen-name parameter.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "Consula Lan\u00e7amentos");

		GoogleAnalyticsUtils.sendTracker(param, this);

	}

	/**
	 * Rebuilds the three card lists from the children of the first CARTOES element, then binds
	 * them to the views. A CARTOES with no children throws; a response without CARTOES fails
	 * earlier because item(0) is null. GetLancamentos.onPostExecute turns both into the generic
	 * error view.
	 */
	private void setSpinnerCartoes(Document docTelaIlio) throws Exception {

		arrayCartoes = new ArrayList<String>();
		enderecoImagemCartoes = new ArrayList<String>();
		cardsListModels = new ArrayList<CardsListModel>();
		NodeList elementsByTagName = docTelaIlio.getElementsByTagName("CARTOES");
		NodeList listaCartoesNode = elementsByTagName.item(0).getChildNodes();

		if (listaCartoesNode.getLength() <= 0)
			throw new Exception("listaCartoesNode.getLength() == 0");

		setArrayCartoesEImagens(listaCartoesNode);
		preencherSpinnerComArrays();

	}

	/**
	 * Posted to the UI thread because it is also called from doInBackground. The retry button
	 * hides the error and repeats the onStart logic, which starts a new GetLancamentos only while
	 * nothing has been loaded.
	 */
	private void showGenericError() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mGenericErrorView.setVisibility(View.VISIBLE);
				mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {

					@Override
					public void onTryAgain() {

						mGenericErrorView.setVisibility(View.GONE);

						if (!isLoaded) {
							showProgress();
							// titulo Consulta de Lancamentos
							getSupportActionBar()
								.setTitle(getString(R.string.titulo_consulta_lancamentos));

							if (Utils.isLogado(SingletonLogin.getInstance())
								&& !ApplicationGeral.serviceSessionHasExpired()) {
								new GetLancamentos().execute("");
								sendInformationToGoogleAnalytics();
							} else {
								acessarLogin();
							}
						}

					}

				});

			}

		});

	}

	/**
	 * Binds the card models to the drop-down list and the labels to the card spinner, then
	 * restores posicaoCartaoSelecionado. The header toggle is enabled only when there is more than
	 * one card. Any exception is logged, and the rest of the binding is skipped.
	 */
	private void preencherSpinnerComArrays() {
		try {
			CardsListAdapter cardsListAdapter = new CardsListAdapter(cardsListModels);
			ltvHomeCardsList.setAdapter(cardsListAdapter);

			if (cardsListModels.size() > 1) {
				headerFragment.setHeaderInteraction(true);
			} else {
				headerFragment.setHeaderInteraction(false);
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout,
				arrayCartoes);
			adapter.setDropDownViewResource(R.layout.layout_dropdown);
			cartoesSpinner = (Spinner) findViewById(R.id.bandeiracartao);
			cartoesSpinner.setAdapter(adapter);
			cartoesSpinner.setSelection(posicaoCartaoSelecionado);
			cartoesSpinner.setClickable(true);

			cartoesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Counts callbacks so the first one, which Spinner delivers on its own once the
				// adapter and selection are set, does not reload. Only later user choices reload.
				int count = 0;

				@Override
				public void onItemSelected(AdapterView<?> list, View view, int position, long id) {

					EasyTracker.getInstance(getApplicationContext())
						.send(MapBuilder
							.createEvent("ui_action", "button_press", "ConsultaLan\u00e7amentos_TrocarCart\u00e3o", null)
							.build());

					if (ApplicationGeral.serviceSessionHasExpired()) {
						acessarLogin();
					} else {
						// A real card change resets the date to the first entry, switches to
						// spinner mode and reruns the whole load chain with the trocar-cartão
						// dialog.
						if (count >= 1) {
							cartoesSpinner.setSelection(position);
							posicaoCartaoSelecionado = position;
							posicaoLancamentoSelecionado = 0;
							// The stored value is the spinner label, in the form of a name
							// followed by " - final " and the digits.
							SingletonLogin.getInstance().setFinalCartaoAtual(arrayCartoes.get(position));
							setAcessoPorSpinner();
							showProgressTrocarCartao();
							new GetLancamentos().execute("");
						}
						count++;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}

	}

	/**
	 * Each of these three setters leaves exactly one access-mode flag true.
	 */
	protected void setAcessoPorSpinner() {
		acessoPorSpinner = true;
		acessoPorMenuLateral = false;
		acessoPorOutraTela = false;

	}

	protected void setAcessoPorMenuLateral() {
		acessoPorSpinner = false;
		acessoPorMenuLateral = true;
		acessoPorOutraTela = false;
	}

	protected void setAcessoPorOutraTela() {
		acessoPorSpinner = false;
		acessoPorMenuLateral = false;
		acessoPorOutraTela = true;
	}

	/**
	 * Like showProgress, but it also hides idMain, so the previous card's header and image are not
	 * visible during the reload. hideProgress shows idMain again on success.
	 */
	protected void showProgressTrocarCartao() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(ConsultaFaturaNativaActivity.this, null,
							getString(R.string.aguarde), false, false);
						idMain.setVisibility(View.INVISIBLE);
						llLancamento.setVisibility(View.INVISIBLE);
						llLancamentoPDF.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						Log.printStackTrace(e);
					}
				}
			}
		});
	}

	/**
	 * Only children named CARTAO are read, and other nodes between them are skipped. A CARTAO with
	 * no children throws and aborts the whole card list.
	 */
	private void setArrayCartoesEImagens(NodeList listaCartoesNode) throws Exception {

		indiceArray = 0;

		for (int i = 0; i < listaCartoesNode.getLength(); i++) {

			if (listaCartoesNode.item(i).getNodeName().equals("CARTAO")) {

				Element cartaoElement = (Element) listaCartoesNode.item(i);

				NodeList dataCartaoNode = cartaoElement.getChildNodes();

				if (dataCartaoNode.getLength() <= 0)
					throw new Exception("cartaoElement.getChildNodes().getLength() == 0");

				preencherDadosCartao(dataCartaoNode);
			}

		}

	}

	/**
	 * Reads NOMECARTAO, FINALCARTAO and IMG_CARTAO from one CARTAO. It appends a model, a label
	 * and an image path at indiceArray, which keeps the three card lists aligned. The
	 * additional-card branch reads every second child starting at position 1 and also records the
	 * values for setUltimoCartaoLogado. CARTAO_LOGADO is matched but changes nothing.
	 */
	private void preencherDadosCartao(NodeList dataCartaoNode) {
		String nomecartao = null;

		String finalcartao = null;
		String imagemCartao = null;
		CardsListModel model = new CardsListModel();

		if (isCartaoAdicional()) {
			for (int y = 1; y < dataCartaoNode.getLength(); y++, y++) {
				String nodeName = dataCartaoNode.item(y).getNodeName();
				String nodeValue = dataCartaoNode.item(y).getChildNodes().item(0).getNodeValue();

				if (nodeName.equals("NOMECARTAO")) {
					nomecartao = nodeValue;
					model.setCardName(nomecartao);
				} else if (nodeName.equals("FINALCARTAO")) {
					finalcartao = nodeValue;
					model.setCardFinalNumber(finalcartao);
				} else if (nodeName.equals("IMG_CARTAO")) {
					imagemCartao = nodeValue;
				} else if (nodeName.equals("CARTAO_LOGADO")) {
				}

			}
			mNomeCartao = ajustarNomeCartao(nomecartao);
			mUrl = ajustarNomeImagem(imagemCartao);
			mFinalcartao = finalcartao;
		} else {

			for (int y = 0; y < dataCartaoNode.getLength(); y++) {
				String nodeName = dataCartaoNode.item(y).getNodeName();
				String nodeValue = dataCartaoNode.item(y).getChildNodes().item(0).getNodeValue();

				if (nodeName.equals("NOMECARTAO")) {
					nomecartao = nodeValue;
					model.setCardName(nomecartao);
				} else if (nodeName.equals("FINALCARTAO")) {
					finalcartao = nodeValue;
					model.setCardFinalNumber(finalcartao);
				} else if (nodeName.equals("IMG_CARTAO")) {
					imagemCartao = nodeValue;
				} else if (nodeName.equals("CARTAO_LOGADO")) {
				}

			}
		}

		String nomeCartaoAjustado = ajustarNomeCartao(nomecartao);
		String nomeImagem = ajustarNomeImagem(imagemCartao);
		cardsListModels.add(model);
		// The adjusted name already ends with a space, so the label reads as the name, two spaces,
		// then "- final " and the digits.
		arrayCartoes.add(indiceArray, nomeCartaoAjustado + " - final " + finalcartao);
		enderecoImagemCartoes.add(indiceArray, nomeImagem);

		indiceArray++;
	}

	/**
	 * Example: "\imagens\cartao.png" becomes "/imagens/cartao.png" and then "cartao.png", which
	 * setValores appends to a fixed image base path. A null path throws NullPointerException.
	 */
	private String ajustarNomeImagem(String imagemCartao) {
		return imagemCartao.replace("\\", "/").replace("/imagens/", "");
	}

	/**
	 * Trims and lowercases the name, splits it on single spaces, passes each word through
	 * StringUtils.capitalize and adds a space after every word. Example: "  CARTAO GOLD " yields
	 * the words "cartao" and "gold", joined with a trailing space. Two consecutive spaces produce
	 * an empty word and so an extra space. A null name throws NullPointerException.
	 */
	private String ajustarNomeCartao(String nomecartao) {

		String nomeMinusculo = nomecartao.trim().toLowerCase();

		// como fazer com que as primeiras letras sejam maiuscula e o resto
		// minusculo
		String nomeCartaoAjustado = "";
		String[] nomesSeparados = nomeMinusculo.split(" ");
		for (String n : nomesSeparados) {

			n = StringUtils.capitalize(n);
			nomeCartaoAjustado = nomeCartaoAjustado + n + " ";
		}

		return nomeCartaoAjustado;
	}

	/**
	 * Builds the three parallel date lists from the step-A response: spinner labels, request
	 * values for step B, and digit strings for PDF names. The native order is next, current, then
	 * previous when VALORDATAANTERIOR exists; the non-native order starts at current. Main-card
	 * logins then get generated monthly PDF entries. DATAATUAL, DATAPROXIMAFATURA and their value
	 * tags must exist, or item(0) is null and the call throws.
	 */
	private void setDatasLancamentos(Document docTelaA) {
		Boolean comTagDataAnterior;
		NodeList dataAnteriorNode = docTelaA.getElementsByTagName("DATAANTERIOR");
		NodeList valorDataAnterior = docTelaA.getElementsByTagName("VALORDATAANTERIOR");
		NodeList dataAtualNode = docTelaA.getElementsByTagName("DATAATUAL");
		NodeList valorDataAtual = docTelaA.getElementsByTagName("VALORDATAATUAL");
		NodeList dataFuturaNode = docTelaA.getElementsByTagName("DATAPROXIMAFATURA");
		NodeList valorDataFutura = docTelaA.getElementsByTagName("VALORDATAPROXIMAFATURA");

		String dataAnteriorTag = "";

		if (valorDataAnterior.getLength() == 0) {
			comTagDataAnterior = false;
		} else {
			comTagDataAnterior = true;

			// Each request value gets a one-character suffix: 1 for previous, 2 for current, 3 for
			// next, and 0 for the generated monthly entries below.
			dataAnteriorTag = valorDataAnterior.item(0).getChildNodes().item(0).getNodeValue() + "1";
		}

		String dataAtualTag = valorDataAtual.item(0).getChildNodes().item(0).getNodeValue() + "2";
		String dataProximaTag = valorDataFutura.item(0).getChildNodes().item(0).getNodeValue() + "3";

		String dataAnterior = "";

		if (comTagDataAnterior) {
			dataAnterior = dataAnteriorNode.item(0).getChildNodes().item(0).getNodeValue();
		}

		String dataAtual = dataAtualNode.item(0).getChildNodes().item(0).getNodeValue();
		String dataFutura = dataFuturaNode.item(0).getChildNodes().item(0).getNodeValue();
		valoresDatasLancamentos = new ArrayList<String>();

		if (isNativo) {

			valoresDatasLancamentos.add(0, dataProximaTag);
			valoresDatasLancamentos.add(1, dataAtualTag);

			if (comTagDataAnterior) {
				valoresDatasLancamentos.add(2, dataAnteriorTag);
			}

		} else {
			valoresDatasLancamentos.add(0, dataAtualTag);

			if (comTagDataAnterior) {
				valoresDatasLancamentos.add(1, dataAnteriorTag);

			}

		}

		arrayDataLancamentosSpinner = new ArrayList<String>();
		nomesPDFs = new ArrayList<String>();

		if (isNativo) {

			arrayDataLancamentosSpinner.add(0,
				dataFutura + getString(R.string.consulta_lancamentos_proxima));
			// Slashes are removed for the file name, so a dd/mm/yyyy date becomes ddmmyyyy.
			nomesPDFs.add(0, dataFutura.replace("/", ""));
			arrayDataLancamentosSpinner.add(1, dataAtual + getString(R.string.consulta_lancamentos_atual));
			nomesPDFs.add(1, dataAtual.replace("/", ""));
			if (comTagDataAnterior) {
				arrayDataLancamentosSpinner.add(2, dataAnterior
					+ getString(R.string.consulta_lancamentos_anterior));
				nomesPDFs.add(2, dataAnterior.replace("/", ""));
			}
		} else {
			arrayDataLancamentosSpinner.add(0, dataAtual + " em PDF");
			nomesPDFs.add(0, dataAtual.replace("/", ""));
			if (comTagDataAnterior) {
				arrayDataLancamentosSpinner.add(1, dataAnterior + " em PDF");
				nomesPDFs.add(1, dataAnterior.replace("/", ""));
			}

		}

		// Calendar months are zero-based, but the parsed month is passed in unchanged, so the
		// calendar starts one month ahead. After each one-month step back, the MONTH field
		// therefore equals the month number to print. Example: for current month 02, the first
		// step reads MONTH 1 and prints 01. The second step reads MONTH 0, which is printed as
		// month 12 of the previous year.
		String[] dataAtualArray = dataAtual.split("/");

		int dia = Integer.valueOf(dataAtualArray[0]);
		int mes = Integer.valueOf(dataAtualArray[1]);
		int ano = Integer.valueOf(dataAtualArray[2]);
		Calendar startCalendar = Calendar.getInstance();

		startCalendar.set(ano, mes, dia);
		// Only main-card logins get the twelve-step monthly PDF entries; additional cards see only
		// the dates from the response.
		if (!SingletonLogin.getInstance().isCartaoAdicional()) {

			for (int i = 0; i < 12; i++) {

				startCalendar.add(Calendar.MONTH, -1);

				// With a previous-invoice date present, the first step back (i == 0) adds nothing,
				// leaving eleven generated entries.
				if (comTagDataAnterior && (i == 0)) {

				} else {
					String data = "";
					String dataPDF = "";
					String valorData = "";
					if (startCalendar.get(Calendar.MONTH) == 0) {
						data = String.format("%02d/%02d/%d", startCalendar.get(Calendar.DAY_OF_MONTH), 12,
							startCalendar.get(Calendar.YEAR) - 1);
						dataPDF = String.format("%02d%02d%d", startCalendar.get(Calendar.DAY_OF_MONTH), 12,
							startCalendar.get(Calendar.YEAR) - 1);
						// The request value is a two-digit month followed by the year, then the
						// "0" suffix; month 4 gives "04" followed by the year and "0".
						valorData = String.format("%02d%d", 12, startCalendar.get(Calendar.YEAR) - 1);
					} else {
						data = String.format("%02d/%02d/%d", startCalendar.get(Calendar.DAY_OF_MONTH),
							startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));
						dataPDF = String.format("%02d%02d%d", startCalendar.get(Calendar.DAY_OF_MONTH),
							startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));
						valorData = String.format("%02d%d", startCalendar.get(Calendar.MONTH),
							startCalendar.get(Calendar.YEAR));
					}

					// In every case, the insertion index i + 2 (native) or i + 1 (non-native)
					// equals the current list size, so entries are appended in order. For example,
					// with a previous date the native list already holds 3 items when i = 1 adds
					// at index 3.
					if (isNativo) {
						arrayDataLancamentosSpinner.add(i + 2, data + " em PDF");
						nomesPDFs.add(i + 2, dataPDF);
						valoresDatasLancamentos.add(i + 2, valorData + "0");
					} else {
						arrayDataLancamentosSpinner.add(i + 1, data + " em PDF");
						nomesPDFs.add(i + 1, dataPDF);
						valoresDatasLancamentos.add(i + 1, valorData + "0");

					}

				}

			}
		}

	}

	/**
	 * Binds the date labels to the date spinner and restores posicaoLancamentoSelecionado. As with
	 * the card spinner, the first selection callback is ignored. Later callbacks record the new
	 * position and the PDF file name, then rerun the load chain in spinner mode.
	 */
	private void setSpinnerLancamentos() {
		try {
			dataLancamentosSpinner = (Spinner) findViewById(R.id.spinner_data_lancamento);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinnerlayout, arrayDataLancamentosSpinner);
			adapter.setDropDownViewResource(R.layout.layout_dropdown);
			dataLancamentosSpinner.setAdapter(adapter);
			dataLancamentosSpinner.setSelection(posicaoLancamentoSelecionado);
			dataLancamentosSpinner.setClickable(true);

			dataLancamentosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				int count = 0;

				@Override
				public void onItemSelected(AdapterView<?> list, View view, int position, long id) {

					EasyTracker.getInstance(getApplicationContext())
						.send(MapBuilder.createEvent("ui_action", "button_press", "ConsultaLan\u00e7amentos_TrocarData", null)
							.build());

					if (ApplicationGeral.serviceSessionHasExpired()) {
						acessarLogin();
					} else {
						if (count >= 1) {
							view.bringToFront();
							dataLancamentosSpinner.setSelection(position);

							// The file name is a brand prefix chosen from ApplicationGeral's
							// flags, then the nomesPDFs digits for the chosen position, then
							// ".pdf".
							if (ApplicationGeral.getInstance().isCredicard()) {
								nomeArquivoPDF = "credicard" + nomesPDFs.get(position) + ".pdf";
							} else if (ApplicationGeral.getInstance().isHipercard()) {
								nomeArquivoPDF = "hipercard_" + nomesPDFs.get(position) + ".pdf";
							} else {
								nomeArquivoPDF = "norlevik_" + nomesPDFs.get(position) + ".pdf";
							}

							posicaoLancamentoSelecionado = position;
							setAcessoPorSpinner();
							showProgress();
							new GetLancamentos().execute("");
						}
						count++;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
	}

	/**
	 * Fills the screen from fatura on the UI thread once PreencherTelaLancamento finishes: header,
	 * invoice type, date label and card image. It then shows either the detailed lists (when
	 * urlLancamentoPDF is null) or the PDF continue button. Any exception inside is logged and
	 * leaves the remaining views unchanged.
	 */
	private void setValores() {


		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					// Header fields are set only when the holder name was parsed. The due-day text
					// uses the part of DATAFATURA before the first slash.
					if (fatura.NOMETITULAR != null) {
						titular.setText(Utils.capitalizeString(fatura.NOMETITULAR));
						vencimento.setText(fatura.DATAFATURA);

						headerFragment.setHeaderCardFinalNumber("final " + fatura.NUMEROFINALCARTAO);
						headerFragment.setHeaderCardDate(
							"vencimento todo dia " + fatura.DATAFATURA.split("/")[0], true);

					}
					String nomeCartao = cardsListModels.get(posicaoCartaoSelecionado).getCardName();
					headerFragment.setHeaderCardName(nomeCartao);
					// Native positions map to fixed invoice types: 0 is next, 1 is current, and
					// anything higher is previous. This matches the order built in
					// setDatasLancamentos.
					if (isNativo) {
						if (posicaoLancamentoSelecionado == 0) {
							tipoFatura.setText(getString(R.string.proxima_fatura));
						} else if (posicaoLancamentoSelecionado == 1) {
							tipoFatura.setText(getString(R.string.fatura_atual));
						} else {
							tipoFatura.setText(getString(R.string.fatura_anterior));
						}
					} else {

						tipoFatura.setText("faturas anteriores");

					}



					// Reads the text of the view the spinner is showing and drops everything from
					// the first hyphen, so repeated renders do not pile up totals. For non-PDF
					// entries on a main card, it appends the signed total and the currency string.
					if (dataLancamentosSpinner.getChildAt(0) != null) {

						String textoSpinner = ((TextView) dataLancamentosSpinner.getChildAt(0)).getText()
							.toString()
							.replaceAll("-.*", "");

						if (!textoSpinner.contains("PDF")) {
							String txtLabel = textoSpinner;

							if (!SingletonLogin.getInstance().isCartaoAdicional()) {
								txtLabel += " -     " + fatura.resumoFatura.SINAL_TOTALFATURANACINTER
									+ getString(R.string.cifrao_real)
									+ " " + fatura.resumoFatura.TOTALFATURANACINTER;
							}

							((TextView) dataLancamentosSpinner.getChildAt(0)).setText(txtLabel);

						}


					}

					// The image path from the card list is appended to a fixed base address and
					// fetched by DownloadImg, while the progress bar stands in for the image.
					urlImagemCartao = "https://images.bank.example/imagens/" + enderecoImagemCartoes.get(posicaoCartaoSelecionado);
					progressBarCartao.setVisibility(View.VISIBLE);
					imagemCartao.setVisibility(View.GONE);

					new DownloadImg().execute(UrlImageUtils.getUrl(urlImagemCartao));

					if (urlLancamentoPDF == null) {
						llLancamento.setVisibility(View.VISIBLE);
						llLancamentoPDF.setVisibility(View.GONE);

						if (isCartaoAdicional()) {
							findViewById(R.id.resumoFatura).setVisibility(View.GONE);
						} else {
							findViewById(R.id.resumoFatura).setVisibility(View.VISIBLE);
						}
						totalLancamentosAnteriores
							.setText(fatura.resumoFatura.SINAL_VALORFATURAANTERIOR
								+ fatura.resumoFatura.VALORFATURAANTERIOR);
						totalNacional.setText(fatura.resumoFatura.VALORDEBITOSDESPESAS);
						totalInternacional.setText(fatura.resumoFatura.DESPESASINTERNACIONAIS);
						dolarDataLabel.setText(getString(R.string.dolar_em_data) + " "
							+ fatura.resumoFatura.DATACOTACAODOLAR);
						dolarData.setText(fatura.resumoFatura.VALORDODOLAR);
						totalLancamentoAtuais.setText(fatura.resumoFatura.SINAL_TOTALFATURANACINTER
							+ fatura.resumoFatura.TOTALFATURANACINTER);
						pagamentoMinimo.setText(fatura.resumoFatura.PGTOMINIMO);

						// Both flags are reset before each render, so rows from the previous
						// invoice cannot suppress the empty-period message.
						existNacional = false;
						existInterNaciona = false;
						preencherMovNacional();
						preencherMovInternacional();

						if (!existNacional && !existInterNaciona) {
							showAlertAdicionalSemLancamentos();
						}

					}

					else {

						// Non-native PDF invoices hide the upper text block of the PDF layout.
						if (!isNativo) {
							findViewById(R.id.faturaSuperiores).setVisibility(View.INVISIBLE);
						}

						llLancamento.setVisibility(View.GONE);
						llLancamentoPDF.setVisibility(View.VISIBLE);
						btnContinuar = (LinearLayout) findViewById(R.id.btnContinuarPDF);
						btnContinuar.setOnClickListener(onClickContinuarPDF());
					}

				} catch (Exception e) {
					Log.printStackTrace(e);
				}

			}

			// Rebuilds the international section. The holder's rows come first, followed by
			// credit, debit and exchange-rate lines, and then the same for each additional card.
			// Every amount goes through converterEmReais with the invoice dollar rate. The section
			// is hidden when neither group had rows.
			private void preencherMovInternacional() {
				Boolean existeMovTitular = false;
				Boolean existeMovAdicional = false;

				LinearLayout layoutMovInter = (LinearLayout) findViewById(R.id.layoutMovInter);
				layoutMovInter.setVisibility(View.VISIBLE);

				LinearLayout llMovimentacaoInternacional = (LinearLayout) findViewById(R.id.llMovimentacaoInternacional);

				LayoutInflater inflater = LayoutInflater.from(ConsultaFaturaNativaActivity.this);

				// Views from an earlier render are removed first, because each reload draws into
				// the same container.
				llMovimentacaoInternacional.removeAllViews();

				// existInterNaciona is set only here, so additional-card rows alone do not count
				// as international content for the empty-period check.
				if (fatura.blocoMI.movTitularInter.listaMov.size() > 0) {
					existeMovTitular = true;
					existInterNaciona = true;

					for (int i = 0; i < fatura.blocoMI.movTitularInter.listaMov.size(); i++) {

						View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);

						TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);

						data.setText(fatura.blocoMI.movTitularInter.listaMov.get(i).DIAMOVIMENTACAO + "/"
							+ fatura.blocoMI.movTitularInter.listaMov.get(i).MESMOVIMENTACAO);

						TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
						descricao.setText(fatura.blocoMI.movTitularInter.listaMov.get(i).DESCRICAO);

						TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);
						valor.setText(converterEmReais(fatura.blocoMI.movTitularInter.listaMov.get(i).VALOR,
							fatura.resumoFatura.VALORDODOLAR));

						llMovimentacaoInternacional.addView(lancamentosView);
					}

					View total_credito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

					TextView labelTotaisCredito = (TextView) total_credito_View
						.findViewById(R.id.labelTotais);
					labelTotaisCredito.setText(R.string.total_inter_credito);

					TextView tvCredito = (TextView) total_credito_View.findViewById(R.id.subtotaisMov);
					// A zero credit total is shown as it is; any other value gets a leading minus
					// added after conversion.
					if (fatura.blocoMI.VALORLANCAMENTOCREDITO.equals("0,00")) {
						tvCredito.setText(converterEmReais(fatura.blocoMI.VALORLANCAMENTOCREDITO,
							fatura.resumoFatura.VALORDODOLAR));
					} else {
						tvCredito.setText("-"
							+ converterEmReais(fatura.blocoMI.VALORLANCAMENTOCREDITO,
							fatura.resumoFatura.VALORDODOLAR));
					}

					llMovimentacaoInternacional.addView(total_credito_View);

					View total_debito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

					TextView labelTotaisDebito = (TextView) total_debito_View
						.findViewById(R.id.labelTotais);
					labelTotaisDebito.setText(R.string.total_inter_debito);

					TextView tvDebito = (TextView) total_debito_View.findViewById(R.id.subtotaisMov);
					tvDebito.setText(converterEmReais(fatura.blocoMI.VALORLANCAMENTODEBITO,
						fatura.resumoFatura.VALORDODOLAR));

					llMovimentacaoInternacional.addView(total_debito_View);

					View dolar_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

					TextView labelDolar = (TextView) dolar_View.findViewById(R.id.labelTotais);
					labelDolar.setText(getString(R.string.dolar_conversao) + " "
						+ fatura.resumoFatura.DATACOTACAODOLAR);

					TextView tvDolar = (TextView) dolar_View.findViewById(R.id.subtotaisMov);
					tvDolar.setText(fatura.resumoFatura.VALORDODOLAR);

					llMovimentacaoInternacional.addView(dolar_View);
					dolar_View.findViewById(R.id.linhaTotais).setVisibility(View.GONE);

				}

				if (fatura.blocoMI.listaMovAdcionalInter.size() > 0) {
					existeMovAdicional = true;
					for (int i = 0; i < fatura.blocoMI.listaMovAdcionalInter.size(); i++) {

						for (int j = 0; j < fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.size(); j++) {
							View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos,
								null);
							TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);
							data.setText(fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).DIAMOVIMENTACAO
								+ "/"
								+ fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).MESMOVIMENTACAO);

							TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
							descricao.setText(fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).DESCRICAO);

							TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);
							valor.setText(converterEmReais(fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov
								.get(j).VALOR, fatura.resumoFatura.VALORDODOLAR));

							llMovimentacaoInternacional.addView(lancamentosView);

						}

						View total_credito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

						TextView labelTotaisCredito = (TextView) total_credito_View
							.findViewById(R.id.labelTotais);
						labelTotaisCredito.setText(getString(R.string.creditos_e_pagamentos) + " "
							+ fatura.blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);

						TextView tvCredito = (TextView) total_credito_View.findViewById(R.id.subtotaisMov);
						if (fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
							tvCredito.setText(converterEmReais(
								fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO,
								fatura.resumoFatura.VALORDODOLAR));
						} else {
							// Here the minus is added before conversion. The cleaning regex keeps
							// it, so the converted value is negative.
							tvCredito.setText(converterEmReais("-"
								+ fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO,
								fatura.resumoFatura.VALORDODOLAR));
						}

						llMovimentacaoInternacional.addView(total_credito_View);

						View total_debito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

						TextView labelTotaisDebito = (TextView) total_debito_View
							.findViewById(R.id.labelTotais);
						labelTotaisDebito.setText(getString(R.string.debitos_do_cartao_final) + " "
							+ fatura.blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);

						TextView tvDebito = (TextView) total_debito_View.findViewById(R.id.subtotaisMov);
						tvDebito.setText(converterEmReais(
							fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTODEBITO,
							fatura.resumoFatura.VALORDODOLAR));

						llMovimentacaoInternacional.addView(total_debito_View);

						View dolar_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

						TextView labelDolar = (TextView) dolar_View.findViewById(R.id.labelTotais);
						labelDolar.setText(getString(R.string.dolar_conversao) + " "
							+ fatura.resumoFatura.DATACOTACAODOLAR);

						TextView tvDolar = (TextView) dolar_View.findViewById(R.id.subtotaisMov);
						tvDolar.setText(fatura.resumoFatura.VALORDODOLAR);
						dolar_View.findViewById(R.id.linhaTotais).setVisibility(View.GONE);

						llMovimentacaoInternacional.addView(dolar_View);
					}

				}

				if (!existeMovTitular && !existeMovAdicional) {
					layoutMovInter.setVisibility(View.GONE);
				}

			}

			// Removes everything except digits and minus signs from both strings, multiplies them
			// and divides by 10000, which undoes two decimal places on each. Example: "12,34" and
			// "3,50" become 1234 and 350, and 350 × 1234 / 10000 = 43.19 before formatting. A
			// string left with no digits makes Double.valueOf throw, which the try in setValores
			// catches.
			private CharSequence converterEmReais(String valor, String valorDolar) {
				String valorLimpo = valor.replaceAll("[^-0-9]", "");
				String valorDolarLimpo = valorDolar.replaceAll("[^-0-9]", "");
				double valorDouble = Double.valueOf(valorLimpo);
				double valorDolarDouble = Double.valueOf(valorDolarLimpo);
				double valorReaisDouble = valorDolarDouble * valorDouble / 10000.0;

				String valorReais = MoneyUtils.formatReais(valorReaisDouble, 2, false);
				return valorReais;

			}

			// Rebuilds the national section. Holder rows go to llMovimentacoes with credit and
			// debit totals. Additional cards go to llMovimentacaoNacional under a name header,
			// except when the holder had no rows. In that case the first additional card is drawn
			// in llMovimentacoes with the holder-style totals, and later cards use the header
			// layout.
			private void preencherMovNacional() {
				Boolean existeMovTitular = false;
				Boolean existeMovAdicional = false;
				Boolean movPreenchido = false;
				LinearLayout layoutMovNacional = (LinearLayout) findViewById(R.id.layoutMovNac);
				layoutMovNacional.setVisibility(View.VISIBLE);
				LinearLayout layoutMovimentacoes = (LinearLayout) findViewById(R.id.layoutMovimentacoes);
				layoutMovimentacoes.setVisibility(View.VISIBLE);

				LinearLayout llMovimentacoes = (LinearLayout) findViewById(R.id.llMovimentacoes);

				LinearLayout llMovimentacaoNacional = (LinearLayout) findViewById(R.id.llMovimentacaoNacional);

				LayoutInflater inflater = LayoutInflater.from(ConsultaFaturaNativaActivity.this);

				// Both containers are cleared first, because every reload draws into the same
				// views.
				llMovimentacoes.removeAllViews();
				llMovimentacaoNacional.removeAllViews();

				if (fatura.blocoMN.movTitularNac.listaMov.size() > 0) {
					existeMovTitular = true;
					existNacional = true;

					for (int i = 0; i < fatura.blocoMN.movTitularNac.listaMov.size(); i++) {
						View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);

						TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);

						data.setText(fatura.blocoMN.movTitularNac.listaMov.get(i).DIAMOVIMENTACAO + "/"
							+ fatura.blocoMN.movTitularNac.listaMov.get(i).MESMOVIMENTACAO);

						TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
						descricao.setText(fatura.blocoMN.movTitularNac.listaMov.get(i).DESCRICAO);

						TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);

						valor.setText(fatura.blocoMN.movTitularNac.listaMov.get(i).VALORCREDITO);

						llMovimentacoes.addView(lancamentosView);

					}

					View creditosEfe = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

					TextView labelCreditosEfe = (TextView) creditosEfe.findViewById(R.id.labelTotais);
					labelCreditosEfe.setText(R.string.total_credito_efe);

					TextView tvCreditosEfe = (TextView) creditosEfe.findViewById(R.id.subtotaisMov);
					if (fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO.equals("0,00")) {
						tvCreditosEfe.setText(fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
					} else {
						tvCreditosEfe.setText("-" + fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
					}
					llMovimentacoes.addView(creditosEfe);

					View debitosEfe = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

					TextView labelDebitosEfe = (TextView) debitosEfe.findViewById(R.id.labelTotais);
					labelDebitosEfe.setText(R.string.total_debito_efe);

					TextView tvDebitosEfe = (TextView) debitosEfe.findViewById(R.id.subtotaisMov);
					tvDebitosEfe.setText(fatura.blocoMN.movTitularNac.VALORLANCAMENTODEBITO);
					debitosEfe.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
					llMovimentacoes.addView(debitosEfe);
					movPreenchido = true;

				}

				if (fatura.blocoMN.listaMovAdcionalNac.size() > 0) {
					existNacional = true;
					existeMovAdicional = true;
					for (int i = 0; i < fatura.blocoMN.listaMovAdcionalNac.size(); i++) {
						// movPreenchido means the main container is already used. Example with no
						// holder rows and two additional cards: the first fills llMovimentacoes
						// and sets the flag, and the second gets a name header in
						// llMovimentacaoNacional.
						if (movPreenchido == true) {

							View nomeView = inflater.inflate(R.layout.lista_movimentacao_nome, null);
							TextView tvNome = (TextView) nomeView.findViewById(R.id.nomeMov);
							tvNome.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).NOMEADICIONAL + " - final "
								+ fatura.blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
							llMovimentacaoNacional.addView(nomeView);
						}

						for (int j = 0; j < fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.size(); j++) {
							View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos,
								null);

							TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);
							data.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).DIAMOVIMENTACAO
								+ "/"
								+ fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).MESMOVIMENTACAO);

							TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
							descricao.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).DESCRICAO);

							TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);

							valor.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).VALORCREDITO);
							if (movPreenchido == true) {
								llMovimentacaoNacional.addView(lancamentosView);
							} else {
								llMovimentacoes.addView(lancamentosView);
							}
						}

						if (movPreenchido == true) {

							// movimentacao nacional !!
							View totalNacCredito = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

							TextView labNacCredito = (TextView) totalNacCredito.findViewById(R.id.labelTotais);
							labNacCredito.setText(getString(R.string.creditos_do_cartao_final) + " "
								+ fatura.blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);

							TextView tvNacCredito = (TextView) totalNacCredito.findViewById(R.id.subtotaisMov);
							if (fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
								tvNacCredito.setText(
									fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);

							} else {
								tvNacCredito
									.setText("-" + fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);

							}
							llMovimentacaoNacional.addView(totalNacCredito);

							View totalNacDebito = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

							TextView labNacDebito = (TextView) totalNacDebito.findViewById(R.id.labelTotais);
							labNacDebito.setText(getString(R.string.debitos_do_cartao_final) + " "
								+ fatura.blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);

							TextView tvNacDebito = (TextView) totalNacDebito.findViewById(R.id.subtotaisMov);
							tvNacDebito.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTODEBITO);
							totalNacDebito.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
							llMovimentacaoNacional.addView(totalNacDebito);

						} else {

							View creditosEfe = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

							TextView labelCreditosEfe = (TextView) creditosEfe.findViewById(R.id.labelTotais);
							labelCreditosEfe.setText(R.string.total_credito_efe);

							TextView tvCreditosEfe = (TextView) creditosEfe.findViewById(R.id.subtotaisMov);
							if (fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
								tvCreditosEfe.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
							} else {
								tvCreditosEfe.setText("-" + fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);

							}

							llMovimentacoes.addView(creditosEfe);

							View debitosEfe = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);

							TextView labelDebitosEfe = (TextView) debitosEfe.findViewById(R.id.labelTotais);
							labelDebitosEfe.setText(R.string.total_debito_efe);

							TextView tvDebitosEfe = (TextView) debitosEfe.findViewById(R.id.subtotaisMov);
							tvDebitosEfe.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTODEBITO);
							llMovimentacoes.addView(debitosEfe);
							debitosEfe.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
							movPreenchido = true;

							// With a single additional card drawn in the main container, the
							// additional section would be empty, so this flag is cleared to hide
							// it. existeMovTitular is set so the main container stays visible.
							if (fatura.blocoMN.listaMovAdcionalNac.size() == 1) {
								existeMovAdicional = false;
							}
							existeMovTitular = true;
						}

					}

				}

				if (!existeMovTitular) {
					layoutMovimentacoes.setVisibility(View.GONE);
				}

				if (!existeMovAdicional) {

					layoutMovNacional.setVisibility(View.GONE);
				}

			}

		});



	}

	/**
	 * Builds the file name from the date currently selected in the spinner, shows the progress
	 * dialog and starts ShowPdf, which checks the address before any download.
	 */
	protected View.OnClickListener onClickContinuarPDF() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ApplicationGeral.getInstance().isCredicard()) {
					nomeArquivoPDF = "credicard" + nomesPDFs.get(dataLancamentosSpinner.getSelectedItemPosition()) + ".pdf";
				} else if (ApplicationGeral.getInstance().isHipercard()) {
					nomeArquivoPDF = "hipercard_" + nomesPDFs.get(dataLancamentosSpinner.getSelectedItemPosition()) + ".pdf";
				} else {
					nomeArquivoPDF = "norlevik_" + nomesPDFs.get(dataLancamentosSpinner.getSelectedItemPosition()) + ".pdf";
				}

				EasyTracker.getInstance(getApplicationContext())
					.send(MapBuilder.createEvent("ui_action", "button_press", "ConsultaLan\u00e7amentos_PDFContinuar", null)
						.build());
				showProgressPDF();
				new ShowPdf().execute();
			}
		};

	}

	/**
	 * Only creates the dialog; unlike showProgress, it leaves both invoice layouts visible behind
	 * it.
	 */
	protected void showProgressPDF() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(ConsultaFaturaNativaActivity.this, null,
							getString(R.string.aguarde), false, false);
					} catch (Exception e) {
						Log.printStackTrace(e);
					}
				}
			}
		});
	}

	/**
	 * Returns the text of the first descendant with the given tag. An absent tag or an element
	 * with no children throws NullPointerException, because item(0) returns null.
	 */
	private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = nodes.item(0);
		return node.getNodeValue();
	}

	/**
	 * Second stage of every load. In the background it requests the invoice for the selected date
	 * value with version "C" and parses it into fatura, then it renders on the UI thread. It
	 * depends on GetLancamentos having set the step-A link fields and valoresDatasLancamentos.
	 */
	class PreencherTelaLancamento extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String data = valoresDatasLancamentos.get(posicaoLancamentoSelecionado);

			String faturaEscolhida = getTelaPassoB(idTelaA, opTelaA, actionTelaA, data, "C");

			try {

				parseFatura(faturaEscolhida.trim());

				// isLoaded is set only after a successful parse, so a failure here lets onStart or
				// the retry button load again.
				isLoaded = true;

			} catch (Exception e) {
				// hideProgress and showGenericError both post to the UI thread, so calling them
				// from this background thread is allowed.
				Log.printStackTrace(e);
				erro = true;
				hideProgress();
				showGenericError();
			}

			Log.d("Infos parametros cartao",
				String.format("idTelaA:%s opTelaA: %s actionTelaA:%s data:%s ", idTelaA, opTelaA, actionTelaA, data));

			Log.d("Fatura Escolhida", faturaEscolhida);

			return "";
		}

		/**
		 * setValores runs even after a failed parse. For additional cards with no error, the
		 * last-card preferences are saved.
		 */
		@Override
		protected void onPostExecute(String fatura) {
			setValores();
			if (isCartaoAdicional() && !erro) {
				setUltimoCartaoLogado();
			}
			hideProgress();
		}

	}

	/**
	 * First stage of every load, rerun on each card or date change. In the background it decides
	 * isNativo, resets fatura and makes three requests in turn: the usability menu XML, the card
	 * list behind the CARTCRED_FATURA_PDF link, and the step-A screen for the chosen card.
	 * onPostExecute then builds the selectors and starts PreencherTelaLancamento.
	 */
	class GetLancamentos extends AsyncTask<String, String, String> {

		/**
		 * One builder is used for every parse in this task, so configDocumentBuilder must run
		 * before getNodeListaCartoes and setActionIdOpTelaA.
		 */
		private DocumentBuilder db;
		private Document docTelaA;

		@Override
		protected String doInBackground(String... params) {

			// erro is cleared first, so an earlier failure does not keep the main layout hidden
			// after a successful reload.
			erro = false;

			final String deviceID = Utilities.getDeviceID(getApplicationContext());
			final String userID = LoginActivity.getFinalCartaoLogado();

			String key;

			if (ApplicationGeral.getInstance().isHipercard()) {
				key = "FATURA_API_HIPER";
			} else {
				key = "FATURA_API";
			}

			String chave = null;

			try {
				// The service key lookup gets the device id, the final of the logged card and a
				// key name chosen by ApplicationGeral's brand flag. IOException is logged and
				// other exceptions are reported; both leave chave null.
				chave = Utils.getMobileADM(deviceID, userID, key);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao requisitar servi\u00e7o Fatura API", e);
			}

			// Native mode is used when no key came back, including after a lookup failure, or when
			// the login is an additional card; otherwise non-native mode is used.
			isNativo = (chave == null || chave.isEmpty() || isCartaoAdicional()) ? true : false;

			fatura = new Fatura();

			// A failed request returns an empty string, which makes the parse below throw and
			// takes the generic error path.
			String xmlInicial = getXmlLancamentos();
			Log.d("XmlInicial", xmlInicial);
			try {

				db = configDocumentBuilder();
				Document parse = db.parse(new ByteArrayInputStream(xmlInicial.getBytes("UTF-8")));
				NodeList links = parse.getElementsByTagName("LINK");

				Element linkCartaoCred = getLinkCartaoCred(links);

				// Without a CARTCRED_FATURA_PDF link there is nothing to load, so the chain stops
				// through the catch below.
				if (linkCartaoCred == null)
					throw new NullPointerException("linkCartaoCred == null");

				NodeList listaCartao = getNodeListaCartoes(linkCartaoCred);

				String complement = getValorComplement(listaCartao);

				// Order matters here. getNodeListaCartoes sets docTelaIlio, and getValorComplement
				// may move posicaoCartaoSelecionado, before setActionIdOpTelaA reads docTelaIlio.
				setActionIdOpTelaA(complement);
			} catch (Exception e) {
				Log.printStackTrace(e);
				erro = true;
				hideProgress();
				showGenericError();
			}

			return "";

		}

		private DocumentBuilder configDocumentBuilder() throws ParserConfigurationException {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			return dbf.newDocumentBuilder();
		}

		/**
		 * Returns the first LINK element whose ID_SERV equals CARTCRED_FATURA_PDF, or null. Every
		 * LINK element before the match must contain ID_SERV, because getValue throws on an absent
		 * tag.
		 */
		private Element getLinkCartaoCred(NodeList links) {
			Element linkCartaoCred = null;
			for (int i = 0; i < links.getLength(); i++) {

				Node item = links.item(i);

				if (item.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) item;

					String idServText = getValue("ID_SERV", element);
					if (StringUtils.equals(idServText, "CARTCRED_FATURA_PDF")) {
						linkCartaoCred = element;
						break;
					}
				}

			}
			return linkCartaoCred;
		}

		/**
		 * Runs even when doInBackground failed. In that case docTelaA may be null, and
		 * setDatasLancamentos throws into the same error path. The date lists must exist before
		 * PreencherTelaLancamento starts, because it reads valoresDatasLancamentos.
		 */
		@Override
		protected void onPostExecute(String result) {

			try {
				setDatasLancamentos(docTelaA);
				setSpinnerLancamentos();
				setSpinnerCartoes(docTelaIlio);

				new PreencherTelaLancamento().execute("");

			} catch (Exception e) {
				Log.printStackTrace(e);
				erro = true;
				hideProgress();
				showGenericError();
			}

			// A card list that was open when the reload started is closed once the new data is
			// bound.
			if (cardListShowing) {
				headerFragment.animateCardsListSign(true);
				animateCardsList(true);
			}

		}

		/**
		 * The loop overwrites action, id and op for each LINK element, so the last LINK of the
		 * card-list response is the one requested with the card complement. The first LINK of the
		 * step-A response then supplies the fields for every step-B request.
		 */
		public void setActionIdOpTelaA(String complement) throws UnsupportedEncodingException, SAXException,
			IOException {

			NodeList link = docTelaIlio.getElementsByTagName("LINK");

			String action = "";
			String id = "";
			String op = "";

			for (int j = 0; j < link.getLength(); j++) {
				Node linkItem = link.item(j);

				if (linkItem.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) linkItem;

					action = getValue("ACTION", element);

					id = getValue("ID", element);

					op = getValue("OP", element);

				}
			}

			String telaPassoA = getTelaPassoA(id, op, action, complement);

			Log.d("Tela A", telaPassoA);

			docTelaA = db.parse(new ByteArrayInputStream(telaPassoA.trim().getBytes("UTF-8")));

			Element element;

			Node linkItem = docTelaA.getElementsByTagName("LINK").item(0);

			element = (Element) linkItem;

			actionTelaA = getValue("ACTION", element);
			idTelaA = getValue("ID", element);
			opTelaA = getValue("OP", element);
		}

		/**
		 * Chooses which CARTAO supplies the complement. Additional cards always use the selected
		 * position. Otherwise, outside spinner mode, an index extra in the intent selects the card
		 * whose final matches the login singleton. Then menu mode picks the card the server marks
		 * as logged in, spinner mode picks the selected position, and with no mode set the method
		 * throws.
		 */
		public String getValorComplement(NodeList listaCartao) throws Exception {
			String complement;

			if (isCartaoAdicional()) {
				complement = getComplementCartaoAdicional(listaCartao);
			} else {

				if (!isAcessoPorTrocaNoSpinner() && isAcessoPorOutraTela()) {
					complement = getComplementCartaoTelaAnterior(listaCartao);

				} else {

					if (isAcessoPorMenuLateral()) {

						complement = getComplementCartaoLogado(listaCartao);

					} else if (isAcessoPorTrocaNoSpinner()) {

						complement = getComplementCartaoNoSpinner(listaCartao);
					} else {
						throw new Exception("Falha ao pegar complement do cart\u00e3o");
					}

				}

			}
			return complement;
		}

		/**
		 * Returns the text of child position 7 of the CARTAO at posicaoCartaoSelecionado, or null
		 * when that position is past the list.
		 */
		private String getComplementCartaoAdicional(NodeList listaCartao) {

			String complement = null;
			for (int j = 0; j < listaCartao.getLength(); j++) {

				Node cartaoItem = listaCartao.item(j);

				String finalCartao = cartaoItem.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();

				if (posicaoCartaoSelecionado == j) {
					String valorCartao = cartaoItem.getChildNodes().item(7).getChildNodes().item(0).getNodeValue();
					complement = valorCartao;
					break;
				}

			}
			return complement;
		}

		/**
		 * Same lookup by selected position, but it reads child position 3.
		 */
		private String getComplementCartaoNoSpinner(NodeList listaCartao) {

			String complement = null;
			for (int j = 0; j < listaCartao.getLength(); j++) {

				Node cartaoItem = listaCartao.item(j);

				String finalCartao = cartaoItem.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();

				if (posicaoCartaoSelecionado == j) {
					String valorCartao = cartaoItem.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
					complement = valorCartao;
					break;
				}

			}
			return complement;
		}

		/**
		 * Picks the first CARTAO whose child at position 5 holds "S", records its index as the
		 * selected card and returns its position-3 value. Menu mode is cleared either way, so a
		 * later reload needs another mode to be set first.
		 */
		private String getComplementCartaoLogado(NodeList listaCartao) {

			String complement = null;
			for (int j = 0; j < listaCartao.getLength(); j++) {

				Node cartaoItem = listaCartao.item(j);

				String finalCartao = cartaoItem.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();

				Node cartaoLogado = cartaoItem.getChildNodes().item(5).getChildNodes().item(0);

				if (cartaoLogado.getNodeValue().equals("S")) {

					posicaoCartaoSelecionado = j;
					acessoPorMenuLateral = false;

					String valorCartao = cartaoItem.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
					complement = valorCartao;
					break;
				}

			}

			// With no card marked "S", the first card is used and becomes the selected position.
			if (complement == null) {
				Node cartaoItem = listaCartao.item(0);
				posicaoCartaoSelecionado = 0;
				acessoPorMenuLateral = false;
				String valorCartao = cartaoItem.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
				complement = valorCartao;

			}

			return complement;
		}

		/**
		 * Compares each card's position-1 child text with the current final stored in
		 * SingletonLogin and selects the first match. With no match, the first card is used.
		 */
		private String getComplementCartaoTelaAnterior(NodeList listaCartao) {

			String complement = null;
			for (int j = 0; j < listaCartao.getLength(); j++) {

				Node cartaoItem = listaCartao.item(j);

				String finalCartao = cartaoItem.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();

				if (finalCartao.equals(SingletonLogin.getInstance().getFinalCartaoAtual())) {
					posicaoCartaoSelecionado = j;
					String valorCartao = cartaoItem.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
					complement = valorCartao;
					break;
				}

			}
			if (complement == null) {
				Node cartaoItem = listaCartao.item(0);
				posicaoCartaoSelecionado = 0;
				String valorCartao = cartaoItem.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
				complement = valorCartao;

			}

			return complement;
		}

		/**
		 * Requests the card-list screen with the link's ID, OP and ACTION and keeps the parsed
		 * document in docTelaIlio for the card selectors. It returns every CARTAO element in
		 * document order.
		 */
		public NodeList getNodeListaCartoes(Element element) throws UnsupportedEncodingException, SAXException,
			IOException {
			String idFatura = getValue("ID", element);
			String opFatura = getValue("OP", element);
			String actionFatura = getValue("ACTION", element);
			String retornoTelaILIO = getTelaILIO(idFatura, opFatura, actionFatura);

			Log.d("retornoTelaILIO", retornoTelaILIO);

			retornoTelaILIO = retornoTelaILIO.trim();

			docTelaIlio = db.parse(new ByteArrayInputStream(retornoTelaILIO.getBytes("UTF-8")));

			NodeList listaCartao = docTelaIlio.getElementsByTagName("CARTAO");
			return listaCartao;
		}

	}

	/**
	 * Delegates to getLogin, so a broken login singleton surfaces here as IllegalStateException.
	 */
	private boolean isCartaoAdicional() {
		return getLogin().isCartaoAdicional();
	}

	public boolean isAcessoPorTrocaNoSpinner() {
		return acessoPorSpinner;
	}

	public boolean isAcessoPorMenuLateral() {
		return acessoPorMenuLateral;
	}

	/**
	 * Posts the step-A link's id and op, with the chosen date value and the version, to the step-A
	 * action path. IOException is logged and other exceptions are reported to HockeyAppTracker.
	 * Either way the result is an empty string, which makes parseFatura throw.
	 */
	private String getTelaPassoB(String idTelaA, String opTelaA, String actionTelaA, String indicadorFaturaTelaA, String
		versaoFaturaTela) {
		String retorno = "";

		final String URL = "https://app.bank.example/" + actionTelaA;

		try {
			retorno = Http.postIDOPCached(URL, idTelaA, opTelaA, indicadorFaturaTelaA, versaoFaturaTela);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao obter dados de fatura em passo B", e);
		}

		return retorno;
	}

	/**
	 * Reads the children at position 3 under the document's first node. If its position-1 child is
	 * MENSAGEM, the position-3 child's text becomes the PDF address and nothing else is read.
	 * Otherwise each element is examined in order: header fields go into fatura and RESUMOFATURA
	 * into resumoFatura. An INDMOVIMENTACAO that names national or international amounts arms a
	 * flag, so the following element starts the matching section parser.
	 */
	private void parseFatura(String faturaString) throws ParserConfigurationException, UnsupportedEncodingException,
		SAXException, IOException {

		Element element;
		Node resumoItem;
		boolean dentroMovNacional = false;
		boolean dentroMovInternacional = false;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new ByteArrayInputStream(faturaString.getBytes("UTF-8")));

		NodeList xmlFatura = doc
			.getChildNodes()
			.item(0)
			.getChildNodes()
			.item(3)
			.getChildNodes();

		// A MENSAGEM element in the first position marks a PDF-only invoice.
		if (xmlFatura.item(1).getNodeName().equals("MENSAGEM")) {

			urlLancamentoPDF = xmlFatura.item(3).getChildNodes().item(0).getNodeValue();

		} else {
			urlLancamentoPDF = null;

			int j = 0;

			while (j < xmlFatura.getLength()) {

				resumoItem = xmlFatura.item(j);

				if (resumoItem.getNodeType() == Node.ELEMENT_NODE) {
					element = (Element) resumoItem;

					NodeList listaNodesFatura = element.getChildNodes();

					// In non-native mode a CRIPTOGRAFADADOS element also supplies the PDF address,
					// and the other fields are still read.
					if (!isNativo && element.getNodeName().equals("CRIPTOGRAFADADOS")) {
						urlLancamentoPDF = element.getChildNodes().item(0).getNodeValue().toString();
					}

					if (element.getNodeName().equals("NOMECARTAO")) {
						fatura.NOMECARTAO = element.getChildNodes().item(0).getNodeValue().toString();
					} else if (element.getNodeName().equals("NUMEROFINALCARTAO")) {
						fatura.NUMEROFINALCARTAO = element.getChildNodes().item(0).getNodeValue().toString();
					} else if (element.getNodeName().equals("NOMETITULAR")) {
						fatura.NOMETITULAR = element.getChildNodes().item(0).getNodeValue().toString();
					} else if (element.getNodeName().equals("DATAFATURA")) {
						fatura.DATAFATURA = element.getChildNodes().item(0).getNodeValue().toString();
					}

					else {

						if (element.getNodeName().equals("RESUMOFATURA")) {

							fatura = getValoresResumoFatura(fatura, listaNodesFatura);

						}

						// The section parsers start on the element after INDMOVIMENTACAO and
						// return where they stopped, so j skips the transactions they consumed.
						// After the national parser, the element at the returned index is
						// reloaded, because it may be the next INDMOVIMENTACAO; the check below
						// then handles it in the same pass.
						if ((dentroMovNacional)) {

							j = getValoresMovimentacaoNacional(fatura, xmlFatura, j);

							resumoItem = xmlFatura.item(j);

							element = (Element) resumoItem;

							dentroMovNacional = false;

						}

						if ((dentroMovInternacional)) {
							j = getValoresMovimentacaoInternacional(fatura, xmlFatura, j);
							dentroMovInternacional = false;
						}

						if (element != null && element.getNodeName().equals("INDMOVIMENTACAO")
							&& element.getChildNodes().item(0) != null) {
							Node descricao = element.getChildNodes().item(0);
							// The description is read from child 3 when it has several children
							// and from child 0 otherwise. "NACIONAIS EM R$" selects the national
							// parser and "INTERNACIONAIS" the international one.
							if (descricao.getChildNodes().getLength() > 1) {
								if (descricao.getChildNodes().item(3).getNodeValue().toString()
									.contains("NACIONAIS EM R$")) {
									dentroMovNacional = true;
								} else if (descricao.getChildNodes().item(3).getNodeValue()
									.toString().contains(
									"INTERNACIONAIS")) {
									dentroMovInternacional = true;
								}

							} else {
								if (descricao.getChildNodes().item(0).getNodeValue().toString()
									.contains("NACIONAIS EM R$")) {
									dentroMovNacional = true;
								} else if (descricao.getChildNodes().item(0).getNodeValue()
									.toString().contains(
									"INTERNACIONAIS")) {
									dentroMovInternacional = true;
								}
							}
						}

					}

				}

				j++;
			}

		}

	}

	/**
	 * Parses the international section from indice and returns the index where it stopped. Holder
	 * records use fixed offsets, and additional-card groups are scanned by element name. Top-level
	 * credit and debit totals go into blocoMI, and reading the debit total ends the section.
	 */
	private int getValoresMovimentacaoInternacional(Fatura fatura, NodeList xmlFatura, int indice) {

		Boolean movTitular = true;

		int i;
		for (i = indice; i < xmlFatura.getLength(); i++) {

			// A holder record spans nine fields at offsets 0, 2, …, 16 from DIAMOVIMENTACAO, and
			// SINALVALOR "C" adds a minus to the amount. After the jump of 18, the position holds
			// either another record or an element starting with DESCRICAOTOTALIZACAO, which is
			// followed by the credit and debit totals at +2 and +4.
			if ((xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO")) && (movTitular == true)) {
				Boolean fimMovTitular = false;
				while (fimMovTitular == false) {
					MovimentacaoInternacional movInter = new MovimentacaoInternacional();

					movInter.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();

					movInter.MESMOVIMENTACAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();

					movInter.DESCRICAO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();

					movInter.SINALVALOR = xmlFatura.item(i + 8).getChildNodes().item(0).getNodeValue();

					if (movInter.SINALVALOR.equals("C")) {
						movInter.VALOR = "-" + xmlFatura.item(i + 6).getChildNodes().item(0)
							.getNodeValue();
					} else {
						movInter.VALOR = xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
					}

					movInter.LOCAL = xmlFatura.item(i + 10).getChildNodes().item(0).getNodeValue();

					movInter.DEBITO = xmlFatura.item(i + 12).getChildNodes().item(0).getNodeValue();
					movInter.MOEDALOCAL = xmlFatura.item(i + 14).getChildNodes().item(0).getNodeValue();
					movInter.VALORDEBITO = xmlFatura.item(i + 16).getChildNodes().item(0).getNodeValue();

					fatura.blocoMI.movTitularInter.listaMov.add(movInter);

					i = i + 18;

					// Checking the first child for null covers elements with no content before its
					// name is compared.
					if (xmlFatura.item(i).getChildNodes().item(0) != null
						&& xmlFatura.item(i).getChildNodes().item(0).getNodeName()
						.equals("DESCRICAOTOTALIZACAO")) {
						fimMovTitular = true;
						fatura.blocoMI.movTitularInter.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2)
							.getChildNodes()
							.item(0).getNodeValue();
						fatura.blocoMI.movTitularInter.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4)
							.getChildNodes()
							.item(0).getNodeValue();

						i = i + 4;
					}

				}

			}

			else if (xmlFatura.item(i).getNodeName().equals("NOMEADICIONAL")) {
				// An additional-card group starts with NOMEADICIONAL, with the card number two
				// positions later. Its records begin four positions after the name.
				movTitular = false;
				MovAdicionalInter movAdicionalInter = new MovAdicionalInter();

				movAdicionalInter.NOMEADICIONAL = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
				movAdicionalInter.NUMEROCARTAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
				i = i + 4;

				Boolean fimInclusaoMov = false;

				Boolean ultimoMov = false;
				while (fimInclusaoMov == false) {

					while (ultimoMov == false) {

						MovimentacaoInternacional movInter = new MovimentacaoInternacional();

						// Fields of one record are found by name while stepping two positions at a
						// time until nine have been counted. VALOR looks two positions ahead for a
						// "C" sign. The group ends when the element two positions ahead starts
						// with DESCRICAOTOTALIZACAO.
						int nodePercorridos = 0;
						int tamMovNacional = 9;

						while (nodePercorridos < tamMovNacional) {

							if (xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
								} else {
									movInter.DIAMOVIMENTACAO = "";
								}
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("MESMOVIMENTACAO")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.MESMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
								} else {
									movInter.MESMOVIMENTACAO = "";
								}
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("DESCRICAO")
								&& xmlFatura.item(i).getChildNodes().getLength() == 1) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.DESCRICAO = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
								} else {
									movInter.DESCRICAO = "";
								}
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("SINALVALOR")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.SINALVALOR = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
								} else {
									movInter.SINALVALOR = "";
								}
								nodePercorridos++;
							}

							if (xmlFatura.item(i).getNodeName().equals("VALOR")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									if (xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue().equals("C")) {
										movInter.VALOR = "-" + xmlFatura.item(i).getChildNodes().item(0)
											.getNodeValue();
									} else {
										movInter.VALOR = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
									}
								} else {
									movInter.VALOR = "";
								}
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("LOCAL")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.LOCAL = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
								} else {
									movInter.LOCAL = "";
								}
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("DEBITO")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.DEBITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
								} else {
									movInter.DEBITO = "";
								}
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("MOEDALOCAL")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.MOEDALOCAL = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
								} else {
									movInter.MOEDALOCAL = "";
								}
								nodePercorridos++;
							}

							if (xmlFatura.item(i).getNodeName().equals("VALORDEBITO")) {
								if (xmlFatura.item(i).getChildNodes().item(0) != null) {
									movInter.VALORDEBITO = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
								} else {
									movInter.VALORDEBITO = "";
								}
								nodePercorridos++;
							}

							i = i + 2;

							if (xmlFatura.item(i + 2).getChildNodes().item(0) != null
								&& xmlFatura.item(i + 2).getChildNodes().item(0).getNodeName()
								.equals("DESCRICAOTOTALIZACAO")) {
								ultimoMov = true;
								fimInclusaoMov = true;
							}
						}

						movAdicionalInter.listaMov.add(movInter);

					} // fim do While que Aglomera os movimentos internacionais dentro
					// do adicional

				} // fim do whlie que aglomera os movimentos adicionais

				// The group's credit and debit totals are read two and four positions past the
				// index where the record scan stopped.
				movAdicionalInter.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2).getChildNodes().item(0)
					.getNodeValue();
				movAdicionalInter.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4).getChildNodes().item(0)
					.getNodeValue();

				fatura.blocoMI.listaMovAdcionalInter.add(movAdicionalInter);
				i = i + 4;

			} else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTOCREDITO")) {
				fatura.blocoMI.VALORLANCAMENTOCREDITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
			} else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTODEBITO")) {

				fatura.blocoMI.VALORLANCAMENTODEBITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
				return i;
			}
		}

		return i;
	}

	/**
	 * Same contract as the international parser, but with a five-field record. It also stops at
	 * the next INDMOVIMENTACAO without consuming it, so parseFatura can start the following
	 * section.
	 */
	private int getValoresMovimentacaoNacional(Fatura fatura, NodeList xmlFatura, int indice) {

		Boolean movTitular = true;

		int i;
		for (i = indice; i < xmlFatura.getLength(); i++) {

			// Holder records use fixed offsets (DIAMOVIMENTACAO 0, MESMOVIMENTACAO 2, DESCRICAO 4,
			// VALORCREDITO 6, SINALVALOR 8), so each record spans 10 positions. The amount read
			// first is replaced by the signed value below.
			if ((xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO")) && (movTitular == true)) {
				Boolean fimMovTitular = false;
				while (fimMovTitular == false) {
					MovimentacaoNacional movNacional = new MovimentacaoNacional();

					movNacional.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();

					movNacional.MESMOVIMENTACAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();

					movNacional.DESCRICAO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();

					movNacional.VALORCREDITO = xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();

					movNacional.SINALVALOR = xmlFatura.item(i + 8).getChildNodes().item(0).getNodeValue();

					if (movNacional.SINALVALOR.equals("C")) {
						movNacional.VALORCREDITO = "-"
							+ xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
					} else {
						movNacional.VALORCREDITO = xmlFatura.item(i + 6).getChildNodes().item(0)
							.getNodeValue();
					}

					fatura.blocoMN.movTitularNac.listaMov.add(movNacional);

					i = i + 10;

					if (xmlFatura.item(i).getChildNodes().item(0) != null
						&& xmlFatura.item(i).getChildNodes().item(0).getNodeName()
						.equals("DESCRICAOTOTALIZACAO")) {
						fimMovTitular = true;
						fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2)
							.getChildNodes()
							.item(0).getNodeValue();
						fatura.blocoMN.movTitularNac.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4)
							.getChildNodes()
							.item(0).getNodeValue();

						i = i + 4;
					}

				}

			} else if (xmlFatura.item(i).getNodeName().equals("NOMEADICIONAL")) {

				movTitular = false;

				MovAdicionalNac movAdicionalNac = new MovAdicionalNac();

				movAdicionalNac.NOMEADICIONAL = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
				movAdicionalNac.NUMEROCARTAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
				i = i + 4; // pula para a primeira data

				Boolean fimInclusaoMov = false;

				Boolean ultimoMov = false;
				while (fimInclusaoMov == false) {

					while (ultimoMov == false) {
						// Fields are matched by name in steps of two until five are collected. A
						// DESCRICAO holding a DESCRICAOTOTALIZACAO child ends the group: the
						// counter is forced to 5, i stays on that element, and the unfinished
						// record is dropped by the continue below, after which both loops exit.
						int nodePercorridos = 0;

						int tamMovNacional = 5;

						MovimentacaoNacional movNacional = new MovimentacaoNacional();

						while (nodePercorridos < tamMovNacional) {

							if (xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO")) {
								movNacional.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0)
									.getNodeValue();
								nodePercorridos++;
							}
							if (xmlFatura.item(i).getNodeName().equals("MESMOVIMENTACAO")) {

								movNacional.MESMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0)
									.getNodeValue();
								nodePercorridos++;

							}
							if (xmlFatura.item(i).getNodeName().equals("DESCRICAO")) {

								for (int y = 0; y < xmlFatura.item(i).getChildNodes().getLength(); y++) {

									if (xmlFatura.item(i).getChildNodes().item(y).getNodeName()
										.equals("DESCRICAOTOTALIZACAO")) {
										ultimoMov = true;
										fimInclusaoMov = true;
										nodePercorridos = 5;
										break;
									}
								}

								if (!fimInclusaoMov) {
									movNacional.DESCRICAO = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
									nodePercorridos++;

								}

							}

							if (xmlFatura.item(i).getNodeName().equals("SINALVALOR")) {

								if (xmlFatura != null && xmlFatura.item(i) != null
									&& xmlFatura.item(i).getChildNodes().item(0) != null) {
									movNacional.SINALVALOR = xmlFatura.item(i).getChildNodes().item(0)
										.getNodeValue();
									nodePercorridos++;
								}
							}
							if (xmlFatura.item(i).getNodeName().equals("VALORCREDITO")) {
								// The sign sits two positions after VALORCREDITO. An empty sign
								// element leaves VALORCREDITO unset, but the field still counts
								// toward the five.
								if ((xmlFatura.item(i + 2).getChildNodes()).getLength() > 0) {

									if (xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue()
										.equals("C")) {
										movNacional.VALORCREDITO = "-"
											+ xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
									} else {
										movNacional.VALORCREDITO = xmlFatura.item(i).getChildNodes().item(0)
											.getNodeValue();
									}

								}
								nodePercorridos++;
							}

							if (!(ultimoMov && fimInclusaoMov)) {
								i = i + 2;
							}

						}

						if (ultimoMov && fimInclusaoMov) {
							continue;
						}

						movAdicionalNac.listaMov.add(movNacional);

					} // fim do While que Aglomera os movimentos nacionais dentro
					// do adicional

				} // fim do whlie que aglomera os movimentos adicionais

				// The group totals follow the DESCRICAO that ended it, at +2 and +4.
				movAdicionalNac.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2).getChildNodes().item(0)
					.getNodeValue();
				movAdicionalNac.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4).getChildNodes().item(0)
					.getNodeValue();

				fatura.blocoMN.listaMovAdcionalNac.add(movAdicionalNac);

				i = i + 4;

			} else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTOCREDITO")) {
				fatura.blocoMN.VALORLANCAMENTOCREDITO = xmlFatura.item(i).getChildNodes().item(0)
					.getNodeValue();
			} else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTODEBITO")) {

				fatura.blocoMN.VALORLANCAMENTODEBITO = xmlFatura.item(i).getChildNodes().item(0)
					.getNodeValue();
				return i;
			} else if (xmlFatura.item(i).getNodeName().equals("INDMOVIMENTACAO")) {
				return i;
			}
		}

		return i;
	}

	/**
	 * Copies the text of each known summary tag into fatura.resumoFatura and returns the same
	 * Fatura. The signs of the previous, national and combined totals sit two positions after
	 * their values and are read only when that element has content. Unknown tags are ignored.
	 */
	private Fatura getValoresResumoFatura(Fatura fatura, NodeList listaResumoFatura) {

		for (int i = 0; i < listaResumoFatura.getLength(); i++) {

			if (listaResumoFatura.item(i).getNodeName().equals("VALORFATURAANTERIOR")) {
				fatura.resumoFatura.VALORFATURAANTERIOR = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();

				if (listaResumoFatura.item(i + 2).getChildNodes().getLength() != 0) {
					fatura.resumoFatura.SINAL_VALORFATURAANTERIOR = listaResumoFatura.item(i + 2)
						.getChildNodes()
						.item(0).getNodeValue().toString();
				}

			}

			else if (listaResumoFatura.item(i).getNodeName().equals("VALORCREDITOSEPGTOS")) {
				fatura.resumoFatura.VALORCREDITOSEPGTOS = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();
			}

			else if (listaResumoFatura.item(i).getNodeName().equals("VALORCREDITOSEPGTOS")) {
				fatura.resumoFatura.VALORCREDITOSEPGTOS = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();
			}

			else if (listaResumoFatura.item(i).getNodeName().equals("TOTALFATURANACIONAL")) {
				fatura.resumoFatura.TOTALFATURANACIONAL = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();

				if (listaResumoFatura.item(i + 2).getChildNodes().getLength() != 0) {
					fatura.resumoFatura.SINAL_TOTALFATURANACIONAL = listaResumoFatura.item(i + 2)
						.getChildNodes()
						.item(0).getNodeValue().toString();
				}

			}

			else if (listaResumoFatura.item(i).getNodeName().equals("DATACOTACAODOLAR")) {
				fatura.resumoFatura.DATACOTACAODOLAR = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();
			}

			else if (listaResumoFatura.item(i).getNodeName().equals("DESPESASINTERNACIONAIS")) {
				fatura.resumoFatura.DESPESASINTERNACIONAIS = listaResumoFatura.item(i).getChildNodes()
					.item(0).getNodeValue().toString();
			}

			else if (listaResumoFatura.item(i).getNodeName().equals("VALORDODOLAR")) {
				fatura.resumoFatura.VALORDODOLAR = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();
			}

			else if (listaResumoFatura.item(i).getNodeName().equals("TOTALFATURANACINTER")) {
				fatura.resumoFatura.TOTALFATURANACINTER = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();

				if (listaResumoFatura.item(i + 2).getChildNodes().getLength() != 0) {
					fatura.resumoFatura.SINAL_TOTALFATURANACINTER = listaResumoFatura.item(i + 2)
						.getChildNodes()
						.item(0).getNodeValue().toString();
				}

			}

			else if (listaResumoFatura.item(i).getNodeName().equals("PGTOMINIMO")) {
				fatura.resumoFatura.PGTOMINIMO = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue()
					.toString();
			}

			else if (listaResumoFatura.item(i).getNodeName().equals("VALORDEBITOSDESPESAS")) {
				fatura.resumoFatura.VALORDEBITOSDESPESAS = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();
			} else if (listaResumoFatura.item(i).getNodeName().equals("DESPINTERNACIONAISUS")) {
				fatura.resumoFatura.DESPINTERNACIONAISUS = listaResumoFatura.item(i).getChildNodes().item(0)
					.getNodeValue().toString();
			}

		}

		return fatura;
	}

	/**
	 * Posts id, op and the card complement to the given action path. On failure it returns an
	 * empty string, after logging an IOException or reporting any other exception.
	 */
	public String getTelaPassoA(String id, String op, String action, String complement) {

		String retorno = "";
		final String URL = "https://app.bank.example/" + action;

		try {
			retorno = Http.postIDOPCached(URL, id, op, complement, null);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao obter dados de fatura em passo A", e);
		}

		return retorno;
	}

	/**
	 * Posts only id and op to the given action path to get the card-list screen; on failure it
	 * returns an empty string.
	 */
	public String getTelaILIO(String id, String op, String action) {
		String retorno = "";
		final String URL = "https://app.bank.example/" + action;

		try {
			retorno = Http.postIDOPCached(URL, id, op, null, null);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao obter lista de cart\u00f5es em consulta de fatura", e);
		}

		return retorno;
	}

	/**
	 * Takes ID, OP and ACTION from the MENUUSABILIDADE menu item and posts them. The loop has no
	 * break, so with several matches the last one is used. Returns an empty string on failure.
	 */
	public String getXmlLancamentos() {

		String idUsabilidade = null;
		String opUsabilidade = null;
		String actionUsabilidade = null;

		// ID, OP e ACTION do item MENUUSABILIDADE do menu
		for (int i = 0; i < getLogin().getMenu().getMenus().size(); i++) {
			if (getLogin().getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")) {
				idUsabilidade = getLogin().getMenu().getMenus().get(i).getIds();

				opUsabilidade = getLogin().getMenu().getMenus().get(i).getOp();

				actionUsabilidade = getLogin().getMenu().getMenus().get(i).getAction();
			}
		}

		String retorno = "";
		final String URL = "https://app.bank.example/" + actionUsabilidade;

		try {
			retorno = Http.postIDOPCached(URL, idUsabilidade, opUsabilidade, null, null);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao obter lan\u00e7amentos em consulta de fatura", e);
		}

		return retorno;
	}

	/**
	 * Creates the dialog only when none exists and hides both invoice layouts until setValores
	 * chooses one. The false cancelable argument keeps the dialog up until hideProgress dismisses
	 * it.
	 */
	@Override
	protected void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(ConsultaFaturaNativaActivity.this, null,
							getString(R.string.aguarde), false, false);
						llLancamento.setVisibility(View.INVISIBLE);
						llLancamentoPDF.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						Log.printStackTrace(e);
					}
				}
			}
		});
	}

	/**
	 * Posted to the UI thread, so background code may call it. It acts only on a dialog that is
	 * still showing: it reveals the main layout unless erro is set, then dismisses the dialog and
	 * clears the field so the next show call can create a new one.
	 */
	@Override
	protected void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading != null) {
					if (loading.isShowing()) {

						if (!erro) {
							idMain.setVisibility(View.VISIBLE);
						}

						loading.dismiss();
						loading = null;
					}
				}
			}
		});
	}

	/**
	 * Fetches the card image in the background and puts it on the screen and in the header. Before
	 * the download, onPreExecute passes the still-null bitmap with false to the header. After a
	 * failed download, null goes to both views.
	 */
	class DownloadImg extends AsyncTask<String, String, Bitmap> {

		Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			headerFragment.setHeaderCardImage(bitmap, false);

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			try {
				bitmap = Utils.getImageFromWebConsultaLancamentos(params[0], getApplicationContext());
			} catch (IOException e) {
				Log.printStackTrace(e);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imagemCartao.setImageBitmap(result);

			progressBarCartao.setVisibility(View.GONE);
			imagemCartao.setVisibility(View.VISIBLE);

			headerFragment.adjustHeaderCardImageForLancamentos();
			headerFragment.setHeaderCardImage(result, true);

		}
	}

	/**
	 * Sends a HEAD request to urlLancamentoPDF and starts DownloadPDF only when a Content-Type
	 * header equals application/pdf exactly; otherwise it shows the not-available alert. A value
	 * with parameters such as a charset does not match. The client's connections are shut down in
	 * every case.
	 */
	class ShowPdf extends AsyncTask<Object, Object, Object> {

		@Override
		protected Void doInBackground(Object... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpHead httphead = new HttpHead(urlLancamentoPDF);

				HttpResponse response2 = httpclient.execute(httphead);
				Header[] headers = response2.getAllHeaders();

				boolean findPdf = false;

				for (Header h : headers) {
					if ("Content-Type".equals(h.getName()) && "application/pdf".equals(h.getValue())) {
						findPdf = true;
					}

				}
				if (findPdf) {
					new DownloadPDF(urlLancamentoPDF, nomeArquivoPDF).execute();

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
							builder.setMessage(getString(R.string.fatura_nao_disponivel)).setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										hideProgress();
									}
								});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}

			} catch (Exception e) {
				Log.printStackTrace(e);
				hideProgress();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return null;
		}

	}

	/**
	 * Downloads the PDF into the public Downloads directory under nomePdf, replacing any file with
	 * that name, then offers to share or open it. Connect and read timeouts are 20 seconds each.
	 */
	class DownloadPDF extends AsyncTask<Void, Void, Boolean> {

		private final File directory;
		private String nomePdf;
		private String url;
		private boolean timeOut = false;

		public DownloadPDF(String url, String nomePdf) {
			this.url = url;
			this.nomePdf = nomePdf;
			this.directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			HttpURLConnection connection = null;
			URL pdfURL = null;
			InputStream input = null;
			FileOutputStream out = null;

			try {
				pdfURL = new URL(this.url);

				connection = (HttpURLConnection) pdfURL.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);

				connection.setConnectTimeout(20000);
				connection.setReadTimeout(20000);

				connection.connect();

				out = new FileOutputStream(new File(this.directory, nomePdf));

				input = connection.getInputStream();

				byte[] buffer = new byte[1024];

				int len;

				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				while ((len = input.read(buffer)) > 0) {

					out.write(buffer, 0, len);
				}

				hideProgress();

				return true;
			} catch (SocketTimeoutException e) {
				// A timeout shows its own alert and sets timeOut, so onPostExecute does not show a
				// second one. The method then reaches the final return false.
				Log.printStackTrace(e);

				timeOut = true;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
						builder.setMessage(getString(R.string.time_out)).setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									hideProgress();
								}
							});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});

			} catch (Exception e) {
				Log.printStackTrace(e);

				return false;
			} finally {

				try {
					out.close();
				} catch (Exception e) {
					Log.printStackTrace(e);
				}

				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
				}

				if (connection != null) {
					connection.disconnect();
				}

			}

			return false;
		}

		/**
		 * On success, asks whether to share or view the file. On any failure other than a timeout,
		 * shows the not-available alert. hideProgress runs at the end in every case, so the
		 * progress dialog is already gone while these alerts are open.
		 */
		@Override
		protected void onPostExecute(Boolean success) {

			if (success) {
				try {

					final AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
					builder.setMessage("Deseja compartilhar ou visualizar esta fatura?").setCancelable(true)
						.setPositiveButton("Compartilhar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								hideProgress();
								compartilharPdf();
							}
						}).setNegativeButton("Visualizar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								hideProgress();
								visualizarPdf();

							}
						});
					AlertDialog alert = builder.create();

					alert.show();
				} catch (ActivityNotFoundException e2) {

					AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
					builder.setMessage(getString(R.string.semLeitorPdfInstalado)).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								hideProgress();
							}
						});
					AlertDialog alert = builder.create();

					alert.show();

				}

			} else {

				if (!timeOut) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
					builder.setMessage(getString(R.string.fatura_nao_disponivel)).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								hideProgress();
							}
						});
					AlertDialog alert = builder.create();

					alert.show();
				}

			}

			hideProgress();
		}

		/**
		 * Shares the saved file through the system chooser as application/pdf using a file Uri.
		 * Without a matching app, an alert is shown.
		 */
		private void compartilharPdf() {

			try {

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);

				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(directory, nomePdf)));

				shareIntent.setType("application/pdf");

				startActivity(Intent.createChooser(shareIntent, "Compartilhar com..."));
			} catch (ActivityNotFoundException e2) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
				builder.setMessage(getString(R.string.semLeitorPdfInstalado)).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							hideProgress();
						}
					});
				AlertDialog alert = builder.create();

				alert.show();

			}
		}

		/**
		 * Opens the saved file in a PDF viewer. FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of
		 * the back stack once the user leaves it. Without a viewer, an alert is shown.
		 */
		private void visualizarPdf() {

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(Uri.fromFile(new File(directory, nomePdf)), "application/pdf");

				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				startActivity(intent);
			} catch (ActivityNotFoundException e2) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaFaturaNativaActivity.this);
				builder.setMessage(getString(R.string.semLeitorPdfInstalado)).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							hideProgress();
						}
					});
				AlertDialog alert = builder.create();

				alert.show();

			}
		}

	}

	/**
	 * Stores the additional card's final, image path, due day (DATAFATURA before the first slash)
	 * and name in preferences, and marks the login as additional. When the caller enabled
	 * remembering and the screen was not opened from account data, the card is also added to the
	 * saved list and stored as the last card.
	 */
	public void setUltimoCartaoLogado() {

		PrefUtils.setString(this, "CHAVE_CARTAO", mFinalcartao);
		PrefUtils.setString(this, "CHAVE_IMAGEM", mUrl);
		PrefUtils.setString(this, "CHAVE_DATA", fatura.DATAFATURA.split("/")[0]);
		PrefUtils.setString(this, "CHAVE_NOME", mNomeCartao);

		PrefUtils.setBoolean(this, "CHAVE_ADICIONAL", true);

		Boolean lembrarAtivado = getIntent().getBooleanExtra(EXTRA_LEMBRAR_ATIVADO, false);
		Boolean isOnDataAccount = getIntent().getBooleanExtra(EXTRA_IS_ON_DATA_ACCOUNT, false);

		if (!isOnDataAccount && lembrarAtivado) {
			this.saveCard(mNomeCartao, mFinalcartao, mUrl);
			this.saveLastCard(mNomeCartao, mFinalcartao, mUrl);
		}

	}

	/**
	 * Appends the card as a JSON object to the saved-cards array in preferences unless an entry
	 * with the same cardNumber already exists. The array is written back even when nothing was
	 * added. A JSON error while reading the list stops the method before anything is saved.
	 */
	private void saveCard(String firstName, String cardNumber, String cardURL) {
		Log.i("TAG", "saveCard(String firstName, String cardNumber, String cardURL)");

		JSONObject novoCartao = new JSONObject();
		try {
			novoCartao.put("firstName", firstName);
			novoCartao.put("cardNumber", cardNumber);
			novoCartao.put("cardURL", cardURL);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONArray savedCards;
		try {
			// An empty saved list takes the new card directly, without the duplicate check.
			savedCards = new JSONArray(PrefUtils.getCards(getBaseContext()));

			if (savedCards.length() == 0) {
				savedCards.put(novoCartao);
			} else {
				boolean cartaoJaSalvo = false;
				JSONObject savedCard;
				for (int i = 0; i < savedCards.length(); i++) {
					savedCard = savedCards.getJSONObject(i);
					String cartaoSalvo = savedCard.getString("cardNumber");

					if (cartaoSalvo != null && cartaoSalvo.length() == 4) {
						if (cartaoSalvo.equals(novoCartao.getString("cardNumber"))) {
							cartaoJaSalvo = true;
						}
					} else {
						if (savedCard.getString("cardNumber").equals(novoCartao.getString("cardNumber"))) {
							cartaoJaSalvo = true;
						}
					}
				}

				// adiciona o cartao apenas uma vez, se ainda nao estiver salvo
				if (!cartaoJaSalvo) {
					savedCards.put(novoCartao);
				}
			}

			PrefUtils.saveCardsList(getBaseContext(), savedCards.toString());

			android.util.Log.i("Itau", savedCards.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the stored last card with a JSON object of name, card number and image path.
	 */
	private void saveLastCard(String firstName, String cardNumber, String cardURL) {
		Log.i("TAG", "saveLastCard(String firstName, String cardNumber, String cardURL)");

		JSONObject lastCard = new JSONObject();
		try {
			lastCard.put("firstName", firstName);
			lastCard.put("cardNumber", cardNumber);
			lastCard.put("cardURL", cardURL);
			PrefUtils.saveLastCard(getBaseContext(), lastCard.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the PDF layout as a message area: it sets the no-detail text in black, hides the
	 * continue button and shows the layout.
	 */
	private void showAlertAdicionalSemLancamentos() {


		((TextView) findViewById(R.id.faturaSuperiores)).setText(R.string.seus_lan_amento_detalhados_n_o_est_o_disponiveis_para_esse_periodo_);
		((TextView) findViewById(R.id.faturaSuperiores)).setTextColor(Color.BLACK);
		((LinearLayout) findViewById(R.id.btnContinuarPDF)).setVisibility(View.GONE);
		llLancamentoPDF.setVisibility(View.VISIBLE);

	}

	/**
	 * Adapter for the drop-down card list. It holds the same cardsListModels instance, so row
	 * positions match posicaoCartaoSelecionado.
	 */
	private class CardsListAdapter extends BaseAdapter {

		private ArrayList<CardsListModel> arCartoesFullText;

		private class ViewHolder {
			TextView cardsName;
			TextView cardFinalNum;
		}

		private LayoutInflater inflater = LayoutInflater.from(getBaseContext());

		public CardsListAdapter(ArrayList<CardsListModel> arCartoesFullText) {
			this.arCartoesFullText = arCartoesFullText;
		}

		@Override
		public int getCount() {
			return arCartoesFullText.size();
		}

		@Override
		public Object getItem(int position) {
			return arCartoesFullText.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag. Spaces in the name become non-breaking
		 * spaces, so the name stays on one line where it fits. For one brand flag of
		 * ApplicationGeral, the name also passes through ajustarNomeCartao.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.row_logged_cards_list, null);

				viewHolder.cardsName = (TextView) convertView.findViewById(R.id.txvCardName);
				viewHolder.cardFinalNum = (TextView) convertView.findViewById(R.id.txvCardNumber);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (ApplicationGeral.getInstance().isHipercard()) {
				viewHolder.cardsName.setText(ajustarNomeCartao(arCartoesFullText.get(position).getCardName().trim()
					.replace(" ", "\u00a0")));
			} else {
				viewHolder.cardsName.setText(
					arCartoesFullText.get(position).getCardName().trim().replace(" ", "\u00a0"));
			}

			viewHolder.cardFinalNum.setText(" final " + arCartoesFullText.get(position)
				.getCardFinalNumber());

			return convertView;

		}

	}

}
