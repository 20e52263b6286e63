/*
 * Shows the user's card timeline. It loads timeline data for one card through an async service
 * call, falls back to a locally cached copy when that fails, and fills a collapsible header and a
 * paged timeline from the result. Loading starts in onCreate, after a card is picked in the
 * selector, or when onResume sees that the current card in SingletonLogin has changed.
 * OnResultTimeline parses the response, writes the card list and current card back to that
 * singleton, caches the response and calls setupView, which fills the views and then starts any
 * coach mark that an intent asked for or that is due on first view. While a coach mark is pending
 * or running, a blocking view covers the controls and the cache-warning popup stays hidden until
 * it ends.
 */
package com.norlevik.timeline;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.daldadex.securityi.SecurePreferences;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.login.utils.LoginUtils;
import com.norlevik.cache.CacheManager;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.coachmark.CardDetailCoachMark;
import com.norlevik.coachmark.CoachMark;
import com.norlevik.coachmark.CoachMarkLifeCycleListener;
import com.norlevik.coachmark.CoachMarkManager;
import com.norlevik.coachmark.CoachMarkReadyListener;
import com.norlevik.coachmark.FaturaCoachMark;
import com.norlevik.coachmark.TimeLineCoachMark;
import com.norlevik.component.CustomCardSelectActivity;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.model.adicional.FaturaPDFAdicionalModel;
import com.norlevik.localnotification.manager.LocalNotificationManager;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.LimitesModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.timeline.view.ViewHeader;
import com.norlevik.timeline.view.ViewPagerTimeline;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FaceliftPopupUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.TabbarMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Timeline Activity - Activity de timeline
 */
public class TimeLineActivity extends BaseMenuDrawerActivity {

    /**
     * Values for the EXTRA_COACHMARK_KEY intent extra, each mapped to one coach mark flow in
     * handleCoachMarkIntent; 0 means none.
     */
    public static final int COACHMARK_TIMELINE = 1;
    public static final int COACHMARK_FATURA = 2;
    public static final int COACHMARK_CARD_DETAIL = 3;
    public static final String EXTRA_COACHMARK_KEY = "coach_mark";

    /**
     * Boolean intent extra that makes setupView show a one-time information dialog.
     */
    public static final String ADDITIONAL_DEEPLINK_ACCESS = "additionalDeeplinkAccess";
    private static final String TAG = TimeLineActivity.class.getSimpleName();
    private static final String EXTRA_CACHED = "cached";
    private static final String EXTRA_TIMELINE_MODEL = "timeline_model";
    private static final String EXTRA_CARD_CLICK = "card_click";
    private static final String INICIO = "Início";
    private static final String DPID = "YOUR_DPID";
    private static final String CUSTOMER_ID = "customerId";
    /**
     * String extra that must equal "true" for verifyInitParam to open invoice payment instead of
     * loading the timeline.
     */
    private static final String PARAM_LN_FECHAMENTO_FATURA = "LNFechamentoFatura";

    public static final int INIT_HEIGHT_HEADER = 180;
    public static final int SPEED = 500;
    /**
     * Request code that onActivityResult matches to handle the card chosen in
     * CustomCardSelectActivity.
     */
    private static final int MY_CARD_SELECT_REQUEST_CODE = 200;
    private final String DESCRIPTION_ERROR_CACHE = "Erro ao processar cache";
    private final String DESCRIPTION_ERROR_TIMELINE = "Erro ao obter timeline";
    private final String DESCRIPTION_ERROR_AACD = "Erro ao abrir tela incentivo AACD";


    /**
     * Parsed timeline for the current card; saved and restored with the instance state, so a
     * restored non-null model skips the initial load in onCreate.
     */
    private TimeLineModel mTimeLine;
    private TabbarMenu mTabbar;
    /**
     * True only while the screen shows data read from the local cache rather than from a fresh
     * service response; setupView then shows the cache warning popup.
     */
    private boolean mCached;
    private ViewHeader mViewHeader;
    /**
     * Index of the current card in SingletonLogin's card list; parseTimeLine, initialList and both
     * result handlers use it to pick the card, so it must stay inside the list bounds.
     */
    private int mCardClick = 0;
    private ViewPagerTimeline mViewPagerTimeline;
    private View mLinearLayoutGradient;
    private View mLinearViewPager;
    /**
     * Overlay that covers the controls while the activity is paused or a coach mark is pending or
     * running.
     */
    private View mBlockControlsView;
    private ViewGroup mContainerView;
    private ViewGroup mLinearContent;
    /**
     * Doubles as a tap guard: the card-select click clears it so a second tap cannot open the
     * selector twice, and onResume sets it back.
     */
    private boolean mActivityIsVisible = true;
    /**
     * Card id the timeline was last loaded for; it starts empty and is not saved with the instance
     * state, so after recreation onResume reloads whenever a current card is set.
     */
    private String mIdCartaoAtual = "";
    private CoachMarkManager mCoachMarkManager;
    /**
     * Coach mark id from the last onNewIntent, kept until the screen is ready to show it; while it
     * is non-zero, the coach marks that open on first view are held back.
     */
    private int mCurrentCoachMark = 0;
    /**
     * Set at the end of the first setupView; before that, onNewIntent only stores the requested
     * coach mark.
     */
    private boolean mScreenIsReady = false;
    /**
     * Remembers that a coach mark hid the cache warning popup, so that the popup can be shown
     * again when the coach mark ends.
     */
    private boolean isErrorCortinaCacheVisible;
    private FaceliftPopupUtils mFaceliftPopupUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menulateral_activity);
        // The manager is created before the views are bound, because the ready callbacks set up in
        // bindViews and the lifecycle listener both depend on it.
        mCoachMarkManager = new CoachMarkManager(this, new CoachMarkLifeCycleListenerImpl());
        Log.d(TAG, "onCreate(Bundle savedInstanceState)");
        // The timeline layout is inflated and added to the drawer activity's content frame;
        // bindViews can only find its child views after this step.
        View mView = LayoutInflater.from(this)
                .inflate(R.layout.content_timeline, null, false);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(mView);

        bindViews();

        // Item 1 of the tab bar is the timeline entry; onResume selects it again.
        configureMenuTabbar(1, this.mTabbar);

        sLogin = SingletonLogin.getInstance();

        // On recreation, the cache flag, the model and the card index come back from the bundle,
        // and the tracking calls below run only on a fresh start.
        if (savedInstanceState != null) {
            mCached = savedInstanceState.getBoolean(EXTRA_CACHED);
            mTimeLine = (TimeLineModel) savedInstanceState.getSerializable(EXTRA_TIMELINE_MODEL);
            mCardClick = savedInstanceState.getInt(EXTRA_CARD_CLICK);
        } else {
            if (sLogin.getMenu() != null) {
                // Adobe analytics tracking
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(CUSTOMER_ID, sLogin.getMenu().CPF_CRIPT);
                AdobeMobileUtils.trackStateAdobe(INICIO, map);

                AdobeMobileUtils.setDpiAndDpuuid(DPID, sLogin.getMenu().CPF_CRIPT);
                AdobeMobileUtils.collectLifecycleData(this);
            }
        }

        menuLateral = SingletonMenu.getInstance();

        // The first load is skipped when a model was restored; the onResume card check may still
        // trigger one.
        if (mTimeLine == null) {
            verifyInitParam();
        }

        setMainScreen(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_CACHED, mCached);
        outState.putSerializable(EXTRA_TIMELINE_MODEL, this.mTimeLine);
        outState.putInt(EXTRA_CARD_CLICK, mCardClick);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The requested coach mark runs at once only if setupView has already finished; otherwise
        // setupView picks it up from mCurrentCoachMark once the data is shown.
        super.onNewIntent(intent);
        if (intent != null) {
            mCurrentCoachMark = intent.getIntExtra(EXTRA_COACHMARK_KEY, 0);
            if (mScreenIsReady) {
                handleCoachMarkIntent(mCurrentCoachMark);
            }
        } else {
            mCurrentCoachMark = 0;
        }
    }

    /**
     * Starts the complete flow of the requested coach mark. Unknown ids do nothing, and the
     * pending id is always cleared, so each request runs at most once.
     */
    private void handleCoachMarkIntent(int coachMarkToOpen) {
        switch (coachMarkToOpen) {
            case COACHMARK_TIMELINE:
                showTimeLineCoachMarkCompleteFlow();
                break;
            case COACHMARK_FATURA:
                showFaturaCoachMarkCompleteFlow();
                break;
            case COACHMARK_CARD_DETAIL:
                showCardDetailCoachMarkCompleteFlow();
                break;
        }
        mCurrentCoachMark = 0;
    }

    /**
     * A notification-style extra can make the screen open invoice payment instead. The extra is
     * removed first so that a later pass over the same intent does not open it again. Otherwise,
     * with mCardClick at its start value 0, the call sends "0", which callApis turns into an empty
     * card id.
     */
    private void verifyInitParam() {
        String lnFechamentoFatura = "";
        if (getIntent().getExtras() != null) {
            lnFechamentoFatura = getIntent().getExtras().getString(PARAM_LN_FECHAMENTO_FATURA);
        }
        if ("true".equals(lnFechamentoFatura)) {
            getIntent().removeExtra(PARAM_LN_FECHAMENTO_FATURA);
            openPagamentoFatura();
        } else {
            callApis("" + mCardClick);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sLogin.getMenu() != null) {
            // Adobe analytics tracking
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(CUSTOMER_ID, sLogin.getMenu().CPF_CRIPT);
            AdobeMobileUtils.trackStateAdobe(INICIO, map);

            AdobeMobileUtils.setDpiAndDpuuid(DPID, sLogin.getMenu().CPF_CRIPT);
            AdobeMobileUtils.collectLifecycleData(this);
        }

        checkChangeCurrentCardId();

        // Other screens leave flags on the application object: one asks for the invoice page
        // (pager item 1) and one asks for the opened header. Each flag is cleared after use, so it
        // acts once.
        ApplicationGeral app = (ApplicationGeral) this.getApplication();
        if (app.isExibirFatura()) {
            this.mViewPagerTimeline.setCurrentItem(1);
            app.setExibirFatura(false);
        }

        if(app.isPopularHeader()) {
            this.mViewHeader.exibirHeaderAberto();
            app.setPopularHeader(false);
        }

        mTabbar.setItemSelected(1);
        setMainScreen(true);
        mActivityIsVisible = true;

        // The overlay shown in onPause is removed only when no coach mark is waiting or running;
        // otherwise it keeps covering the controls.
        if (!this.mCoachMarkManager.isPending() && !this.mCoachMarkManager.isRunning()) {
            this.mBlockControlsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads only when the singleton's current card id differs from the one last loaded. For
     * example, if mIdCartaoAtual is "" and the current card has id "A-1", the card's position is
     * looked up with indexOf, which relies on CardModel equality. An unknown card falls back to
     * position 0, and then the API is called with "A-1". When no current card is set, the id stays
     * "" and matches the initial value, so nothing is loaded.
     */
    private void checkChangeCurrentCardId() {
        String idCartao = "";
        if (SingletonLogin.getInstance().getCartaoAtual() != null) {
            idCartao = SingletonLogin.getInstance().getCartaoAtual().getIdCartao();
        }

        List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();

        if (idCartao != null && listaCartoes != null && !idCartao.equals(mIdCartaoAtual)) {
            int pos = listaCartoes.indexOf(SingletonLogin.getInstance().getCartaoAtual());
            if (pos == -1) {
                pos = 0;
            }
            mCardClick = pos;
            mIdCartaoAtual = idCartao;
            callApis(idCartao);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag disables the card-select click until the next onResume.
        mActivityIsVisible = false;
        mBlockControlsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the layers in order: first one coach mark step back, then the opened
        // header closes, and only then the activity handles back as usual.
        if (mCoachMarkManager != null && mCoachMarkManager.isRunning()) {
            mCoachMarkManager.anterior();
        } else if (mViewHeader != null && !mViewHeader.isClosed()) {
            mViewHeader.showClosedHeader();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onDestroy activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the index and the main-screen flag, and turns off the user-in-chat preference.
        mCardClick = 0;
        setMainScreen(false);
        PrefUtils.setUserIntoChat(getBaseContext(), false);
    }

    private void bindViews() {
        mContainerView = (ViewGroup) findViewById(R.id.container);
        mBlockControlsView = findViewById(R.id.view_block_controls);
        mLinearContent = (ViewGroup) findViewById(R.id.linear_content);
        // Switches off the fade-out animation for children that leave this layout, so hidden parts
        // disappear at once. The layout must have a LayoutTransition set, because the result is
        // used without a null check.
        mLinearContent.getLayoutTransition()
                .disableTransitionType(LayoutTransition.DISAPPEARING);
        mLinearViewPager = findViewById(R.id.linear_viewPager);
        mLinearLayoutGradient = findViewById(R.id.linearLayout_gradient);
        mTabbar = (TabbarMenu) findViewById(R.id.tabbar_menu);
        // When the header reports that it is ready, it may start the card detail coach mark; the
        // pager does the same for the invoice coach mark with the page view it passes in.
        mViewHeader = new ViewHeader(this, mLinearContent, new CoachMarkReadyListener() {
            @Override
            public void onInit(ViewGroup view) {
                showCardDetailCoachMarkOnPageView();
            }
        });

        mViewPagerTimeline = new ViewPagerTimeline(this, new CoachMarkReadyListener() {
            @Override
            public void onInit(ViewGroup view) {
                showFaturaCoachMarkOnPageView(view);
            }
        });
    }

    private void setupView(final CardModel aCardModel) {
        final LimitesModel limitesModel = mTimeLine.getLimites();
        // Regular cards copy the due day and the best purchase day from the card itself into the
        // limits shown; additional cards keep the values from the timeline response.
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            limitesModel.setDia_vencimento(aCardModel.getDiaVencimento());
            limitesModel.setMelhor_dia(aCardModel.getMelhorDataCompra());
        }
        this.populateViews();
        this.populateHeader(aCardModel, limitesModel);

        // For cached data, the warning popup is created once and shown right away unless a coach
        // mark is running; in that case the lifecycle listener shows it when the coach mark
        // finishes.
        if (mCached) {
            if (mFaceliftPopupUtils == null) {
                mFaceliftPopupUtils = new FaceliftPopupUtils(this);
            }
            if (!mCoachMarkManager.isRunning()) {
                showCortinaCache();
            }
        }
        // Makes the pager and gradient visible again after onPreExecute hid them.
        showContent();
        openAdditionalDeepLinkAccess();
        // The timeline coach mark that opens on first view runs through callAfterIncentivoIToken,
        // not directly.
        callAfterIncentivoIToken(new Runnable() {
            @Override
            public void run() {
                showTimeLineCoachMarkOnPageView();
            }
        });
        // An intent-requested coach mark that arrived before the data was ready runs here, unless
        // another coach mark is already running; in that case the id stays pending.
        if (!mCoachMarkManager.isRunning() && mCurrentCoachMark != 0) {
            handleCoachMarkIntent(mCurrentCoachMark);
        }
        // Set last, so onNewIntent waits to start coach marks until every view above has been
        // filled.
        mScreenIsReady = true;
    }

    private void showCortinaCache() {
        mFaceliftPopupUtils.show(getString(R.string.fl_error_cortina_cache),
                getString(R.string.fl_error_cortina_cache_descricao));
    }

    /**
     * Moves the pager to tab 0 and closes the header before the overlay starts. The complete flow
     * uses the two-argument start, while the first-view variant passes an extra 0.
     */
    private void showTimeLineCoachMark(final boolean completeFlow) {
        resetTimelineState(0);
        TimeLineCoachMark coachMark = new TimeLineCoachMark(mContainerView, completeFlow);
        if (completeFlow) {
            mCoachMarkManager.iniciar("coachmark_timeline", coachMark);
        } else {
            mCoachMarkManager.iniciar("coachmark_timeline", coachMark, 0);
        }
    }

    private void showTimeLineCoachMarkCompleteFlow() {
        showTimeLineCoachMark(true);
    }

    private void showTimeLineCoachMarkOnPageView() {
        // Shown on first view only if no intent-requested coach mark is waiting and the manager
        // allows this key.
        if (mCurrentCoachMark == 0 && mCoachMarkManager.shouldShowCoachMarkOnPageView("coachmark_timeline")) {
            showTimeLineCoachMark(false);
        }
    }

    /**
     * The last argument is true only when the limit type in the model is exactly "flexivel", which
     * requires mTimeLine and its limits to be present.
     */
    private void showCardDetailCoachMark(final boolean completeFlow) {
        mCoachMarkManager.iniciar("coachmark_detalhe_cartao",
                new CardDetailCoachMark(mContainerView, completeFlow,
                        "flexivel".equals(mTimeLine.getLimites().getTipo_limite())));
    }

    private void showCardDetailCoachMarkCompleteFlow() {
        // resetTimelineState closes the header, so the header has to be opened after the reset and
        // before the overlay starts.
        resetTimelineState(0);
        mViewHeader.showOpenedHeader();
        showCardDetailCoachMark(true);
    }

    private void showCardDetailCoachMarkOnPageView() {
        // The header can report ready before any timeline has loaded, so a null model is skipped
        // here.
        if (mTimeLine != null && mCurrentCoachMark == 0 && mCoachMarkManager.shouldShowCoachMarkOnPageView("coachmark_detalhe_cartao")) {
            showCardDetailCoachMark(false);
        }
    }

    private void showFaturaCoachMark(final View view, final boolean completeFlow) {
        mCoachMarkManager.iniciar("coachmark_fatura",
                new FaturaCoachMark(mContainerView, view, completeFlow));
    }

    private void showFaturaCoachMarkCompleteFlow() {
        // Switches to tab 1 first, so the page view passed to the coach mark is the invoice page.
        resetTimelineState(1);
        showFaturaCoachMark(mViewPagerTimeline.getCurrentItem().getView(), true);
    }

    private void showFaturaCoachMarkOnPageView(final View view) {
        if (mCurrentCoachMark == 0 && mCoachMarkManager.shouldShowCoachMarkOnPageView("coachmark_fatura")) {
            showFaturaCoachMark(view, false);
        }
    }

    private void resetTimelineState(final int tabPosition) {
        mViewPagerTimeline.resetTimelineState(tabPosition);
        if (!this.mViewHeader.isClosed()) {
            this.mViewHeader.showClosedHeader();
        }
    }

    private void openAdditionalDeepLinkAccess() {
        // The extra is removed after the dialog is shown, so the dialog appears once per intent
        // even though setupView runs after every load.
        if (getIntent().getBooleanExtra(ADDITIONAL_DEEPLINK_ACCESS, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.deep_link_additional_dialog_title)
                    .setMessage(R.string.deep_link_additional_dialog_message)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
            getIntent().removeExtra(ADDITIONAL_DEEPLINK_ACCESS);
        }
    }

    /**
     * Aqui é feita a chamada dos servicos
     *
     * @param id_Cartao
     */
    private void callApis(final String id_Cartao) {
        // Picks the service operation. A regular card uses the standard timeline operation and an
        // additional card uses the additional-card one. In both cases the id "0" is sent as an
        // empty string, so verifyInitParam's first load requests the default card. Each call gets
        // a new OnResultTimeline that handles its result.
        boolean isCartaoAdicional = SingletonLogin.getInstance().isCartaoAdicional();

        if (!isCartaoAdicional) {
            if (id_Cartao.equals("0")) {
                new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultTimeline()).execute(new String[]{"ObterTimelineNorlevikAsync", ""});
            } else {
                new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultTimeline()).execute(new String[]{"ObterTimelineNorlevikAsync", id_Cartao});
            }
        } else {
            new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultTimeline()).execute(new String[]{"ObterTimelineAdicionalNorlevik", "0".equals(id_Cartao) ? "" : id_Cartao});
        }
    }

    /**
     * Reports the exception together with the current card's id, or null when no card is selected.
     */
    private void logException(Exception e, String description) {
        String idCartao = null;
        if (SingletonLogin.getInstance().getCartaoAtual() != null) {
            idCartao = SingletonLogin.getInstance().getCartaoAtual().getIdCartao();
        }

        HockeyAppTracker.saveException(idCartao, description, e);
    }

    /**
     * parse do inicio da timeline
     *
     * @param result valores retornados pelo servico
     * @return TimeLineModel objeto timeline deserializado
     */
    private TimeLineModel parseTimeLine(final String result) {

        // When the card list exists and mCardClick is a valid index, the list is rebuilt from the
        // response with that position. For example, with 3 cards and mCardClick 2, the first
        // branch runs; with no list, or an index of 3 or more, the list is built from the response
        // alone.
        ArrayList<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();
        if (listaCartoes != null && mCardClick >= 0 && listaCartoes.size() > mCardClick) {
            listaCartoes = CardModel.getListaCartoes(result, mCardClick, listaCartoes);
        } else {
            listaCartoes = CardModel.getListaCartoes(result, this.getBaseContext());
        }

        // Updates the saved gradients only when the login menu data, which holds the user's
        // document number, is present.
        if (SingletonLogin.getInstance().getMenu() != null) {
            String cpf = SingletonLogin.getInstance().getMenu().cpf;
            new LoginUtils(this).updateSavedCardsGradient(cpf, listaCartoes);
        }

        // Replaces the singleton's card list on every parse, including parses of cached data,
        // before the model is returned.
        SingletonLogin.getInstance().setCartoes(listaCartoes);

        // Regular cards parse the response straight into the timeline model; additional cards
        // parse it as an additional-card invoice model and convert that.
        return !SingletonLogin.getInstance().isCartaoAdicional() ?
                TimeLineModel.fromJson(result) :
                TimeLineModel.loader(new FaturaPDFAdicionalModel().fromJson(result));
    }

    private void populateViews() {
        this.initialList();
    }


    /**
     * Builds the click listener for the header's card-list icon. It opens the selector with the
     * current card list and waits for the result under MY_CARD_SELECT_REQUEST_CODE.
     */
    public View.OnClickListener onClickCardSelect() {

        View.OnClickListener clickToken = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivityIsVisible) {
                    mActivityIsVisible = false;
                    Intent intent = new Intent(TimeLineActivity.this, CustomCardSelectActivity.class);
                    intent.putExtra("list", SingletonLogin.getInstance().getCartoes());
                    startActivityForResult(intent, MY_CARD_SELECT_REQUEST_CODE);
                }
            }
        };
        return clickToken;

    }

    /**
     * set header os cards the cards
     *
     * @param card
     * @param limitesModel
     */
    private void populateHeader(final CardModel card, final LimitesModel limitesModel) {

        // A gradient is applied only when the card has one; otherwise the header keeps its current
        // colors.
        if (card.getGradienteCartao() != null) {
            CardModel.GradienteCartaoModel gradiente = card.getGradienteCartao();

            int colorIni = gradiente.getStartColor();
            int colorEnd = gradiente.getEndColor();
            mViewHeader.setGradient(colorIni, colorEnd);
        }

        this.mViewHeader.setCardModel(card);
        this.mViewHeader.setTimeLineModel(mTimeLine);

        // With one card or none, there is nothing to switch to, so the card-list icon is hidden.
        if (SingletonLogin.getInstance().getCartoes().size() <= 1) {
            this.mViewHeader.textIconView_listaCartoes.setVisibility(View.GONE);
        }
    }

    /**
     * Chamada da lista inicial que contem os header
     */
    private void initialList() {
        // Records the last-access time, then passes the model and the card at mCardClick to the
        // pager; mCardClick must be a valid index here.
        Utils.saveUltAccess(getApplicationContext());

        this.mViewPagerTimeline.updateTimeLine(mTimeLine, SingletonLogin.getInstance().getCartoes().get(mCardClick));
    }

    /**
     * Chama tela como funcionar
     */
    public void openTutorialVejaComoFunciona() {
        Intent intent = new Intent(this, FaceliftTutorialActivity.class);
        intent.putExtra("veja_como_funciona", true);
        startActivity(intent);
    }

    public void openAACD() {
        String url = "https://aacd.org.br/como-ajudar/hipercard/";

        // The intent first targets one browser package. If that package is missing, the
        // ActivityNotFoundException is logged and the package is cleared, so any app that can view
        // the link opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            logException(ex, DESCRIPTION_ERROR_AACD);
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    /**
     * Exibindo erro de servico
     */
    private void showLayerError() {
        // Clears the current card and the card list in the singleton before the generic error
        // screen opens, so the next load does not reuse them.
        DialogUtis.hideProgress();
        SingletonLogin.getInstance().setCartaoAtual(null);
        SingletonLogin.getInstance().setCartoes(null);
        launchGenericErrorActivity();
    }

    /**
     * Action do incentivo fat digital
     */
    public void openFaturaDigitalIncentivo() {
        AdobeMobileUtils.trackActionAdobe("Timeline > Incentivo Fatura Digital", null);
        // Marks item 5 of the menu as clicked before the digital invoice screen opens; the virtual
        // card action below does the same with item 6.
        this.getMenuAdapter().setIdClick(5);
        startActivity(new Intent(this, FaturaDigitalActivity.class));
    }

    /**
     * Action do incentivo cartão virtual
     */
    public void openCartaoVirtualIncentivo() {
        AdobeMobileUtils.trackActionAdobe("Timeline > Incentivo Cartão Virtual", null);
        Intent intent = new Intent(this, CartaoVirtualActivity.class);
        this.getMenuAdapter().setIdClick(6);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(int requestCode, int resultCode, Intent data) ");
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MY_CARD_SELECT_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {

                    // Stores the chosen card as current and finds its position; an unknown card
                    // maps to 0.
                    CardModel selectedCard = (CardModel) data.getSerializableExtra("extra_info_cartao");
                    SingletonLogin.getInstance().setCartaoAtual(selectedCard);
                    List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();

                    int pos = listaCartoes.indexOf(selectedCard);
                    if (pos == -1) {
                        pos = 0;
                    }
                    mCardClick = pos;
                    // Setting mIdCartaoAtual here matters because onActivityResult runs before
                    // onResume; without it, checkChangeCurrentCardId would see a new id and call
                    // the API a second time.
                    mIdCartaoAtual = selectedCard.getIdCartao();

                    callApis(selectedCard.getIdCartao());

                }
            }
            break;
        }
    }

    /**
     * Action na tela de fatura
     */
    public class PagamentoAction implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openPagamentoFatura();
        }
    }

    /**
     * Classe OnResultTimeline que realoiza o parse do retorno dos dados dos servicos para montar a timiline
     */
    class OnResultTimeline implements ServicesCallBack {

        private static final String ACTION = "ui_action";
        private static final String PAGEVIEW = "Pageview";
        private static final String TIMELINE_CARREGAMENTO_OK = "Timeline_CarregamentoOK";
        private static final String TIMELINE_CARREGAMENTO_NOK = "Timeline_CarregamentoNOK";
        private static final String TIMELINE_CARREGAMENTO_CACHE = "Timeline_CarregamentoCache";

        /**
         * Each cache access builds a new CacheManager keyed by the card key that SingletonLogin
         * holds; no manager instance is kept.
         */
        private CacheManager buildCacheManager() {
            return new CacheManager(getApplicationContext(), SingletonLogin.getInstance().getSecurePreferencesCardKey());
        }

        private void setCachedMenu(final String result) {
            buildCacheManager().setCachedMenu(result);
        }

        private String getCachedMenu() {
            return buildCacheManager().getCachedMenu();
        }

        private void setCachedResult(final String finalCartao, final String result) {
            buildCacheManager().setCachedResult(finalCartao, result);
        }

        private String getCachedResult(final String finalCartao) {
            return buildCacheManager().getCachedResult(finalCartao);
        }

        /**
         * processa o cache
         */
        private void processingCache() {

            // Cleared first, so any early exit or exception below ends at the error branch.
            mCached = false;

            try {
                String menuCache = getCachedMenu();
                if (!TextUtils.isEmpty(menuCache)) {
                    mTimeLine = parseTimeLine(menuCache);
                    SingletonLogin.getInstance().setUsuarioComFaturas(!mTimeLine.isCartaoSemLancamentosEmFaturas());

                    final List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();

                    if (listaCartoes != null && listaCartoes.size() > 0) {
                        DialogUtis.hideProgress();
                        CardModel mCard = listaCartoes.get(mCardClick);
                        String result = getCachedResult(mCard.getFinalCard());
                        SingletonLogin.getInstance().setCartaoAtual(mCard);
                        if (!TextUtils.isEmpty(result)) {
                            mTimeLine = parseTimeLine(result);
                            SingletonLogin.getInstance().setUsuarioComFaturas(mTimeLine.isCartaoSemLancamentosEmFaturas() ? false : true);

                            mCached = true;
                            setupView(mCard);
                            Utils.addAnalytics(getApplicationContext(), ACTION, PAGEVIEW, TIMELINE_CARREGAMENTO_CACHE, null);
                        }
                    }
                }
            } catch (Exception e) {
                logException(e, DESCRIPTION_ERROR_CACHE);
                mCached = false;
            }

            // With no usable cache, the error screen is shown and a failed-load analytics event is
            // sent.
            if (!mCached) {
                showLayerError();
                Utils.addAnalytics(getApplicationContext(), ACTION, PAGEVIEW, TIMELINE_CARREGAMENTO_NOK, null);
            }

        }

        /**
         * preparando os dados para o post execute
         *
         * @param result
         */
        @Override
        public void onPostExecute(final String result) {

            // Cleared before parsing, so the later check can tell whether configMsg already loaded
            // the screen from the cache.
            mCached = false;

            // An empty response goes straight to the cache fallback.
            if (!TextUtils.isEmpty(result)) {
                try {
                    mTimeLine = parseTimeLine(result);
                    // The user counts as having invoices when the card is not flagged as having no
                    // invoice entries.
                    SingletonLogin.getInstance().setUsuarioComFaturas(mTimeLine.isCartaoSemLancamentosEmFaturas() ? false : true);

                    // A response whose service status is not a success is checked message by
                    // message, and this may load the cached screen instead.
                    if (!mTimeLine.getStatus_servico().isSucesso()) {
                        this.configMsg();
                    }

                    final List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();

                    // configMsg may already have run processingCache, which sets mCached once the
                    // cache loads. In that case the screen is not built again from result. A null
                    // model or an empty card list falls back to the cache.
                    if (mTimeLine == null || listaCartoes == null || listaCartoes.size() <= 0) {
                        this.processingCache();
                    } else if (!mCached) {
                        DialogUtis.hideProgress();
                        CardModel mCard = listaCartoes.get(mCardClick);
                        SingletonLogin.getInstance().setCartaoAtual(mCard);

                        // The part of the card id before the first "-" is stored as the
                        // crash-report user; for example, "1234-56" becomes "1234".
                        String hockeyAppUser = mCard.getIdCartao().split("-")[0];
                        SecurePreferences.set(getBaseContext(), "hockeyAppUser", hockeyAppUser);
                        mIdCartaoAtual = mCard.getIdCartao();
                        setupView(mCard);

                        // The same response is saved both as the menu cache and as the card cache
                        // under the card's final number, so that processingCache later finds both
                        // entries.
                        setCachedMenu(result);
                        setCachedResult(mCard.getFinalCard(), result);

                        Utils.addAnalytics(getApplicationContext(), ACTION, PAGEVIEW, TIMELINE_CARREGAMENTO_OK, null);

                        // A daily local reminder for the open invoice is scheduled only when
                        // reminders are active, the invoice summary exists, the card is not on
                        // automatic debit, and the open invoice has a non-empty due date.
                        if (LocalNotificationUtils.isActiveNotificationDataVencimento(TimeLineActivity.this)
                                && mTimeLine.getFatura_resumo() != null
                                && !mTimeLine.getFatura_resumo().isDebitoAutomatico()
                                && mTimeLine.getFatura_resumo().getFatura_aberta_resumo() != null
                                && StringUtils.isNotEmpty(mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento())) {

                            LocalNotificationUtils.setLNPagamentoFaturaMsg(
                                    mCard.getFinalCard(),
                                    mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_fechamento_fatura(),
                                    mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento(),
                                    mCard.getNomeCartao(),
                                    LoginActivity.mclh.getCPF(),
                                    TimeLineActivity.this);
                            LocalNotificationManager.addScheduleEveryDay(TimeLineActivity.this);
                        }

                    }
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, e.getMessage(), e);
                    this.processingCache();
                } catch (Exception e) {
                    logException(e, DESCRIPTION_ERROR_TIMELINE);
                    this.processingCache();
                }
            } else {
                this.processingCache();
            }

            // Runs after both success and fallback: when the push-notification preference asks for
            // it, the chat opens.
            boolean abreChat = PrefUtils.getShowPushNotificationChat(getBaseContext());
            if (abreChat) {
                abrirChat();
            }
        }

        /**
         * Verifica mensagem de erro de chamada de serviço
         */
        private void configMsg() {
            // Each failed message triggers its own analytics event, and processingCache runs once
            // if any failed. Messages from the "data_melhor_compra" API are ignored.
            boolean falhou = false;
            for (MensagensModel mensagem : mTimeLine.getStatus_servico().getMensagens()) {
                if (!"data_melhor_compra".equals(mensagem.getApi())
                        && mensagem.getCodigo_resposta() != 200) {

                    Map<String, Object> contextData = new HashMap<String, Object>();
                    contextData.put("eventErrorTimeline", 1);
                    // Each failed message sends its response body as the error name in its own
                    // analytics event.
                    contextData.put("errorNameTimeLine", mensagem.getCorpo_resposta());
                    AdobeMobileUtils.trackActionAdobe(INICIO, contextData);
                    falhou = true;
                }
            }
            if (falhou) {
                this.processingCache();
            }
        }

        @Override
        public void onPreExecute() {
            hideContent();
            DialogUtis.showProgress(TimeLineActivity.this);
        }

    }

    private void hideContent() {
        this.mLinearViewPager.setVisibility(View.INVISIBLE);
        this.mLinearLayoutGradient.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        this.mLinearViewPager.setVisibility(View.VISIBLE);
        this.mLinearLayoutGradient.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the coach marks and the cache warning popup apart: the popup is hidden when a coach
     * mark starts and shown again when it ends.
     */
    private class CoachMarkLifeCycleListenerImpl implements CoachMarkLifeCycleListener {

        @Override
        public void onStarted(CoachMark coachMark) {
            // Hides the popup only when it is visible, and remembers that it did so.
            if (mFaceliftPopupUtils != null && mFaceliftPopupUtils.isVisible()) {
                isErrorCortinaCacheVisible = true;
                mFaceliftPopupUtils.hide();
            }
        }

        @Override
        public void onFinished(CoachMark coachMark) {
            // Removes the control block. After a complete flow, the pager returns to tab 0 and the
            // header closes.
            mBlockControlsView.setVisibility(View.INVISIBLE);
            if (coachMark.isCompleteFlow()) {
                resetTimelineState(0);
            }
            // Shows the cache warning popup again only if the starting coach mark had hidden it,
            // and clears the flag so this happens once.
            if (isErrorCortinaCacheVisible && mFaceliftPopupUtils != null) {
                isErrorCortinaCacheVisible = false;
                showCortinaCache();
            }
        }
    }
}
