/*
 * Shows a card statement screen. GetLancamentos follows links from an initial menu XML to a card
 * list document and then to a per-card screen, and saves the action, id and op that
 * PreencherTelaLancamento posts with the chosen date. parseFatura turns the reply into the shared
 * fatura, and setValores renders either its summary and its national and international entries, or
 * a PDF download button. Changing the card or date through the header list or either spinner
 * resets the access-mode flags and reruns GetLancamentos. The selected card and date indices, the
 * progress dialog and the erro flag are fields that tasks and UI callbacks share.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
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
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements the header callback so taps on the shared header toggle the card list. The fields
 * below hold the views, the parallel lists built from the service XML, and the selection state
 * that each reload reads and rewrites.
 */
public class ConsultaLancamentosActivity extends BaseMenuDrawerActivity implements FragmentHeaderHomeLogada.HomeHeaderInterface{

    //Parametros Intent
    public final static String EXTRA_LEMBRAR_ATIVADO = "lembrarAtivado";
    /**
     * Read only to test whether a card index was passed. Any value other than -1 marks the access
     * as coming from another screen; the index itself is not used.
     */
    public final static String EXTRA_INDICECARTAOSELECIONADO_NAME = "indicecartaoselecionado";
    public final static String EXTRA_OP_NAME = "op";
    public final static String EXTRA_ID_NAME = "id";
    /**
     * When this extra is true, setUltimoCartaoLogado skips the saved card list and the last-card
     * record, even if remembering is enabled.
     */
    public final static String EXTRA_IS_ON_DATA_ACCOUNT = "isOnDataAccount";

    private final static String TAG = ConsultaLancamentosActivity.class.getSimpleName();

    /**
     * Static, so these views, the header fragment and the visibility flag are shared by every
     * instance. onCreate rebinds them each time, and onStop clears cardListShowing.
     */
    private static LinearLayout lrlHomeCardsListContainer;
    private static ListView ltvHomeCardsList;
    /**
     * Mirrors whether the card list overlay is visible. It becomes true only when the show
     * animation ends, and false when the hide animation ends or the activity stops.
     */
    private static Boolean cardListShowing = false;

    private TextView dolarDataLabel;
    private TextView tipoFatura;
    /**
     * arrayCartoes, enderecoImagemCartoes and cardsListModels are parallel: index n in each
     * describes the nth CARTAO element read, which is what posicaoCartaoSelecionado points at.
     */
    public ArrayList<String> arrayCartoes;
    public ArrayList<String> enderecoImagemCartoes;
    /**
     * arrayDataLancamentosSpinner holds the labels, valoresDatasLancamentos the values posted to
     * the statement service, and nomesPDFs the digits used in PDF file names. All three are
     * parallel and indexed by posicaoLancamentoSelecionado.
     */
    public ArrayList<String> arrayDataLancamentosSpinner;
    public ArrayList<String> valoresDatasLancamentos;
    public ArrayList<String> nomesPDFs;
    /**
     * Single progress dialog shared by all loading paths. The show methods create it only while it
     * is null, and hideProgress dismisses it and sets it back to null, so at most one dialog is
     * shown at a time.
     */
    private ProgressDialog loading;
    private Spinner cartoesSpinner;
    private Spinner dataLancamentosSpinner;
    private LinearLayout idMain;
    private ProgressBar progressBarCartao;
    /**
     * Card list document. GetLancamentos writes it in the background, and it is read again on the
     * UI thread when the card spinner is built.
     */
    private Document docTelaIlio;

    private static FragmentHeaderHomeLogada headerFragment;
    private static ScrollView ScrollView1;

    /**
     * Access-mode flags. Each setter turns exactly one on and the other two off, and
     * getValorComplement uses them to decide which card's value to send to the per-card screen.
     */
    private boolean acessoPorSpinner;
    private boolean acessoPorMenuLateral;
    private boolean acessoPorOutraTela;

    private ImageView imagemCartao = null;
    private TextView titular = null;
    private TextView vencimento = null;
    private TextView totalLancamentosAnteriores = null;
    private TextView totalNacional = null;
    private TextView totalInternacional = null;
    private TextView dolarData = null;
    private TextView totalLancamentoAtuais = null;
    private TextView pagamentoMinimo = null;
    //Layout Pdf
    private LinearLayout llLancamentoPDF;
    //Fatura
    private Fatura fatura = new Fatura();

    /**
     * Index of the chosen card in the parallel card lists. The complement methods may overwrite it
     * with the card the service marks as logged in, the card matching the current final digits, or
     * card 0.
     */
    private int posicaoCartaoSelecionado;
    /**
     * Index of the chosen statement date: 0 is the next statement, 1 the current one, 2 the
     * previous one when the service sends it, and higher values are past months offered only as
     * PDF.
     */
    private int posicaoLancamentoSelecionado = 0;
    /**
     * Action, op and id taken from the per-card screen's first LINK. PreencherTelaLancamento posts
     * them with the chosen date to fetch the statement.
     */
    private String opTelaA = "";
    private String actionTelaA = "";
    private String idTelaA = "";
    private String urlImagemCartao;

    /**
     * Set by parseFatura. It is non-null when the statement reply carries only a message and a PDF
     * address, and null when the reply carries the itemized statement.
     */
    private String urlLancamentoPDF = null;
    /**
     * File name for the downloaded PDF. It is rebuilt from a brand prefix and a nomesPDFs entry
     * whenever the card or the date changes.
     */
    private String nomeArquivoPDF = null;
    private LinearLayout llLancamento;

    /**
     * Next free slot in the card arrays. It is reset to 0 before each card list is parsed, so it
     * always equals the arrays' current size.
     */
    private int indiceArray = 0;

    /**
     * Set by any failure while loading or parsing, and reset at the start of each GetLancamentos
     * run. While it is true, hideProgress leaves the main layout hidden.
     */
    private boolean erro = false;


        /**
     * called when the header is clicked
     *
     * @param isShowing current card list state
     */
    @Override
    public void onHeaderClick(Boolean isShowing) {
        // isShowing is the header's current state, so true closes the list and false opens it.
        animateCardsList(isShowing);

    }

    /**
     * check for card changes on card list
     *
     * @return AdapterView.onItemClickListener listener
     */
    private AdapterView.OnItemClickListener onListItemClickEvent() {
        // Choosing the card already shown only closes the list. Choosing another card logs an
        // analytics event, checks the session, and reloads everything for that card starting at
        // the next statement.
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                //if card is diffent from current card eg: return true
                if (posicaoCartaoSelecionado != position) {
                    // Analytics GA
                    EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
                    easyTracker.send(MapBuilder.createEvent("ui_action", // Event category (required)
                            "button_press", // Event action (required)
                            "ConsultaLançamentos_TrocarData", // Event label
                            null) // Event value
                            .build());

                    // An expired session sends the user to login instead of reloading.
                    if (ApplicationGeral.serviceSessionHasExpired()) {
                        acessarLogin();

                    } else {

                        // The PDF name uses nomesPDFs index 0, the next-statement entry, because
                        // the date selection is reset to 0 just below. The prefix depends on which
                        // brand flag ApplicationGeral reports.
                        if (ApplicationGeral.getInstance().isCredicard()) {
                            nomeArquivoPDF = "credicard" + nomesPDFs.get(0) + ".pdf";
                        } else if (ApplicationGeral.getInstance().isNorlevik()) {
                            nomeArquivoPDF = "norlevik_" + nomesPDFs.get(0) + ".pdf";
                        } else {
                            nomeArquivoPDF = "hipercard_" + nomesPDFs.get(0) + ".pdf";
                        }

                        //get the right card final number
                        SingletonLogin.getInstance()
                                .setFinalCartaoAtual("final " + cardsListModels.get(position).getCardFinalNumber());

                        //actual card
                        posicaoCartaoSelecionado = position;

                        //go to the first statement of the list
                        posicaoLancamentoSelecionado = 0;
                        // Marks the reload as spinner-driven, so getValorComplement picks the card
                        // at posicaoCartaoSelecionado rather than the logged-in card or the
                        // intent's card.
                        setAcessoPorSpinner();

                        showProgress();

                        //service request
                        new GetLancamentos().execute("");

                    }

                } else {
                    // Same card: the header flips its sign to closed and the list is hidden.
                    headerFragment.animateCardsListSign(true);
                    animateCardsList(true);
                }
            }
        };
    }

    /**
     * animate the card list
     *
     * @param isShowing true to hide, false to show it
     */
    private void animateCardsList(Boolean isShowing) {

        // true hides the list. It stays visible while the animation runs and becomes INVISIBLE,
        // with the flag cleared, only when the animation ends.
        if (isShowing) {

            Animation anim_hide_balloon;
            anim_hide_balloon = AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_error_message);
            anim_hide_balloon.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lrlHomeCardsListContainer.setVisibility(View.INVISIBLE);
                    cardListShowing = false;
                }
            });

            // Clearing first cancels an animation still running from a previous toggle, so the new
            // one starts from a clean state.
            lrlHomeCardsListContainer.clearAnimation();
            lrlHomeCardsListContainer.startAnimation(anim_hide_balloon);

        } else {

            // false shows the list. It becomes VISIBLE as soon as the animation starts so the
            // animation can be seen, and the flag turns true only at the end.
            Animation anim_show_balloon;
            anim_show_balloon = AnimationUtils.loadAnimation(getBaseContext(), R.anim.show_error_message_animation);
            anim_show_balloon.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    lrlHomeCardsListContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cardListShowing = true;
                }
            });
            lrlHomeCardsListContainer.clearAnimation();
            lrlHomeCardsListContainer.startAnimation(anim_show_balloon);
        }
    }

    /**
     * closes the card list when the content is touched
     *
     * @return View.OnTouchListener listener
     */
    private View.OnTouchListener closeCardsList() {
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls while an
        // open card list is being closed.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cardListShowing) {
                    headerFragment.animateCardsListSign(true);
                    animateCardsList(true);
                }
                return false;
            }
        };
    }

    /**
     * Inflates the statement layout into the drawer activity's content frame, binds the views and
     * hides the main content until data arrives. It then starts the first load, or sends the user
     * to login when they are not logged in or the session has expired.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("ITAU", "[Activity] Consulta de Lancamentos");
        setContentView(R.layout.menulateral_activity);
        // The first load always counts as coming from the side menu. getValorComplement later
        // checks the intent extra and may switch to another-screen mode.
        setAcessoPorMenuLateral();

        View v = LayoutInflater.from(this).inflate(R.layout.layout_consultalancamento, null, false);
        ViewGroup root = (ViewGroup) findViewById(R.id.content_frame);

        root.addView(v);

        //card list container
        lrlHomeCardsListContainer = (LinearLayout) findViewById(R.id.lrlHomeCardsListContainer);

        //card list
        ltvHomeCardsList = (ListView) findViewById(R.id.ltvHomeCardsList);

        //header fragment
        headerFragment = (FragmentHeaderHomeLogada) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);

        //interaction
        ltvHomeCardsList.setOnItemClickListener(onListItemClickEvent());

        // Scroll
        ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
        ScrollView1.setOnTouchListener(closeCardsList());

        idMain = (LinearLayout) findViewById(R.id.idmainLancamentos);
        // Stays invisible until hideProgress runs while erro is false.
        idMain.setVisibility(View.INVISIBLE);

        titular = (TextView) findViewById(R.id.titular_value);
        vencimento = (TextView) findViewById(R.id.dataVencimento);
        imagemCartao = (ImageView) findViewById(R.id.imagem_cartao);
        tipoFatura = (TextView) findViewById(R.id.tipoFatura);

        progressBarCartao = (ProgressBar) findViewById(R.id.progressCartao);

        // For an additional card, the holder label shows the additional-card text instead.
        if (isCartaoAdicional()) {
            TextView labelTitular = (TextView) findViewById(R.id.labelTitular);
            labelTitular.setText(R.string.adicional);
        }

        llLancamento = (LinearLayout) findViewById(R.id.lllancamento);
        llLancamentoPDF = (LinearLayout) findViewById(R.id.lllancamentoPDF);

        totalLancamentosAnteriores = (TextView) findViewById(R.id.total_dos_lancamentos_anteriores);
        totalNacional = (TextView) findViewById(R.id.total_nacional);
        totalInternacional = (TextView) findViewById(R.id.total_internacional);
        dolarDataLabel = (TextView) findViewById(R.id.dolar_em_data_label);
        dolarData = (TextView) findViewById(R.id.dolar_em_data);
        totalLancamentoAtuais = (TextView) findViewById(R.id.total_dos_lancamento_atuais);
        pagamentoMinimo = (TextView) findViewById(R.id.pagamento_minimo);

        // Shown before the fetch and dismissed by hideProgress when loading finishes or fails.
        this.showProgress();

        getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos));

        // Login is required before any service call. Otherwise the load starts and the screen view
        // is reported to analytics.
        if (!Utils.isLogado(SingletonLogin.getInstance())
                || ApplicationGeral.serviceSessionHasExpired()) {
            acessarLogin();
        } else {
            new GetLancamentos().execute("");
            sendInformationToGoogleAnalytics();
        }
    }

    /**
     * Opens the login screen with request code 0 and a slide-from-top transition. This screen is
     * not finished, so it stays in the back stack.
     */
    protected void acessarLogin() {
        Intent it = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(it, 0);
        this.overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
    }

    /**
     * Google Analytics
     */
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with activityStop in onStop, so the analytics library sees both the start and the
        // stop of this screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);

        //garantee is close when activity is stopped
        cardListShowing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any visible progress dialog when the screen leaves the foreground.
        if (loading != null)
            loading.dismiss();
    }

    @Override
    public void onRestart() {
        // When the screen returns with no login singleton, the user is sent to login and this
        // screen closes. Any exception during the check also closes it.
        super.onRestart();
        try {
            SingletonLogin sl = SingletonLogin.getInstance();
            // Esta é a classe de token está null
            if (sl == null) {
                Intent it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(it, 0);
                finish();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setMainScreen(false);

        // Adwords report
        AdWordsUtils.reportWithConversionId(this.getApplicationContext(), "ConsultaLancamentoActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared dialog reference so it does not outlive the destroyed activity.
        if (loading != null) {
            hideProgress();
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Wraps any failure to get the login singleton in an IllegalStateException, so callers deal
     * with one exception type instead of a null check.
     */
    private SingletonLogin getLogin() {
        try {
            return SingletonLogin.getInstance();
        } catch (Exception e) {
            Log.printStackTrace(e);
            throw new IllegalStateException("Singleton Login Não configurado corretamente!!");
        }
    }

    private SingletonMenu getMenuLateral() {
        return SingletonMenu.getInstance();
    }

    /**
     * Checks the launching intent for a card index. Any value other than -1 switches the access
     * mode to another-screen; otherwise only that flag is cleared. Calling this therefore also
     * changes the shared flags.
     */
    private boolean isAcessoPorOutraTela() {

        int indiceCartaoSelecionado = getIntent().getIntExtra(EXTRA_INDICECARTAOSELECIONADO_NAME, -1);
        if (indiceCartaoSelecionado != -1) {
            setAcessoPorOutraTela();
        } else {
            acessoPorOutraTela = false;
        }

        return acessoPorOutraTela;
    }

    /**
     * Returns the first menu entry whose mod is SAIR, or null when none matches.
     */
    private ItemLinkHelper getSairLink() {
        int numeroItensNoMenu = getLogin().getMenu().getMenus().size();
        for (int i = 0; i < numeroItensNoMenu; i++) {
            ItemLinkHelper helper = getLogin().getMenu().getMenus().get(i);
            if (helper.getMod().equals("SAIR")) {
                return helper;
            }
        }
        return null;
    }

    /**
     * Same lookup for MENUUSABILIDADE. It returns the first match, while getXmlLancamentos keeps
     * the last one.
     */
    private ItemLinkHelper getUsabilidadeLink() {
        int numeroItensNoMenu = getLogin().getMenu().getMenus().size();
        for (int i = 0; i < numeroItensNoMenu; i++) {
            ItemLinkHelper helper = getLogin().getMenu().getMenus().get(i);
            if (helper.getMod().equals("MENUUSABILIDADE")) {
                return helper;
            }
        }
        return null;
    }

    private void sendInformationToGoogleAnalytics() {
        HashMap<String, String> param = new HashMap<String, String>();
        // '&cd' is the screen-name field key used by the analytics library.
        param.put("&cd", "Consula Lançamentos");
        GoogleAnalyticsUtils.sendTracker(param, this);
    }

    /**
     * Cria a lista de cartões que aparecem no header
     *
     * @param docTelaIlio
     */
    private void setSpinnerCartoes(Document docTelaIlio) throws Exception {

        // Recreates the three parallel card lists, fills them from the children of the first
        // CARTOES element, and binds the spinner and header list. A CARTOES element that is
        // missing or empty ends in an exception, which GetLancamentos.onPostExecute reports.
        arrayCartoes = new ArrayList<String>();
        enderecoImagemCartoes = new ArrayList<String>();
        cardsListModels = new ArrayList<>();

        NodeList listaCartoesNode = docTelaIlio
                .getElementsByTagName("CARTOES").item(0).getChildNodes();

        // A CARTOES element with no children is treated as a failed load.
        if (listaCartoesNode.getLength() <= 0) {
            throw new Exception("listaCartoesNode.getLength() == 0");
        }

        /**
         * Econtra o valor nas nodes da lista de cartoes
         */
        setArrayCartoesEImagens(listaCartoesNode);

        // preencher Spinner com arrays
        preencherSpinnerComArrays();
    }

    /**
     * Binds cardsListModels to the header list and arrayCartoes to the card spinner, and restores
     * posicaoCartaoSelecionado as the selection. Exceptions here are only logged.
     */
    private void preencherSpinnerComArrays() {
        try {
            //set the adapter to the list
            CardsListAdapter cardsListAdapter = new CardsListAdapter(cardsListModels);
            ltvHomeCardsList.setAdapter(cardsListAdapter);

            // The header reacts to taps only when there is more than one card to choose from.
            if (cardsListModels.size() > 1) {
                headerFragment.setHeaderInteraction(true);
            } else {
                headerFragment.setHeaderInteraction(false);
            }

            ArrayAdapter<String> cartoesAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    R.layout.spinnerlayout, arrayCartoes);
            cartoesAdapter
                    .setDropDownViewResource(R.layout.layout_dropdown);

            cartoesSpinner = (Spinner) findViewById(R.id.bandeiracartao);
            cartoesSpinner.setAdapter(cartoesAdapter);
            cartoesSpinner.setSelection(posicaoCartaoSelecionado);
            cartoesSpinner.setClickable(true);

            cartoesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Android reports an initial selection when the adapter is attached. The first
                // callback (count 0) is therefore ignored, and only later selections reload the
                // screen.
                int count = 0;

                public void onItemSelected(AdapterView<?> list, View view, int position,
                        long id) {

                    // Analytics GA
                    EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
                    easyTracker.send(MapBuilder.createEvent("ui_action", // Event category (required)
                            "button_press", // Event action (required)
                            "ConsultaLançamentos_TrocarCartão", // Event label
                            null) // Event value
                            .build());

                    if (ApplicationGeral.serviceSessionHasExpired()) {
                        acessarLogin();
                    } else {
                        if (count >= 1) {
                            cartoesSpinner.setSelection(position);
                            posicaoCartaoSelecionado = position;
                            posicaoLancamentoSelecionado = 0;
                            // Here the current-card value is the full spinner label: the name,
                            // then ' - final ', then the digits. The header list instead stores
                            // 'final ' plus the digits.
                            SingletonLogin.getInstance().setFinalCartaoAtual(arrayCartoes.get(position));
                            setAcessoPorSpinner();
                            // This progress variant also hides the main layout while the new card
                            // loads.
                            showProgressTrocarCartao();
                            new GetLancamentos().execute("");
                        }
                        count++;
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }
    }

    /**
     * After each of these three setters, exactly one access flag is true.
     */
    protected void setAcessoPorSpinner() {
        this.acessoPorSpinner = true;
        this.acessoPorMenuLateral = false;
        this.acessoPorOutraTela = false;
    }

    protected void setAcessoPorMenuLateral() {
        this.acessoPorSpinner = false;
        this.acessoPorMenuLateral = true;
        this.acessoPorOutraTela = false;
    }

    protected void setAcessoPorOutraTela() {
        this.acessoPorSpinner = false;
        this.acessoPorMenuLateral = false;
        this.acessoPorOutraTela = true;
    }

    /**
     * Posted to the UI thread. It shows the shared dialog and hides the main content and both
     * statement layouts, and it does nothing while a dialog reference already exists.
     */
    protected void showProgressTrocarCartao() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    try {
                        loading = android.app.ProgressDialog.show(ConsultaLancamentosActivity.this, null,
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

    //array to save formated card names
    private ArrayList<CardsListModel> cardsListModels;

    /**
     * adapter inner class to format card list for view
     */
    private class CardsListAdapter extends BaseAdapter {
        /**
         * Keeps a reference to the list it is given; getCount and getView read that list directly.
         */
        private ArrayList<CardsListModel> arCartoesFullText;

        public CardsListAdapter(ArrayList<CardsListModel> arCartoesFullText) {
            this.arCartoesFullText = arCartoesFullText;
        }

        private LayoutInflater inflater = LayoutInflater.from(getBaseContext());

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
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // View holder pattern: a new row is inflated and its two text views are cached in the
            // tag, while recycled rows reuse the cached views.
            if (convertView == null) {

                viewHolder = new ViewHolder();

                /** Inflate the layout for each list row **/
                convertView = inflater.inflate(R.layout.row_logged_cards_list, null);

                viewHolder.cardsName = (TextView) convertView.findViewById(R.id.txvCardName);
                viewHolder.cardFinalNum = (TextView) convertView.findViewById(R.id.txvCardNumber);

                /** Store the holder with the view. **/
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The name is trimmed and every space becomes a non-breaking space, so the name is not
            // broken across lines at its spaces.
            viewHolder.cardsName.setText(arCartoesFullText.get(position).getCardName().trim()
                    .replace(" ", "\u00a0"));
            // The leading space separates the digits from the name; a final number of 1234 gives '
            // final 1234'.
            viewHolder.cardFinalNum.setText(" final " + arCartoesFullText.get(position)
                    .getCardFinalNumber());

            return convertView;
        }

        private class ViewHolder {
            TextView cardsName;
            TextView cardFinalNum;
        }

    }

    /**
     * Encontra o valor de cada node
     *
     * @param listaCartoesNode
     */
    private void setArrayCartoesEImagens(NodeList listaCartoesNode) throws Exception {

        // Restarting at 0 keeps the arrays aligned with the fresh lists that setSpinnerCartoes has
        // just created.
        indiceArray = 0;
        // Nodes not named CARTAO, such as whitespace text between elements, are skipped. Each
        // CARTAO yields one entry, and a CARTAO with no children throws.
        for (int i = 0; i < listaCartoesNode.getLength(); i++) {
            if (listaCartoesNode.item(i).getNodeName().equals("CARTAO")) {

                Element cartaoElement = (Element) listaCartoesNode.item(i);
                NodeList dataCartaoNode = cartaoElement.getChildNodes();

                if (dataCartaoNode.getLength() <= 0) {
                    throw new Exception(
                            "cartaoElement.getChildNodes().getLength() == 0");
                }

                preencherDadosCartao(dataCartaoNode);

            }
        }

    }

    /**
     * Reads NOMECARTAO, FINALCARTAO and IMG_CARTAO from one card's children into a CardsListModel.
     * It then appends the model, the adjusted name with its final digits, and the adjusted image
     * name to the parallel lists.
     */
    private void preencherDadosCartao(NodeList dataCartaoNode) {
        String nomecartao = null;
        String finalcartao = null;
        String imagemCartao = null;
        CardsListModel model = new CardsListModel();

        // For an additional card only odd child indices are read. The loop starts at 1 and
        // advances by 2 per pass (the extra y++ plus the loop's own), which lands on the element
        // children when they alternate with text nodes.
        if (isCartaoAdicional()) {
            for (int y = 1; y < dataCartaoNode.getLength(); y++) {
                String nodeName = dataCartaoNode.item(y).getNodeName();
                String nodeValue = dataCartaoNode.item(y).getChildNodes()
                        .item(0).getNodeValue();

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
                y++;
            }
        } else {
            // Here every child index is read in turn.
            for (int y = 0; y < dataCartaoNode.getLength(); y++) {
                String nodeName = dataCartaoNode.item(y).getNodeName();
                String nodeValue = dataCartaoNode.item(y).getChildNodes()
                        .item(0).getNodeValue();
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
        // The adjusted name ends with a space. NOMECARTAO 'MEU CARTAO' with final 1234 therefore
        // gives a spinner entry whose name part is followed by a space and then ' - final 1234'.
        String nomeCartaoAjustado = ajustarNomeCartao(nomecartao);

        String nomeImagem = ajustarNomeImagem(imagemCartao);
        cardsListModels.add(model);
        // Adding at indiceArray, which equals the current size here, is an append that keeps index
        // n tied to the nth CARTAO.
        arrayCartoes.add(indiceArray,
                nomeCartaoAjustado + " - final " + finalcartao);
        enderecoImagemCartoes.add(indiceArray, nomeImagem);
        indiceArray++;
    }

    /**
     * Retorna o nome da imagem do cartão sem o caminho "/imagens/"
     *
     * @param imagemCartao
     * @return nome da imagem
     */
    private String ajustarNomeImagem(String imagemCartao) {
        // Backslashes become slashes first, so both path styles lose the '/imagens/' part;
        // '\imagens\x.png' becomes 'x.png'. setValores later puts this file name after the image
        // base path.
        return imagemCartao.replace("\\", "/").replace("/imagens/", "");
    }

    private String ajustarNomeCartao(String nomecartao) {
        // Lowercases the trimmed name, splits it on single spaces, and passes each word through
        // StringUtils.capitalize followed by one space. The result therefore always ends with a
        // space, and a null name throws here.
        String s = nomecartao.trim().toLowerCase();
        String nomeCartaoAjustado = "";
        String[] nomesSeparados;
        nomesSeparados = s.split(" ");

        for (String n : nomesSeparados) {
            n = StringUtils.capitalize(n);
            nomeCartaoAjustado += n + " ";
        }
        return nomeCartaoAjustado;
    }

    /**
     * Builds the three parallel date lists from the per-card screen. Index 0 is the next
     * statement, 1 the current one and 2 the previous one when VALORDATAANTERIOR exists;
     * non-additional cards then get one PDF-only entry per earlier month. DATA* tags give labels
     * and PDF names, and VALORDATA* tags give the posted values, suffixed 3, 2 or 1 for next,
     * current and previous. The current and next tags are required, and a missing one throws.
     */
    private void setDatasLancamentos(Document docTelaA) {

        Boolean comTagDataAnterior = true;
        NodeList dataAnteriorNode = docTelaA.getElementsByTagName("DATAANTERIOR");
        NodeList valorDataAnterior = docTelaA.getElementsByTagName("VALORDATAANTERIOR");

        NodeList dataAtualNode = docTelaA.getElementsByTagName("DATAATUAL");
        NodeList valorDataAtual = docTelaA.getElementsByTagName("VALORDATAATUAL");

        NodeList dataFuturaNode = docTelaA.getElementsByTagName("DATAPROXIMAFATURA");
        NodeList valorDataFutura = docTelaA.getElementsByTagName("VALORDATAPROXIMAFATURA");

        String dataAnterior = "";
        String dataAnteriorTag = "";

        // The previous statement is optional; its label, value and PDF name are all skipped when
        // VALORDATAANTERIOR is absent.
        if (valorDataAnterior.getLength() == 0) {
            comTagDataAnterior = false;
        } else {
            dataAnteriorTag = valorDataAnterior.item(0).getChildNodes().item(0).getNodeValue() + "1";
        }
        String dataAtualTag = valorDataAtual.item(0).getChildNodes().item(0).getNodeValue() + "2";
        String dataProximaTag = valorDataFutura.item(0).getChildNodes().item(0).getNodeValue() + "3";
        if (comTagDataAnterior) {
            dataAnterior = dataAnteriorNode.item(0).getChildNodes().item(0).getNodeValue();
        }
        String dataAtual = dataAtualNode.item(0).getChildNodes().item(0).getNodeValue();
        String dataFutura = dataFuturaNode.item(0).getChildNodes().item(0).getNodeValue();

        //Declara os arrays de datas
        valoresDatasLancamentos = new ArrayList<String>();
        // Slots 0 and 1 are always the next and current statements, matching the labels setValores
        // picks for posicaoLancamentoSelecionado 0 and 1.
        valoresDatasLancamentos.add(0, dataProximaTag);
        valoresDatasLancamentos.add(1, dataAtualTag);
        if (comTagDataAnterior) {
            valoresDatasLancamentos.add(2, dataAnteriorTag);
        }
        arrayDataLancamentosSpinner = new ArrayList<String>();
        nomesPDFs = new ArrayList<String>();

        arrayDataLancamentosSpinner.add(0, dataFutura + getString(R.string.consulta_lancamentos_proxima));
        // PDF name digits drop the slashes, so a label 'dd/mm/yyyy' gives 'ddmmyyyy'.
        nomesPDFs.add(0, dataFutura.replace("/", ""));
        arrayDataLancamentosSpinner.add(1, dataAtual + getString(R.string.consulta_lancamentos_atual));
        nomesPDFs.add(1, dataAtual.replace("/", ""));

        if (comTagDataAnterior) {
            arrayDataLancamentosSpinner.add(2, dataAnterior + getString(R.string.consulta_lancamentos_anterior));
            nomesPDFs.add(2, dataAnterior.replace("/", ""));
        }

        // DATAATUAL must be day/month/year with numeric parts; anything else throws here.
        String[] dataAtualArray = dataAtual.split("/");
        int dia = Integer.valueOf(dataAtualArray[0]);
        int mes = Integer.valueOf(dataAtualArray[1]);
        int ano = Integer.valueOf(dataAtualArray[2]);

        String data;
        String dataPDF;
        String valorData;

        Calendar startCalendar = Calendar.getInstance();
        // Calendar months are zero-based while mes is one-based, so the calendar starts one month
        // past DATAATUAL. After each -1 step, MONTH read as if one-based names the month before
        // the calendar's. For day 10, month 02 and year Y, the first pass gives '10/01/Y' and the
        // second gives '10/12/(Y-1)' through the MONTH == 0 branch.
        startCalendar.set(ano, mes, dia);

        if (!SingletonLogin.getInstance().isCartaoAdicional()) {

            // Twelve steps back. Pass 0 is skipped when the previous statement exists, so the
            // lists end with 14 entries either way: 3 + 11 or 2 + 12. Additional cards get no PDF
            // months.
            for (int i = 0; i < 12; i++) {
                startCalendar.add(Calendar.MONTH, -1);
                if (!comTagDataAnterior || (i != 0)) {
                    // MONTH 0 stands for December of the year before, so 12 and YEAR - 1 are
                    // written instead of 00.
                    if (startCalendar.get(Calendar.MONTH) == 0) {
                        data = String.format("%02d/%02d/%d", startCalendar.get(Calendar.DAY_OF_MONTH), 12, startCalendar.get(Calendar.YEAR) - 1);
                        dataPDF = String.format("%02d%02d%d", startCalendar.get(Calendar.DAY_OF_MONTH), 12, startCalendar.get(Calendar.YEAR) - 1);
                        valorData = String.format("%02d%d", 12, startCalendar.get(Calendar.YEAR) - 1);

                    } else {
                        data = String.format("%02d/%02d/%d", startCalendar.get(Calendar.DAY_OF_MONTH), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));
                        dataPDF = String.format("%02d%02d%d", startCalendar.get(Calendar.DAY_OF_MONTH), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));
                        valorData = String.format("%02d%d", startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.YEAR));
                    }

                    // i + 2 is always the next free index. With the previous statement present the
                    // first add happens at i = 1 into slot 3; without it, at i = 0 into slot 2.
                    arrayDataLancamentosSpinner.add(i + 2, data + " em PDF");
                    nomesPDFs.add(i + 2, dataPDF);
                    // PDF-only values are two month digits, then the year, then the suffix 0.
                    // Month 4 gives '04', followed by the year and '0'.
                    valoresDatasLancamentos.add(i + 2, valorData + "0");
                }

            }
        }
    }

    /**
     * Binds the date labels to the date spinner and restores posicaoLancamentoSelecionado. Later
     * user selections rebuild the PDF name from nomesPDFs and reload through GetLancamentos.
     */
    private void setSpinnerLancamentos() {

        try {
            dataLancamentosSpinner = (Spinner) findViewById(R.id.spinner_data_lancamento);
            ArrayAdapter<String> lancamentosAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    R.layout.spinnerlayout, arrayDataLancamentosSpinner);
            lancamentosAdapter.setDropDownViewResource(R.layout.layout_dropdown);

            dataLancamentosSpinner.setAdapter(lancamentosAdapter);
            dataLancamentosSpinner.setSelection(posicaoLancamentoSelecionado);
            dataLancamentosSpinner.setClickable(true);

            dataLancamentosSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        // Skips the callback Android delivers when the adapter is first attached;
                        // only count >= 1 reloads.
                        int count = 0;

                        public void onItemSelected(AdapterView<?> list, View view,
                                int position, long id) {

                            // Analytics GA
                            EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
                            easyTracker.send(MapBuilder.createEvent("ui_action", // Event category (required)
                                    "button_press", // Event action (required)
                                    "ConsultaLançamentos_TrocarData", // Event label
                                    null) // Event value
                                    .build());

                            if (ApplicationGeral.serviceSessionHasExpired()) {
                                acessarLogin();
                            } else {
                                if (count >= 1) {
                                    view.bringToFront();
                                    dataLancamentosSpinner.setSelection(position);
                                    // PDF file name: a brand prefix chosen by ApplicationGeral,
                                    // then the selected entry's digits, then '.pdf'.
                                    if (ApplicationGeral.getInstance().isCredicard()) {
                                        nomeArquivoPDF = "credicard" + nomesPDFs.get(position) + ".pdf";
                                    } else if (ApplicationGeral.getInstance().isNorlevik()) {
                                        nomeArquivoPDF = "norlevik_" + nomesPDFs.get(position) + ".pdf";
                                    } else {
                                        nomeArquivoPDF = "hipercard_" + nomesPDFs.get(position) + ".pdf";
                                    }

                                    // Changing the date keeps the card but reloads the whole
                                    // chain, from the menu XML down to the statement.
                                    posicaoLancamentoSelecionado = position;
                                    setAcessoPorSpinner();
                                    showProgress();
                                    new GetLancamentos().execute("");
                                }
                                count++;
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }
    }

    /**
     * Fills the screen from fatura on the UI thread: the header name and due day, the statement
     * type, the date spinner's shown label with its total, and the card image download. It then
     * shows either the summary and entry lists or the PDF button. An exception is logged and
     * leaves any views not yet updated as they were.
     */
    private void setValores() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The header and holder fields are set only when the statement carried
                    // NOMETITULAR; otherwise they keep their previous text.
                    if (fatura.NOMETITULAR != null) {
                        titular.setText(Utils.capitalizeString(fatura.NOMETITULAR));
                        vencimento.setText(fatura.DATAFATURA);


                        headerFragment.setHeaderCardFinalNumber("final " + fatura.NUMEROFINALCARTAO);
                        headerFragment.setHeaderCardDate("vencimento todo dia " + fatura.DATAFATURA.split("/")[0], true);

                    }

                    String nomeCartao = cardsListModels.get(posicaoCartaoSelecionado).getCardName();

                    //set card name
                    headerFragment.setHeaderCardName(nomeCartao);

                    // Indices 0 and 1 map to the next and current statements. Every higher index,
                    // PDF months included, gets the previous-statement label.
                    if (posicaoLancamentoSelecionado == 0) {
                        tipoFatura.setText(getString(R.string.proxima_fatura));

                    } else if (posicaoLancamentoSelecionado == 1) {
                        tipoFatura.setText(getString(R.string.fatura_atual));
                    } else {
                        tipoFatura.setText(getString(R.string.fatura_anterior));
                    }
                    // Child 0 is the spinner's displayed view. Everything from the first '-' on is
                    // dropped, so a total appended by an earlier call is replaced instead of
                    // stacked. PDF entries get no total.
                    String textoSpinner = ((TextView) dataLancamentosSpinner.getChildAt(0)).getText()
                            .toString().replaceAll("-.*", "");
                    if (!textoSpinner.contains("PDF")) {
                        ((TextView) dataLancamentosSpinner.getChildAt(0)).setText(
                                textoSpinner + " -     " +
                                        fatura.resumoFatura.SINAL_TOTALFATURANACINTER +
                                        getString(R.string.cifrao_real) + " " +
                                        fatura.resumoFatura.TOTALFATURANACINTER);

                    }
                    // The image address is a fixed base path plus the chosen card's file name from
                    // enderecoImagemCartoes. The progress bar replaces the image until DownloadImg
                    // finishes.
                    urlImagemCartao = "https://images.bank.example/imagens/" + enderecoImagemCartoes.get(posicaoCartaoSelecionado);
                    urlImagemCartao = UrlImageUtils.getUrl(urlImagemCartao);
                    progressBarCartao.setVisibility(View.VISIBLE);
                    imagemCartao.setVisibility(View.GONE);
                    // Download de Imagem
                    new DownloadImg().execute(urlImagemCartao);

                    //caso não tenha o link para o pdf o resultado será exibido como anteriormente
                    if (urlLancamentoPDF == null) {
                        // Itemized statement: the detail layout is shown and the PDF layout
                        // hidden, and additional cards also hide the summary block.
                        llLancamento.setVisibility(View.VISIBLE);
                        llLancamentoPDF.setVisibility(View.GONE);
                        if (isCartaoAdicional()) {
                            findViewById(R.id.resumoFatura).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.resumoFatura).setVisibility(View.VISIBLE);
                        }
                        // Signs are separate fields placed directly in front of the amounts.
                        totalLancamentosAnteriores.setText(
                                fatura.resumoFatura.SINAL_VALORFATURAANTERIOR + fatura.resumoFatura.VALORFATURAANTERIOR);
                        totalNacional.setText(fatura.resumoFatura.VALORDEBITOSDESPESAS);
                        totalInternacional.setText(fatura.resumoFatura.DESPESASINTERNACIONAIS);
                        dolarDataLabel.setText(getString(R.string.dolar_em_data) + " " + fatura.resumoFatura.DATACOTACAODOLAR);
                        dolarData.setText(fatura.resumoFatura.VALORDODOLAR);
                        totalLancamentoAtuais
                                .setText(fatura.resumoFatura.SINAL_TOTALFATURANACINTER + fatura.resumoFatura.TOTALFATURANACINTER);

                        pagamentoMinimo.setText(fatura.resumoFatura.PGTOMINIMO);

                        // Both entry lists are rebuilt from scratch on every call.
                        preencherMovNacional();
                        preencherMovInternacional();

                    }
                    //caso exista o link para o pdf, somente o botão abaixo é exibido
                    else {

                        // PDF statement: only the continue button is shown, and its listener
                        // starts the header check and the download.
                        llLancamento.setVisibility(View.GONE);
                        llLancamentoPDF.setVisibility(View.VISIBLE);
                        LinearLayout btnContinuar = (LinearLayout) findViewById(R.id.btnContinuarPDF);
                        btnContinuar.setOnClickListener(onClickContinuarPDF());

                    }
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }

            // Rebuilds the international list. Titular entries come first, followed by block
            // credit, debit and dollar rows. Then each additional card adds its entries with its
            // own credit, debit and dollar rows. The section is hidden when neither group has
            // entries, and every amount goes through converterEmReais at the statement's dollar
            // rate.
            private void preencherMovInternacional() {
                Boolean movTitular = false;
                Boolean movAdicional = false;
                LinearLayout layoutMovInter = (LinearLayout) findViewById(R.id.layoutMovInter);
                layoutMovInter.setVisibility(View.VISIBLE);
                LinearLayout llMovimentacaoInternacional = (LinearLayout) findViewById(R.id.llMovimentacaoInternacional);

                LayoutInflater inflater = LayoutInflater.from(ConsultaLancamentosActivity.this);

                // Clears rows left from a previous statement before adding new ones.
                llMovimentacaoInternacional.removeAllViews();

                // Each titular row shows day/month, the description and the amount converted to
                // reais.
                if (fatura.blocoMI.movTitularInter.listaMov.size() > 0) {
                    movTitular = true;
                    for (int i = 0; i < fatura.blocoMI.movTitularInter.listaMov.size(); i++) {
                        View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);

                        TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);
                        data.setText(fatura.blocoMI.movTitularInter.listaMov.get(i).DIAMOVIMENTACAO
                                + "/" + fatura.blocoMI.movTitularInter.listaMov.get(i).MESMOVIMENTACAO);

                        TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
                        descricao.setText(fatura.blocoMI.movTitularInter.listaMov.get(i).DESCRICAO);

                        TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);
                        valor.setText(converterEmReais(fatura.blocoMI.movTitularInter.listaMov.get(i).VALOR, fatura.resumoFatura.VALORDODOLAR));

                        llMovimentacaoInternacional.addView(lancamentosView);
                    }

                    View total_credito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    TextView labelTotaisCredito = (TextView) total_credito_View.findViewById(R.id.labelTotais);
                    labelTotaisCredito.setText(R.string.total_inter_credito);
                    TextView tvCredito = (TextView) total_credito_View.findViewById(R.id.subtotaisMov);

                    // A credit total of exactly '0,00' is shown as is, and any other value gets a
                    // leading minus, so zero never shows as '-0,00'.
                    if (fatura.blocoMI.VALORLANCAMENTOCREDITO.equals("0,00")) {
                        tvCredito.setText(converterEmReais(fatura.blocoMI.VALORLANCAMENTOCREDITO, fatura.resumoFatura.VALORDODOLAR));
                    } else {
                        tvCredito.setText("-" + converterEmReais(fatura.blocoMI.VALORLANCAMENTOCREDITO, fatura.resumoFatura.VALORDODOLAR));
                    }
                    llMovimentacaoInternacional.addView(total_credito_View);

                    View total_debito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    TextView labelTotaisDebito = (TextView) total_debito_View.findViewById(R.id.labelTotais);
                    labelTotaisDebito.setText(R.string.total_inter_debito);
                    TextView tvDebito = (TextView) total_debito_View.findViewById(R.id.subtotaisMov);
                    tvDebito.setText(converterEmReais(fatura.blocoMI.VALORLANCAMENTODEBITO, fatura.resumoFatura.VALORDODOLAR));
                    llMovimentacaoInternacional.addView(total_debito_View);

                    View dolar_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    TextView labelDolar = (TextView) dolar_View.findViewById(R.id.labelTotais);
                    labelDolar.setText(getString(R.string.dolar_conversao) + " " + fatura.resumoFatura.DATACOTACAODOLAR);
                    TextView tvDolar = (TextView) dolar_View.findViewById(R.id.subtotaisMov);
                    tvDolar.setText(fatura.resumoFatura.VALORDODOLAR);
                    llMovimentacaoInternacional.addView(dolar_View);
                    // The dollar row is the last in its group and hides its linhaTotais view.
                    View v = dolar_View.findViewById(R.id.linhaTotais);
                    v.setVisibility(View.GONE);
                }

                // Each additional card adds its entries, then three subtotal rows labelled with
                // its card number.
                if (fatura.blocoMI.listaMovAdcionalInter.size() > 0) {
                    movAdicional = true;

                    for (int i = 0; i < fatura.blocoMI.listaMovAdcionalInter.size(); i++) {
                        for (int j = 0; j < fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.size(); j++) {
                            View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);

                            TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);
                            data.setText(fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).DIAMOVIMENTACAO
                                    + "/" + fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).MESMOVIMENTACAO);

                            TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
                            descricao.setText(fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).DESCRICAO);

                            TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);
                            valor.setText(converterEmReais(fatura.blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).VALOR, fatura.resumoFatura.VALORDODOLAR));

                            llMovimentacaoInternacional.addView(lancamentosView);
                        }

                        View total_credito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                        TextView labelTotaisCredito = (TextView) total_credito_View.findViewById(R.id.labelTotais);
                        labelTotaisCredito.setText(getString(R.string.creditos_e_pagamentos)
                                + " " + fatura.blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);
                        TextView tvCredito = (TextView) total_credito_View.findViewById(R.id.subtotaisMov);

                        if (fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                            tvCredito.setText(converterEmReais(fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO, fatura.resumoFatura.VALORDODOLAR));
                        } else {
                            // Here the minus goes inside the string before conversion.
                            // converterEmReais keeps '-' when stripping, so the result is negative
                            // as well.
                            tvCredito.setText(converterEmReais("-" + fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO, fatura.resumoFatura.VALORDODOLAR));
                        }
                        llMovimentacaoInternacional.addView(total_credito_View);

                        View total_debito_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                        TextView labelTotaisDebito = (TextView) total_debito_View.findViewById(R.id.labelTotais);
                        labelTotaisDebito.setText(getString(R.string.debitos_do_cartao_final) + " " + fatura.blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);
                        TextView tvDebito = (TextView) total_debito_View.findViewById(R.id.subtotaisMov);
                        tvDebito.setText(converterEmReais(fatura.blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTODEBITO, fatura.resumoFatura.VALORDODOLAR));
                        llMovimentacaoInternacional.addView(total_debito_View);

                        View dolar_View = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                        TextView labelDolar = (TextView) dolar_View.findViewById(R.id.labelTotais);
                        labelDolar.setText(getString(R.string.dolar_conversao) + " " + fatura.resumoFatura.DATACOTACAODOLAR);
                        TextView tvDolar = (TextView) dolar_View.findViewById(R.id.subtotaisMov);
                        tvDolar.setText(fatura.resumoFatura.VALORDODOLAR);
                        View v = dolar_View.findViewById(R.id.linhaTotais);
                        v.setVisibility(View.GONE);
                        llMovimentacaoInternacional.addView(dolar_View);

                    }
                }
                if (!movTitular && !movAdicional) {
                    layoutMovInter.setVisibility(View.GONE);
                }
            }

            // Strips everything except digits and '-' from both strings, multiplies them and
            // divides by 10000, which treats each as having two decimal places. For example,
            // '10,00' and '5,00' give 1000 * 500 / 10000 = 50.0, which MoneyUtils then formats. An
            // empty or sign-only string makes Double.valueOf throw.
            private CharSequence converterEmReais(String valor, String valorDolar) {
                String s = valor.replaceAll("[^-0-9]", "");
                String s1 = valorDolar.replaceAll("[^-0-9]", "");
                double valorDouble = Double.valueOf(s);
                double valorDolarDouble = Double.valueOf(s1);
                double valorReaisDouble = (valorDolarDouble * valorDouble) / (10000);
                String valorReais = MoneyUtils.formatReais((valorReaisDouble), 2, false);
                return valorReais;
            }

            // Builds two national sections. llMovimentacoes inside layoutMovimentacoes holds the
            // titular, and llMovimentacaoNacional inside layoutMovNac holds the additional cards,
            // each under a name header. Amounts are shown as received, without conversion.
            private void preencherMovNacional() {

                Boolean movTitular = false;
                Boolean movAdicional = false;
                Boolean movPreenchido = false;

                LinearLayout layoutMovNacional = (LinearLayout) findViewById(R.id.layoutMovNac);
                layoutMovNacional.setVisibility(View.VISIBLE);
                LinearLayout layoutMovimentacoes = (LinearLayout) findViewById(R.id.layoutMovimentacoes);
                layoutMovimentacoes.setVisibility(View.VISIBLE);
                LinearLayout llMovimentacoes = (LinearLayout) findViewById(R.id.llMovimentacoes);
                LinearLayout llMovimentacaoNacional = (LinearLayout) findViewById(R.id.llMovimentacaoNacional);
                LayoutInflater inflater = LayoutInflater.from(ConsultaLancamentosActivity.this);
                llMovimentacoes.removeAllViews();
                llMovimentacaoNacional.removeAllViews();

                // Titular entries come first, then the 'efe' credit and debit totals.
                // movPreenchido records that the titular section now has content.
                if (fatura.blocoMN.movTitularNac.listaMov.size() > 0) {
                    movTitular = true;
                    for (int i = 0; i < fatura.blocoMN.movTitularNac.listaMov.size(); i++) {
                        View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);

                        TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);
                        data.setText(fatura.blocoMN.movTitularNac.listaMov.get(i).DIAMOVIMENTACAO
                                + "/" + fatura.blocoMN.movTitularNac.listaMov.get(i).MESMOVIMENTACAO);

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
                    View v = debitosEfe.findViewById(R.id.linhaTotais);
                    v.setVisibility(View.GONE);
                    llMovimentacoes.addView(debitosEfe);
                    movPreenchido = true;
                }

                if (fatura.blocoMN.listaMovAdcionalNac.size() > 0) {
                    movAdicional = true;
                    for (int i = 0; i < fatura.blocoMN.listaMovAdcionalNac.size(); i++) {

                        // A name header is needed only when the titular section is already filled;
                        // otherwise this card's rows go into the titular section.
                        if (movPreenchido) {
                            View nomeView = inflater.inflate(R.layout.lista_movimentacao_nome, null);
                            TextView tvNome = (TextView) nomeView.findViewById(R.id.nomeMov);
                            tvNome.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).NOMEADICIONAL + " - final " + fatura.blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                            llMovimentacaoNacional.addView(nomeView);
                        }

                        for (int j = 0; j < fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.size(); j++) {
                            View lancamentosView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);

                            TextView data = (TextView) lancamentosView.findViewById(R.id.dataMov);
                            data.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).DIAMOVIMENTACAO
                                    + "/" + fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).MESMOVIMENTACAO);

                            TextView descricao = (TextView) lancamentosView.findViewById(R.id.descricaoMov);
                            descricao.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).DESCRICAO);

                            TextView valor = (TextView) lancamentosView.findViewById(R.id.valorMov);
                            valor.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).VALORCREDITO);

                            if (movPreenchido) {
                                llMovimentacaoNacional.addView(lancamentosView);
                            } else {
                                llMovimentacoes.addView(lancamentosView);
                            }
                        }

                        if (movPreenchido) {
                            View totalNacCredito = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                            TextView labNacCredito = (TextView) totalNacCredito.findViewById(R.id.labelTotais);
                            labNacCredito.setText(getString(R.string.creditos_do_cartao_final) + " " + fatura.blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                            TextView tvNacCredito = (TextView) totalNacCredito.findViewById(R.id.subtotaisMov);
                            if (fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                                tvNacCredito.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                            } else {
                                tvNacCredito.setText("-" + fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                            }
                            llMovimentacaoNacional.addView(totalNacCredito);

                            View totalNacDebito = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                            TextView labNacDebito = (TextView) totalNacDebito.findViewById(R.id.labelTotais);
                            labNacDebito.setText(getString(R.string.debitos_do_cartao_final) + " " + fatura.blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                            TextView tvNacDebito = (TextView) totalNacDebito.findViewById(R.id.subtotaisMov);
                            tvNacDebito.setText(fatura.blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTODEBITO);
                            View v = totalNacDebito.findViewById(R.id.linhaTotais);
                            v.setVisibility(View.GONE);
                            llMovimentacaoNacional.addView(totalNacDebito);
                        } else {

                            // With no titular content, the first additional card takes the titular
                            // section with its generic total labels. movPreenchido then turns
                            // true, so any following cards go to the additional section with
                            // headers.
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
                            View v = debitosEfe.findViewById(R.id.linhaTotais);
                            v.setVisibility(View.GONE);

                            movPreenchido = true;

                            // With only one additional card and no titular rows, everything sits
                            // in the titular section, so the additional section is hidden and the
                            // titular one is kept.
                            if (fatura.blocoMN.listaMovAdcionalNac.size() == 1) {
                                movAdicional = false;
                            }
                            movTitular = true;
                        }
                    }
                }

                // Sections left empty are hidden; both were made visible at the start.
                if (!movTitular) {
                    layoutMovimentacoes.setVisibility(View.GONE);
                }
                if (!movAdicional) {
                    layoutMovNacional.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Logs the tap, shows the dialog and starts ShowPdf, which checks the PDF address before any
     * download.
     */
    protected View.OnClickListener onClickContinuarPDF() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics GA
                EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
                easyTracker.send(MapBuilder.createEvent("ui_action", // Event category (required)
                        "button_press", // Event action (required)
                        "ConsultaLançamentos_PDFContinuar", // Event label
                        null) // Event value
                        .build());

                showProgressPDF();
                new ShowPdf().execute();
            }
        };

    }

    /**
     * Like showProgress, but the layouts stay visible behind the dialog.
     */
    protected void showProgressPDF() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    try {
                        loading = android.app.ProgressDialog.show(ConsultaLancamentosActivity.this, null,
                                getString(R.string.aguarde), false, false);
                    } catch (Exception e) {
                        Log.printStackTrace(e);
                    }
                }

            }
        });
    }

    /**
     * Returns the text of the first descendant element named tag, taken from that element's first
     * child. It throws when no such element exists.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = (nodes.item(0));
        return node.getNodeValue();
    }

    /**
     * Second stage of a load. In the background it posts the stored action, id and op with the
     * selected date value and version 'C' to get the statement and parses it into fatura. It then
     * renders the result on the UI thread.
     */
    class PreencherTelaLancamento extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The value for the selected date; for the current statement this is the
            // VALORDATAATUAL text followed by '2'.
            String data = valoresDatasLancamentos.get(posicaoLancamentoSelecionado);

            // getTelaPassoB returns an empty string on failure, which parseFatura rejects with an
            // exception that is handled below.
            String faturaEscolhida = getTelaPassoB(idTelaA, opTelaA, actionTelaA, data, "C");
            try {
                parseFatura(faturaEscolhida.trim());
            } catch (Exception e) {
                // A parse failure sets erro, so hideProgress keeps the main layout hidden.
                // onPostExecute still runs afterwards.
                Log.printStackTrace(e);
                erro = true;
                hideProgress();
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg(e.getMessage());
                Utils.showAlertaGenerico(ConsultaLancamentosActivity.this, msgErro);
            }
            Log.d("Infos parametros cartao", String.format("idTelaA:%s opTelaA: %s actionTelaA:%s data:%s ", idTelaA, opTelaA, actionTelaA, data));
            Log.d("Fatura Escolhida", faturaEscolhida);
            return "";
        }

        @Override
        protected void onPostExecute(String fatura) {
            // Runs on the UI thread. For additional cards the card is also remembered in
            // preferences before the dialog closes.
            setValores();
            if (isCartaoAdicional()) {
                setUltimoCartaoLogado();
            }
            hideProgress();
        }
    }

    /**
     * Read by getValorComplement to tell a spinner-driven reload from the other access modes.
     */
    public boolean isAcessoPorTrocaNoSpinner() {
        return this.acessoPorSpinner;
    }

    public boolean isAcessoPorMenuLateral() {
        return this.acessoPorMenuLateral;
    }

    /**
     * Downloads the card image off the UI thread and shows it both on the screen and in the
     * header. On an IOException the result is null.
     */
    class DownloadImg extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            // bitmap is still null at this point, so the header image is cleared before the
            // download starts.
            super.onPreExecute();

            //clear the image on header
            headerFragment.setHeaderCardImage(bitmap, false);

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                bitmap = Utils.getImageFromWebConsultaLancamentos(UrlImageUtils.getUrl(params[0]), ConsultaLancamentosActivity.this.getApplicationContext());
            } catch (IOException e) {
                Log.printStackTrace(e);
            }
            return bitmap;
        }

        /**
         * A null bitmap clears the image; the progress bar is hidden either way.
         */
        protected void onPostExecute(Bitmap result) {
            imagemCartao.setImageBitmap(result);
            progressBarCartao.setVisibility(View.GONE);
            imagemCartao.setVisibility(View.VISIBLE);


            if(!ApplicationGeral.getInstance().isHipercard()){

                headerFragment.adjustHeaderCardImageForLancamentos();

            }

            //set the image on header
            headerFragment.setHeaderCardImage(result, true);
        }
    }

    /**
     * Posts id, op, the date value and the version to the action under the service base through
     * Http.postIDOPCached. IOExceptions are logged and other exceptions go to HockeyAppTracker; in
     * both cases an empty string is returned.
     */
    private String getTelaPassoB(String idTelaA, String opTelaA, String actionTelaA, String indicadorFaturaTelaA, String versaoFaturaTela) {
        String retorno = "";
        String url = "https://services.bank.example/" + actionTelaA;
        try {
            retorno = Http.postIDOPCached(url, idTelaA, opTelaA, indicadorFaturaTelaA, versaoFaturaTela);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            HockeyAppTracker.saveException("Erro ao obter dados de lançamentos em passo B", e);
        }
        return retorno;
    }

    /**
     * Parse fatura
     *
     * @param faturaString
     */
    private void parseFatura(String faturaString) throws ParserConfigurationException,
            UnsupportedEncodingException, SAXException, IOException {

        // Builds a fresh parser for each statement and reads the reply as UTF-8 bytes.
        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        // entidades externas nao sao resolvidas
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document doc = db.parse(new ByteArrayInputStream(faturaString
                .getBytes("UTF-8")));

        // The data sits in the root's child at index 3. Throughout this parser, sibling elements
        // are reached at odd indices or +2 offsets, because a whitespace text node is expected
        // between each pair of elements.
        NodeList xmlFatura = doc.getChildNodes().item(0).getChildNodes().item(3).getChildNodes();
        Boolean dentroMovNacional = false;
        Boolean dentroMovInternacional = false;

        // If the first element child is MENSAGEM, the reply is PDF-only and the second element
        // child's text is the PDF address. Otherwise urlLancamentoPDF is cleared and the itemized
        // data is walked.
        if (xmlFatura.item(1).getNodeName().equals("MENSAGEM")) {
            urlLancamentoPDF = xmlFatura.item(3).getChildNodes().item(0).getNodeValue();

        } else {
            urlLancamentoPDF = null;
            for (int j = 0; j < xmlFatura.getLength(); j++) {

                Node resumoItem = xmlFatura.item(j);

                // Text nodes between elements are skipped.
                if (resumoItem.getNodeType() == Node.ELEMENT_NODE) {

                    Element element = (Element) resumoItem;
                    NodeList listaNodesFatura = element.getChildNodes();

                    if (element.getNodeName().equals("NOMECARTAO")) {
                        fatura.NOMECARTAO = element.getChildNodes().item(0).getNodeValue().toString();
                    } else if (element.getNodeName().equals("NUMEROFINALCARTAO")) {
                        fatura.NUMEROFINALCARTAO = element.getChildNodes().item(0).getNodeValue().toString();
                    } else if (element.getNodeName().equals("NOMETITULAR")) {
                        fatura.NOMETITULAR = element.getChildNodes().item(0).getNodeValue().toString();
                    } else if (element.getNodeName().equals("DATAFATURA")) {
                        fatura.DATAFATURA = element.getChildNodes().item(0).getNodeValue().toString();
                    } else {

                        // RESUMOFATURA's children fill the summary fields.
                        if (element.getNodeName().equals("RESUMOFATURA")) {
                            fatura = getValoresResumoFatura(fatura, listaNodesFatura);
                        }
                        // A flag set by an INDMOVIMENTACAO on an earlier pass makes this element
                        // the first of its block. The block parser returns the index where it
                        // stopped, and the loop resumes after it.
                        if (dentroMovNacional) {
                            j = getValoresMovimentacaoNacional(fatura, xmlFatura, j);
                            // The national parser may stop on the next INDMOVIMENTACAO, so the
                            // element is reloaded to let the header check below see that header in
                            // this same pass.
                            resumoItem = xmlFatura.item(j);
                            element = (Element) resumoItem;
                            dentroMovNacional = false;
                        }
                        if (dentroMovInternacional) {
                            j = getValoresMovimentacaoInternacional(fatura, xmlFatura, j);
                            dentroMovInternacional = false;
                        }
                        // The header text comes from the element's first child: that child's
                        // fourth child when it has more than one, else its own first child.
                        // 'NACIONAIS EM R$' is tested first because 'INTERNACIONAIS' also contains
                        // 'NACIONAIS'.
                        if (element != null && element.getNodeName().equals("INDMOVIMENTACAO")) {
                            if (element.getChildNodes().item(0) != null) {
                                Node descricao = element.getChildNodes().item(0);
                                if (descricao.getChildNodes().getLength() > 1) {
                                    if (descricao.getChildNodes().item(3).getNodeValue().toString().contains("NACIONAIS EM R$")) {
                                        dentroMovNacional = true;
                                    } else if (descricao.getChildNodes().item(3).getNodeValue().toString().contains("INTERNACIONAIS")) {
                                        dentroMovInternacional = true;
                                    }
                                } else {
                                    if (descricao.getChildNodes().item(0).getNodeValue().toString().contains("NACIONAIS EM R$")) {
                                        dentroMovNacional = true;

                                    } else if (descricao.getChildNodes().item(0).getNodeValue().toString().contains("INTERNACIONAIS")) {
                                        dentroMovInternacional = true;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Walks an international block starting at indice. Titular fields sit at fixed offsets from
     * each DIAMOVIMENTACAO: MES +2, DESCRICAO +4, VALOR +6, SINALVALOR +8, LOCAL +10, DEBITO +12,
     * MOEDALOCAL +14 and VALORDEBITO +16, 18 nodes per entry. Titular totals sit two and four
     * nodes after the DESCRICAOTOTALIZACAO node. Returns the index of the block-level
     * VALORLANCAMENTODEBITO, or the list length.
     */
    private int getValoresMovimentacaoInternacional(Fatura fatura, NodeList xmlFatura, int indice) {
        MovimentacaoInternacional movInter;
        MovAdicionalInter movAdicionalInter;
        Boolean movTitular = true;
        Boolean ultimoMov;
        Boolean fimMovTitular;
        Boolean fimInclusaoMov;
        int i;
        for (i = indice; i < xmlFatura.getLength(); i++) {

            // Once an additional card starts, movTitular stays false, so later DIAMOVIMENTACAO
            // nodes are not taken as titular entries.
            if (xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO") && movTitular) {
                fimMovTitular = false;
                while (!fimMovTitular) {
                    movInter = new MovimentacaoInternacional();

                    movInter.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                    movInter.MESMOVIMENTACAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                    movInter.DESCRICAO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();
                    movInter.SINALVALOR = xmlFatura.item(i + 8).getChildNodes().item(0).getNodeValue();
                    // Sign 'C' prefixes the amount with '-'; VALOR '12,00' with SINALVALOR 'C'
                    // becomes '-12,00'.
                    if (movInter.SINALVALOR.equals("C")) {
                        movInter.VALOR = "-" + xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
                    } else {
                        movInter.VALOR = xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
                    }
                    movInter.LOCAL = xmlFatura.item(i + 10).getChildNodes().item(0).getNodeValue();
                    movInter.DEBITO = xmlFatura.item(i + 12).getChildNodes().item(0).getNodeValue();
                    movInter.MOEDALOCAL = xmlFatura.item(i + 14).getChildNodes().item(0).getNodeValue();
                    movInter.VALORDEBITO = xmlFatura.item(i + 16).getChildNodes().item(0).getNodeValue();
                    fatura.blocoMI.movTitularInter.listaMov.add(movInter);
                    i = i + 18;
                    if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                        if (xmlFatura.item(i).getChildNodes().item(0).getNodeName().equals("DESCRICAOTOTALIZACAO")) {
                            fimMovTitular = true;
                            fatura.blocoMI.movTitularInter.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                            fatura.blocoMI.movTitularInter.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();
                            i = i + 4;
                        }
                    }
                }
            } else if (xmlFatura.item(i).getNodeName().equals("NOMEADICIONAL")) {
                // Additional card: the name is here, the card number two nodes ahead, and its
                // entries start four nodes ahead.
                movTitular = false;
                movAdicionalInter = new MovAdicionalInter();
                movAdicionalInter.NOMEADICIONAL = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                movAdicionalInter.NUMEROCARTAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                i = i + 4;
                fimInclusaoMov = false;
                ultimoMov = false;
                while (!fimInclusaoMov) {
                    while (!ultimoMov) {
                        movInter = new MovimentacaoInternacional();
                        int nodePercorridos = 0;
                        int tamMovNacional = 9;
                        // Scans forward two nodes at a time, filling fields by tag name until nine
                        // recognized fields are counted. A field with no text becomes an empty
                        // string.
                        while (nodePercorridos < tamMovNacional) {
                            if (xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO")) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    movInter.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                } else {
                                    movInter.DIAMOVIMENTACAO = "";
                                }
                                nodePercorridos++;
                            }
                            if (xmlFatura.item(i).getNodeName().equals("MESMOVIMENTACAO")) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    movInter.MESMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                } else {
                                    movInter.MESMOVIMENTACAO = "";
                                }
                                nodePercorridos++;
                            }
                            // A DESCRICAO with more than one child is not taken as an entry
                            // description.
                            if (xmlFatura.item(i).getNodeName().equals("DESCRICAO") && (xmlFatura.item(i).getChildNodes().getLength() == 1)) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    movInter.DESCRICAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                } else {
                                    movInter.DESCRICAO = "";
                                }
                                nodePercorridos++;
                            }
                            if (xmlFatura.item(i).getNodeName().equals("SINALVALOR")) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    movInter.SINALVALOR = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                } else {
                                    movInter.SINALVALOR = "";
                                }
                                nodePercorridos++;
                            }
                            if (xmlFatura.item(i).getNodeName().equals("VALOR")) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    // The sign is read two nodes ahead, where SINALVALOR follows
                                    // VALOR.
                                    if (xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue().equals("C")) {
                                        movInter.VALOR = "-" + xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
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
                                    movInter.MOEDALOCAL = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                } else {
                                    movInter.MOEDALOCAL = "";
                                }
                                nodePercorridos++;
                            }
                            if (xmlFatura.item(i).getNodeName().equals("VALORDEBITO")) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    movInter.VALORDEBITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                } else {
                                    movInter.VALORDEBITO = "";
                                }
                                nodePercorridos++;

                            }
                            i = i + 2;
                            // A DESCRICAOTOTALIZACAO child two nodes ahead marks this entry as the
                            // card's last, which ends both outer loops once the field count is
                            // reached.
                            if (xmlFatura.item(i + 2).getChildNodes().item(0) != null) {
                                if (xmlFatura.item(i + 2).getChildNodes().item(0).getNodeName().equals("DESCRICAOTOTALIZACAO")) {
                                    ultimoMov = true;
                                    fimInclusaoMov = true;
                                }
                            }
                        }
                        movAdicionalInter.listaMov.add(movInter);
                    }
                }
                // Per-card totals are read two and four nodes past where the scan stopped, and i
                // then moves onto the debit total.
                movAdicionalInter.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                movAdicionalInter.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();
                fatura.blocoMI.listaMovAdcionalInter.add(movAdicionalInter);
                i = i + 4;

            } else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTOCREDITO")) {
                // Block-level credit total. The matching debit total ends the block, and its index
                // is returned.
                fatura.blocoMI.VALORLANCAMENTOCREDITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();

            } else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTODEBITO")) {
                fatura.blocoMI.VALORLANCAMENTODEBITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                return i;
            }

        }
        return i;
    }

    /**
     * Same walk for a national block. Titular fields sit at DIAMOVIMENTACAO, MES +2, DESCRICAO +4,
     * VALORCREDITO +6 and SINALVALOR +8, ten nodes per entry; additional cards are scanned by tag
     * name. Returns at the block-level VALORLANCAMENTODEBITO, at the next INDMOVIMENTACAO so
     * parseFatura can handle that header, or at the list end.
     */
    private int getValoresMovimentacaoNacional(Fatura fatura, NodeList xmlFatura, int indice) {
        MovimentacaoNacional movNacional;
        MovAdicionalNac movAdicionalNac;
        Boolean movTitular = true;
        Boolean ultimoMov;
        Boolean fimMovTitular;
        Boolean fimInclusaoMov;
        int i;
        for (i = indice; i < xmlFatura.getLength(); i++) {
            if (xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO") && movTitular) {
                fimMovTitular = false;
                while (!fimMovTitular) {
                    movNacional = new MovimentacaoNacional();
                    movNacional.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                    movNacional.MESMOVIMENTACAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                    movNacional.DESCRICAO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();
                    movNacional.VALORCREDITO = xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
                    movNacional.SINALVALOR = xmlFatura.item(i + 8).getChildNodes().item(0).getNodeValue();
                    if (movNacional.SINALVALOR.equals("C")) {
                        movNacional.VALORCREDITO = "-" + xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
                    } else {
                        movNacional.VALORCREDITO = xmlFatura.item(i + 6).getChildNodes().item(0).getNodeValue();
                    }
                    fatura.blocoMN.movTitularNac.listaMov.add(movNacional);
                    // Jumps to the next entry. A node whose first child is DESCRICAOTOTALIZACAO
                    // ends the titular list, with its credit and debit totals two and four nodes
                    // ahead.
                    i = i + 10;
                    if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                        if (xmlFatura.item(i).getChildNodes().item(0).getNodeName().equals("DESCRICAOTOTALIZACAO")) {
                            fimMovTitular = true;
                            fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                            fatura.blocoMN.movTitularNac.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();
                            i = i + 4;
                        }
                    }
                }
            } else if (xmlFatura.item(i).getNodeName().equals("NOMEADICIONAL")) {
                movTitular = false;
                movAdicionalNac = new MovAdicionalNac();
                movAdicionalNac.NOMEADICIONAL = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                movAdicionalNac.NUMEROCARTAO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                i = i + 4;
                fimInclusaoMov = false;
                ultimoMov = false;
                while (!fimInclusaoMov) {
                    while (!ultimoMov) {
                        int nodePercorridos = 0;
                        // Five fields make an entry: day, month, description, sign and amount.
                        int tamMovNacional = 5;
                        movNacional = new MovimentacaoNacional();
                        while (nodePercorridos < tamMovNacional) {
                            if (xmlFatura.item(i).getNodeName().equals("DIAMOVIMENTACAO")) {
                                movNacional.DIAMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                nodePercorridos++;
                            }
                            if (xmlFatura.item(i).getNodeName().equals("MESMOVIMENTACAO")) {
                                movNacional.MESMOVIMENTACAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                nodePercorridos++;
                            }
                            // A DESCRICAO holding a DESCRICAOTOTALIZACAO child is the card's
                            // totals row, not an entry. It ends both loops and forces the count to
                            // five, so the scan stops on this node.
                            if (xmlFatura.item(i).getNodeName().equals("DESCRICAO")) {
                                for (int y = 0; y < xmlFatura.item(i).getChildNodes().getLength(); y++) {
                                    if (xmlFatura.item(i).getChildNodes().item(y).getNodeName().equals("DESCRICAOTOTALIZACAO")) {
                                        ultimoMov = true;
                                        fimInclusaoMov = true;
                                        nodePercorridos = 5;
                                    }
                                }
                                if (!fimInclusaoMov) {
                                    movNacional.DESCRICAO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                    nodePercorridos++;
                                }
                            }
                            if (xmlFatura.item(i).getNodeName().equals("SINALVALOR") && xmlFatura != null && xmlFatura.item(i) != null) {
                                if (xmlFatura.item(i).getChildNodes().item(0) != null) {
                                    movNacional.SINALVALOR = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                    nodePercorridos++;
                                }

                            }
                            // SINALVALOR follows VALORCREDITO, so the sign is looked up two nodes
                            // ahead. When the sign node has no text, the amount is left unset.
                            if (xmlFatura.item(i).getNodeName().equals("VALORCREDITO")) {
                                if (xmlFatura.item(i + 2).getChildNodes().getLength() > 0) {
                                    if (xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue().equals("C")) {
                                        movNacional.VALORCREDITO = "-" + xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                    } else {
                                        movNacional.VALORCREDITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                                    }
                                }
                                nodePercorridos++;
                            }
                            //serah o ultimo caso a descricao seja totalizacao
                            if (!(ultimoMov && fimInclusaoMov)) {
                                // Once the end is found, i stays on the totals node, so the totals
                                // below are read relative to it.
                                i = i + 2;
                            }

                        }
                        // The entry being built when the totals row was hit is discarded.
                        if (!(ultimoMov && fimInclusaoMov)) {
                            movAdicionalNac.listaMov.add(movNacional);
                        }
                    }
                }
                // The credit and debit totals follow the totals description at +2 and +4.
                movAdicionalNac.VALORLANCAMENTOCREDITO = xmlFatura.item(i + 2).getChildNodes().item(0).getNodeValue();
                movAdicionalNac.VALORLANCAMENTODEBITO = xmlFatura.item(i + 4).getChildNodes().item(0).getNodeValue();
                fatura.blocoMN.listaMovAdcionalNac.add(movAdicionalNac);
                i = i + 4;

            } else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTOCREDITO")) {
                fatura.blocoMN.VALORLANCAMENTOCREDITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();

            } else if (xmlFatura.item(i).getNodeName().equals("VALORLANCAMENTODEBITO")) {
                fatura.blocoMN.VALORLANCAMENTODEBITO = xmlFatura.item(i).getChildNodes().item(0).getNodeValue();
                return i;

            }else if (xmlFatura.item(i).getNodeName().equals("INDMOVIMENTACAO")) {
                // The next block's header stops this block; parseFatura reloads the element at
                // this index.
                return i;

            }

        }
        return i;
    }

    /**
     * Copies the known RESUMOFATURA children into fatura.resumoFatura by tag name.
     * VALORFATURAANTERIOR, TOTALFATURANACIONAL and TOTALFATURANACINTER also take a sign from the
     * sibling two nodes ahead when that sibling has text. Unknown tags are ignored, and the same
     * fatura is returned.
     */
    private Fatura getValoresResumoFatura(Fatura fatura, NodeList listaResumoFatura) {

        for (int i = 0; i < listaResumoFatura.getLength(); i++) {
            if (listaResumoFatura.item(i).getNodeName().equals("VALORFATURAANTERIOR")) {
                fatura.resumoFatura.VALORFATURAANTERIOR = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
                if (listaResumoFatura.item(i + 2).getChildNodes().getLength() != 0) {
                    fatura.resumoFatura.SINAL_VALORFATURAANTERIOR = listaResumoFatura.item(i + 2).getChildNodes().item(0).getNodeValue().toString();
                }
            } else if (listaResumoFatura.item(i).getNodeName().equals("VALORCREDITOSEPGTOS")) {
                fatura.resumoFatura.VALORCREDITOSEPGTOS = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("VALORCREDITOSEPGTOS")) {
                fatura.resumoFatura.VALORCREDITOSEPGTOS = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("TOTALFATURANACIONAL")) {
                fatura.resumoFatura.TOTALFATURANACIONAL = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
                if (listaResumoFatura.item(i + 2).getChildNodes().getLength() != 0) {
                    fatura.resumoFatura.SINAL_TOTALFATURANACIONAL = listaResumoFatura.item(i + 2).getChildNodes().item(0).getNodeValue().toString();
                }
            } else if (listaResumoFatura.item(i).getNodeName().equals("DATACOTACAODOLAR")) {
                fatura.resumoFatura.DATACOTACAODOLAR = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("DESPESASINTERNACIONAIS")) {
                fatura.resumoFatura.DESPESASINTERNACIONAIS = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("VALORDODOLAR")) {
                fatura.resumoFatura.VALORDODOLAR = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("TOTALFATURANACINTER")) {
                fatura.resumoFatura.TOTALFATURANACINTER = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
                if (listaResumoFatura.item(i + 2).getChildNodes().getLength() != 0) {
                    fatura.resumoFatura.SINAL_TOTALFATURANACINTER = listaResumoFatura.item(i + 2).getChildNodes().item(0).getNodeValue().toString();
                }
            } else if (listaResumoFatura.item(i).getNodeName().equals("PGTOMINIMO")) {
                fatura.resumoFatura.PGTOMINIMO = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("VALORDEBITOSDESPESAS")) {
                fatura.resumoFatura.VALORDEBITOSDESPESAS = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            } else if (listaResumoFatura.item(i).getNodeName().equals("DESPINTERNACIONAISUS")) {
                fatura.resumoFatura.DESPINTERNACIONAISUS = listaResumoFatura.item(i).getChildNodes().item(0).getNodeValue().toString();
            }
        }

        return fatura;
    }

    /**
     * Downloads the PDF into the public Downloads directory under nomePdf, then offers to share or
     * view it. Failures show either a timeout dialog or a not-available dialog.
     */
    class DownloadPDF extends AsyncTask<Void, Void, Boolean> {
        private String url;
        private boolean timeOut = false;
        private String nomePdf;
        /**
         * Resolved once per task, so compartilharPdf and visualizarPdf point at the same file the
         * download wrote.
         */
        private final File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        public DownloadPDF(String url, String nomePdf) {
            this.url = url;
            this.nomePdf = nomePdf;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            FileOutputStream f = null;
            HttpURLConnection c = null;
            InputStream in = null;
            try {
                URL obj = new URL(url);
                c = (HttpURLConnection) obj.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                // 20-second limits for both connecting and reading; exceeding either raises
                // SocketTimeoutException, handled below.
                c.setConnectTimeout(20000);
                c.setReadTimeout(20000);
                c.connect();

                // A file with the same name in the directory is overwritten.
                f = new FileOutputStream(new File(directory, nomePdf));
                in = c.getInputStream();

                // Copies in 1 KB chunks until read reports no more bytes.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len1);
                }

                //tratando exceçoes
            } catch (SocketTimeoutException socketTimeout) {
                Log.printStackTrace(socketTimeout);
                // timeOut stops onPostExecute from adding a second, not-available dialog on top of
                // the timeout one.
                timeOut = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                        builder.setMessage(getString(R.string.time_out))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        hideProgress();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
                return false;

            } catch (Exception e) {
                Log.printStackTrace(e);
                return false;
            } finally {
                // Each resource is closed in its own try, so a failure closing one does not skip
                // the others.
                try {
                    f.close();
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
                if (c != null) {
                    c.disconnect();
                }
            }
            // Reached only on success. hideProgress posts to the UI thread, so calling it from the
            // background is allowed.
            hideProgress();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSucess) {
            // On success the user chooses between sharing and viewing, and each button closes the
            // progress dialog first.
            if (isSucess) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                    builder.setMessage("Deseja compartilhar ou visualizar esta fatura?")
                            .setCancelable(true)
                            .setPositiveButton("Compartilhar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    hideProgress();
                                    compartilharPdf();

                                }
                            })
                            .setNegativeButton("Visualizar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    hideProgress();
                                    visualizarPdf();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                } catch (ActivityNotFoundException ex) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                    builder.setMessage(getString(R.string.semLeitorPdfInstalado))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    hideProgress();
                                }
                            });
                    AlertDialog alert = builder.create();

                    alert.show();
                }
            } else {
                // A timeout has already shown its own dialog.
                if (!timeOut) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                    builder.setMessage(getString(R.string.fatura_nao_disponivel))
                            .setCancelable(false)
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
         * Sends the saved file as an EXTRA_STREAM file Uri with type application/pdf through a
         * chooser. With no handler, the no-reader message is shown.
         */
        private void compartilharPdf() {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(directory, nomePdf)));
                sendIntent.setType("application/pdf");
                startActivity(Intent.createChooser(sendIntent, "Compartilhar com..."));
            } catch (ActivityNotFoundException ex) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                builder.setMessage(getString(R.string.semLeitorPdfInstalado))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                hideProgress();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        private void visualizarPdf() {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(directory, nomePdf)), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                builder.setMessage(getString(R.string.semLeitorPdfInstalado))
                        .setCancelable(false)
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
     * Sends a HEAD request to urlLancamentoPDF and starts DownloadPDF only when a Content-Type
     * header equals 'application/pdf'. Otherwise it shows the not-available dialog on the UI
     * thread. An exception is logged and closes the progress dialog.
     */
    class ShowPdf extends AsyncTask<Object, Object, Object> {

        @Override
        protected Void doInBackground(Object... params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpHead headRequest = new HttpHead(urlLancamentoPDF);
                // HEAD fetches only headers, so the file body is transferred once, by DownloadPDF.
                HttpResponse response = client.execute(headRequest);

                boolean findPdf = false;
                for (Header h : response.getAllHeaders()) {
                    // Name and value are compared exactly, so a value with parameters such as a
                    // charset does not count.
                    if ("Content-Type".equals(h.getName()) && "application/pdf".equals(h.getValue())) {
                        findPdf = true;
                    }
                }
                if (findPdf) {
                    // The download runs as a separate task, using the PDF name chosen when the
                    // card or date last changed.
                    new DownloadPDF(urlLancamentoPDF, nomeArquivoPDF).execute();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                            builder.setMessage(getString(R.string.fatura_nao_disponivel))
                                    .setCancelable(false)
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
                // Releases the HTTP client's connections whatever the outcome.
                client.getConnectionManager().shutdown();
            }
            return null;
        }
    }

    /**
     * First stage of a load. In the background it fetches the menu XML, finds the LINK whose
     * ID_SERV is CARTCRED_FATURA_PDF, follows it to the card list in docTelaIlio, picks the card
     * value for the current access mode, and fetches the per-card screen into docTelaA. On the UI
     * thread it then builds the date and card lists and starts PreencherTelaLancamento.
     */
    class GetLancamentos extends AsyncTask<String, String, String> {
        private Document docTelaA;
        private DocumentBuilderFactory dbf;
        private DocumentBuilder db;

        @Override
        protected String doInBackground(String... params) {
            // Each load starts with no error and an empty statement, so values from a previous
            // card or date do not carry over.
            erro = false;
            fatura = null;
            fatura = new Fatura();

            // Empty on failure, which makes the parse below throw.
            String xmlInicial = getXmlLancamentos();
            Log.d("XmlInicial", xmlInicial);
            try {
                dbf = DocumentBuilderFactory.newInstance();
                db = dbf.newDocumentBuilder();
                // entidades externas nao sao resolvidas
                db.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document doc = db.parse(new ByteArrayInputStream(xmlInicial.getBytes("UTF-8")));
                NodeList link = doc.getElementsByTagName("LINK");

                // Only the link for this service is followed; without it the load fails with an
                // error dialog.
                Element linkCartaoCred = getLinkCartaoCred(link);
                if (linkCartaoCred == null) {
                    throw new Exception("linkCartaoCred == null");
                }

                NodeList listaCartao = getNodeListaCartoes(linkCartaoCred);

                //Pegando o complemento da tela passo A
                String complement = getValorComplement(listaCartao);

                //Busca a tela passo A
                setActionIdOpTelaA(complement);
            } catch (Exception e) {
                Log.printStackTrace(e);

                erro = true;
                hideProgress();
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg(e.getMessage());
                Utils.showAlertaGenerico(ConsultaLancamentosActivity.this, msgErro);
            }
            return "";
        }

        /**
         * Returns the first element among the LINK nodes whose ID_SERV text equals
         * CARTCRED_FATURA_PDF, or null.
         */
        private Element getLinkCartaoCred(NodeList link) {
            for (int i = 0; i < link.getLength(); i++) {
                Node nodes = link.item(i);
                if (nodes.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) nodes;

                    String idServ = getValue("ID_SERV", elem);
                    if (StringUtils.equals(idServ, "CARTCRED_FATURA_PDF")) {
                        return elem;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Order matters: the date lists must exist before the date spinner and
                // PreencherTelaLancamento use them, and the card lists before setValores reads the
                // card name. Any exception here sets erro and shows the generic alert.
                setDatasLancamentos(docTelaA);
                setSpinnerLancamentos();
                setSpinnerCartoes(docTelaIlio);
                new PreencherTelaLancamento().execute("");

            } catch (Exception e) {
                Log.printStackTrace(e);
                erro = true;
                hideProgress();
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg(e.getMessage());
                Utils.showAlertaGenerico(ConsultaLancamentosActivity.this, msgErro);
            }

            // Check if the card list is already opened,
            // if it is, close it. If not do nothing
            if (cardListShowing) {
                headerFragment.animateCardsListSign(true);
                animateCardsList(true);
            }

        }

        /**
         * Takes ACTION, ID and OP from the LINK elements of the card list document; each element
         * overwrites the previous values, so the last one is used. It posts them with the
         * complement to fetch the per-card screen, then stores that screen's first LINK ACTION, ID
         * and OP for the statement request.
         */
        public void setActionIdOpTelaA(String complement) throws UnsupportedEncodingException, SAXException, IOException {
            NodeList link = ConsultaLancamentosActivity.this.docTelaIlio.getElementsByTagName("LINK");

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

            // Reuses the parser that doInBackground creates, so this must run after it.
            docTelaA = db.parse(new ByteArrayInputStream(telaPassoA.trim()
                    .getBytes("UTF-8")));
            Node linkItem = docTelaA.getElementsByTagName("LINK").item(0);
            Element element = (Element) linkItem;
            ConsultaLancamentosActivity.this.actionTelaA = getValue("ACTION", element);
            ConsultaLancamentosActivity.this.idTelaA = getValue("ID", element);
            ConsultaLancamentosActivity.this.opTelaA = getValue("OP", element);
        }

        /**
         * Verifica a origem do acesso e seta o complemento
         *
         * @param listaCartao
         * @return complemento do cartão
         * @throws Exception quando a origem do acesso não é conhecida
         */
        public String getValorComplement(NodeList listaCartao) throws Exception {
            // Priority order: an additional card first, then another-screen access unless the
            // change came from a spinner, then the side menu, then the spinner. With no flag set,
            // the load fails. isAcessoPorOutraTela reads the intent each time and may switch the
            // flags.
            String complement;
            if (isCartaoAdicional()) {
                complement = getComplementCartaoAdicional(listaCartao);
            } else if (!isAcessoPorTrocaNoSpinner() && isAcessoPorOutraTela()) {
                complement = getComplementCartaoTelaAnterior(listaCartao);
            } else if (isAcessoPorMenuLateral()) {
                complement = getComplementCartaoLogado(listaCartao);
            } else if (isAcessoPorTrocaNoSpinner()) {
                complement = getComplementCartaoNoSpinner(listaCartao);
            } else {
                throw new Exception("Falha ao pegar complement do cartão");
            }
            return complement;
        }

        /**
         * Returns the text of the fourth element child (node index 7) of the card at
         * posicaoCartaoSelecionado, or null when that index is past the list.
         */
        private String getComplementCartaoAdicional(NodeList listaCartao) {
            String complement = null;
            for (int j = 0; j < listaCartao.getLength(); j++) {

                Node cartaoItem = listaCartao.item(j);

                cartaoItem.getChildNodes().item(1)
                        .getChildNodes().item(0).getNodeValue();
                if (posicaoCartaoSelecionado == j) {
                    Node valorCartaoLogado = cartaoItem
                            .getChildNodes().item(7).getChildNodes().item(0);
                    String valorCartao = valorCartaoLogado.getNodeValue();

                    complement = (valorCartao);
                    break;
                }
            }
            return complement;
        }

        /**
         * Same lookup, but returns the second element child (node index 3) of the selected card.
         */
        private String getComplementCartaoNoSpinner(NodeList listaCartao) {
            String complement = null;
            for (int j = 0; j < listaCartao.getLength(); j++) {

                Node cartaoItem = listaCartao.item(j);

                cartaoItem.getChildNodes().item(1)
                        .getChildNodes().item(0).getNodeValue();
                if (posicaoCartaoSelecionado == j) {
                    Node valorCartaoLogado = cartaoItem
                            .getChildNodes().item(3).getChildNodes().item(0);
                    String valorCartao = valorCartaoLogado.getNodeValue();
                    complement = (valorCartao);
                    break;
                }
            }
            return complement;
        }

        /**
         * Picks the first card whose third element child (node index 5) reads 'S', records its
         * index and returns its second element child's text. When no card is marked, it falls back
         * to card 0. Either way the side-menu flag is cleared.
         */
        private String getComplementCartaoLogado(NodeList listaCartao) {
            String complement = null;
            for (int j = 0; j < listaCartao.getLength(); j++) {

                Node cartaoItem = listaCartao.item(j);

                cartaoItem.getChildNodes().item(1)
                        .getChildNodes().item(0).getNodeValue();

                Node cartaoLogado = cartaoItem.getChildNodes().item(5)
                        .getChildNodes().item(0);

                if (cartaoLogado.getNodeValue().equals("S")) {
                    posicaoCartaoSelecionado = j;
                    acessoPorMenuLateral = false;

                    Node valorCartaoLogado = cartaoItem.getChildNodes()
                            .item(3).getChildNodes().item(0);
                    String valorCartao = valorCartaoLogado.getNodeValue();

                    complement = (valorCartao);
                    break;

                }
            }

            // Necessário se nenhuma bandeira estiver acessada
            if (complement == null) {
                Node cartaoItem = listaCartao.item(0);
                posicaoCartaoSelecionado = 0;
                acessoPorMenuLateral = false;

                Node valorCartaoLogado = cartaoItem.getChildNodes().item(3)
                        .getChildNodes().item(0);
                String valorCartao = valorCartaoLogado.getNodeValue();
                complement = (valorCartao);
            }
            return complement;
        }

        /**
         * Compares each card's first element child with the current card value in SingletonLogin.
         * On a match it records the index and returns that card's second element child's text;
         * with no match it uses card 0.
         */
        private String getComplementCartaoTelaAnterior(NodeList listaCartao) {
            String complement = null;
            for (int j = 0; j < listaCartao.getLength(); j++) {
                Node cartaoItem = listaCartao.item(j);
                String finalCartao = cartaoItem.getChildNodes().item(1)
                        .getChildNodes().item(0).getNodeValue();

                if (finalCartao.equals(SingletonLogin.getInstance().getFinalCartaoAtual())) {
                    posicaoCartaoSelecionado = j;
                    Node valorCartaoLogado = cartaoItem.getChildNodes()
                            .item(3).getChildNodes().item(0);
                    String valorCartao = valorCartaoLogado.getNodeValue();
                    complement = (valorCartao);
                    break;
                }
            }
            // Necessário se nenhuma bandeira estiver
            // acessada
            if (complement == null) {
                Node cartaoItem = listaCartao.item(0);
                posicaoCartaoSelecionado = 0;
                Node valorCartaoLogado = cartaoItem.getChildNodes().item(3)
                        .getChildNodes().item(0);
                String valorCartao = valorCartaoLogado.getNodeValue();
                complement = (valorCartao);
            }
            return complement;
        }

        /**
         * Implementa a consulta a TelaILIO
         *
         * @return list node of the cards
         * @throws org.xml.sax.SAXException     any exception saxException
         * @throws java.io.IOException          any exception IOException
         * @throws java.io.UnsupportedEncodingException
         *                                      any exception UnsupportedEncodingException
         */
        public NodeList getNodeListaCartoes(Element element)
                throws UnsupportedEncodingException, SAXException,
                IOException {
            // Posts the link's ID, OP and ACTION to get the card list, keeps the parsed document
            // in docTelaIlio, and returns every CARTAO element. Its indices line up with the
            // spinner's when all CARTAO elements sit in the first CARTOES.
            String idFatura = getValue("ID", element);
            String opFatura = getValue("OP", element);
            String actionFatura = getValue("ACTION", element);

            String retornoTelaILIO = getTelaILIO(idFatura, opFatura, actionFatura);
            Log.d("retornoTelaILIO", retornoTelaILIO);
            retornoTelaILIO = retornoTelaILIO.trim();

            // Uses the task's parser, which doInBackground creates first.
            docTelaIlio = db.parse(new ByteArrayInputStream(retornoTelaILIO
                    .getBytes("UTF-8")));
            NodeList listaCartao = docTelaIlio.getElementsByTagName("CARTAO");
            return listaCartao;
        }


    }

    /**
     * Busca a Tela Lançamentos
     *
     * @param id
     * @param op
     * @param action
     * @param complement
     * @return resposta do serviço, ou vazio em caso de erro
     */
    public String getTelaPassoA(String id, String op, String action, String complement) {
        // Posts id, op and the complement, with no version, to the action. IOExceptions go to the
        // log and any other exception to HockeyAppTracker.
        String retorno = "";
        String s = "https://services.bank.example/" + action;
        try {
            retorno = Http.postIDOPCached(s, id, op, complement, null);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            HockeyAppTracker.saveException("Erro ao obter dados de lançamentos em passo A", e);
        }
        return retorno;
    }

    /**
     * Busca a Tela ILIO
     *
     * @param id
     * @param op
     * @param action
     * @return resposta do serviço, ou vazio em caso de erro
     */
    public String getTelaILIO(String id, String op, String action) {
        // Same request with only id and op; failures are logged or reported in the same way.
        String retorno = "";
        String s = "https://services.bank.example/" + action;
        try {
            retorno = Http.postIDOPCached(s, id, op, null, null);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            HockeyAppTracker.saveException("Erro ao obter lista de cartões em consulta de lançamentos", e);
        }
        return retorno;
    }

    /**
     * Busca o XML inicial usando o link MENUUSABILIDADE do menu
     *
     * @return resposta do serviço, ou vazio em caso de erro
     */
    public String getXmlLancamentos() {
        // Uses the MENUUSABILIDADE menu entry. The loop does not stop at a match, so the last
        // matching entry wins; without any match the action stays null and is appended as text to
        // the base address.
        String idUsabilidade = null, opUsabilidade = null, actionUsabilidade = null;

        for (int i = 0; i < getLogin().getMenu().getMenus().size(); i++) {
            if (getLogin().getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")) {
                idUsabilidade = getLogin().getMenu().getMenus().get(i).getIds();
                opUsabilidade = getLogin().getMenu().getMenus().get(i).getOp();
                actionUsabilidade = getLogin().getMenu().getMenus().get(i).getAction();
            }
        }

        String s = "https://services.bank.example/" + actionUsabilidade;
        String retorno = "";
        try {
            retorno = Http.postIDOPCached(s, idUsabilidade, opUsabilidade, null, null);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            HockeyAppTracker.saveException("Erro ao obter dados em consulta de lançamentos", e);
        }
        return retorno;
    }

    /**
     * Verifica se é cartao adicional
     *
     * @return boolean
     */
    private boolean isCartaoAdicional() {
        // Delegates to the login singleton; getLogin throws IllegalStateException when it cannot
        // be obtained.
        return getLogin().isCartaoAdicional();
    }

    @Override
    protected void showProgress() {
        // Posted to the UI thread so background tasks can call it. It creates the dialog only when
        // none exists, and hides both statement layouts behind it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    try {
                        loading = android.app.ProgressDialog.show(
                                ConsultaLancamentosActivity.this, null,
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
    @Override
    protected void hideProgress()
    {
        // Acts only while a dialog is showing: it reveals the main layout unless erro is set, then
        // dismisses the dialog and clears the reference. Repeated calls therefore do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null && loading.isShowing()) {
                    if (!erro)
                        idMain.setVisibility(View.VISIBLE);
                    loading.dismiss();
                    loading = null;
                }

            }
        });
    }

    /**
     * Stores the viewed additional card in preferences: final digits, image address, current time,
     * holder name and additional flag. When the screen was not launched from the data-account flow
     * and remembering is on, it also adds the card to the saved list and records it as the last
     * card. The card number saved is the preference stored under the final digits as its key.
     */
    public void setUltimoCartaoLogado() {
        PrefUtils.setString(this, "CHAVE_CARTAO", fatura.NUMEROFINALCARTAO);
        PrefUtils.setString(this, "CHAVE_IMAGEM",  urlImagemCartao);
        PrefUtils.setString(this, "CHAVE_DATA", getActualDateFormatted());
        PrefUtils.setString(this, "CHAVE_NOME", fatura.NOMETITULAR);
        PrefUtils.setBoolean(this, "CHAVE_ADICIONAL", true);

        // Both extras default to false when the launching intent lacks them.
        Boolean lembrarAtivado = getIntent().getBooleanExtra(EXTRA_LEMBRAR_ATIVADO, false);
        Boolean isOnDataAccount = getIntent().getBooleanExtra(EXTRA_IS_ON_DATA_ACCOUNT, false);

        if (!isOnDataAccount) {
            //checks "remember access"
            if (lembrarAtivado) {
                saveCard(fatura.NOMETITULAR,
                        PrefUtils.getString(ApplicationGeral.getInstance(), fatura.NUMEROFINALCARTAO),
                        urlImagemCartao);

                saveLastCard(fatura.NOMETITULAR,
                        PrefUtils.getString(ApplicationGeral.getInstance(), fatura.NUMEROFINALCARTAO),
                        urlImagemCartao);
            }

        }
    }

    /**
     * Appends the card as JSON to the saved card list unless an entry with the same cardNumber
     * exists, then writes the list back. A failed put is only logged; a stored list that is not a
     * JSON array throws JSONException, and nothing is saved.
     */
    private void saveCard(String firstName, String cardNumber, String cardURL) {
        Log.i("TAG", "saveCard(String firstName, String cardNumber, String cardURL)");

        JSONObject novoCartao = new JSONObject();

        try {
            novoCartao.put("firstName", firstName);
            novoCartao.put("cardNumber", cardNumber);
            novoCartao.put("cardURL", cardURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            JSONObject cartaoSalvo;
            JSONArray savedCards = new JSONArray(PrefUtils.getCards(getBaseContext()));
            String cartaoSalvoValor = "";

            if (savedCards.length() == 0) {
                savedCards.put(novoCartao);
            } else {
                boolean cartaoJaSalvo = false;
                // Every entry is compared by cardNumber, and one match is enough to skip the
                // append.
                for (int i = 0; i < savedCards.length(); i++) {

                    cartaoSalvo = savedCards.getJSONObject(i);
                    cartaoSalvoValor = cartaoSalvo.getString("cardNumber");
                    if (cartaoSalvoValor != null && cartaoSalvoValor.length() == 4) {
                        if (cartaoSalvoValor.equals(novoCartao.getString("cardNumber"))) {
                            cartaoJaSalvo = true;
                        }
                    } else {
                        if (savedCards.getJSONObject(i).getString("cardNumber").equals(novoCartao.getString("cardNumber"))) {
                            cartaoJaSalvo = true;
                        }
                    }
                }
                // o cartao so e incluido uma vez
                if (!cartaoJaSalvo) {
                    savedCards.put(novoCartao);
                }
            }

            // The whole list is written back even when nothing was added.
            PrefUtils.saveCardsList(getBaseContext(), savedCards.toString());
            android.util.Log.i("Itau", savedCards.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored last card with a single JSON object; a JSON error leaves the previous
     * value in place.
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
     * Current local time as day/month/four-digit year and 24-hour hours:minutes.
     */
    private String getActualDateFormatted() {
        Date newDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(newDate);
    }

}
