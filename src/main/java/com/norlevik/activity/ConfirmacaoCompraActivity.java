/*
 * Shows a purchase confirmation page in a WebView inside the side-menu layout, but only while a
 * login session exists. onCreate sets up the WebView and then either opens LoginActivity or calls
 * montaTela. montaTela reads ids and ops from the session menu entries, builds the POST body and
 * starts CarregaDados. CarregaDados may post the referral id in the background, then posts the
 * body to the mobile page on the UI thread. ConfirmacaoCompraClient watches page loads for the
 * token page, shows a notice there and asks the page for its HTML through the HTMLOUT bridge.
 * MyJavaScriptInterface answers with a generated token when the page signals it.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.Otp;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class ConfirmacaoCompraActivity extends BaseMenuDrawerActivity {

    /**
     * url is the mobile page that receives the POST in CarregaDados. url_atributo, id_atributo and
     * op_atributo address the attribute-saving request, and montaTela fills them from the session
     * menu.
     */
    protected String idUsabilidade, url, strOpUsa, strIdUsa, action_atributo, url_atributo, id_atributo, op_atributo;
    private String params, url_out, id_out, op_out, action_out;
    private WebView wv;
    /**
     * The back key steps back inside the WebView only while this flag is true. onCreate and any
     * load of TipoDispositivoApp.aspx set it to false.
     */
    private boolean canGoBack;
    private ProgressDialog loading;
    private SingletonLogin sLogin;
    /**
     * Becomes true once the token page finishes loading with device status "01". From then on,
     * each finished page that is not the token page schedules the notice to hide after three
     * seconds.
     */
    private boolean dismissTokenInfo;
    private String tagConfirmacao;
    private LinearLayout avisoiToken;
    private LinearLayout backgroundiToken;
    private ImageView sc;
    private GenericErrorView mGenericErrorView;
    SingletonMenu menuLateral;

    /**
     * A URL counts as the token page when it contains this substring.
     */
    private static final String ITOKEN_APLICATIVO = "iTokenAplicativoApp.aspx";

    private static final String TAG = ConfirmacaoCompraActivity.class.getSimpleName();
    /**
     * Holds the last six characters of the stored "referida_id" value, and is set only for push
     * confirmations.
     */
    private String refid;

    /**
     * Timer tasks run on the Timer's own thread, so the views are hidden through runOnUiThread,
     * because views may only be changed on the UI thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avisoiToken.setVisibility(View.GONE);
                    backgroundiToken.setVisibility(View.GONE);
                }
            });
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menulateral_activity);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        // The confirmation layout is added into the drawer layout's content_frame, so the side
        // menu stays around it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_confirmacaocompra, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(view);

        Log.i("BANKAPP", "[Activity] Referidas / Listadas");
        getSupportActionBar().setTitle(getString(R.string.titulo_confirmacao_compra));
        mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
        // cria singleton
        try {
            sLogin = SingletonLogin.getInstance();
        } catch (Exception e) {
            Log.e("ConfirmacaoCompraActivity", "onCreate EXCEPTION: " + e.getMessage());
        }
        menuLateral = SingletonMenu.getInstance();

        wv = (WebView) findViewById(R.id.confirmacao_compra_webview);
        sc = (ImageView) findViewById(R.id.ivScreenshot);

        avisoiToken = (LinearLayout) findViewById(R.id.aviso_itoken);
        backgroundiToken = (LinearLayout) findViewById(R.id.background_itoken);
        idUsabilidade = "";
        url = "";
        strOpUsa = "";
        strIdUsa = "";
        canGoBack = false;
        dismissTokenInfo = false;

        // The starting intent must carry this extra, because later code calls equals on it without
        // a null check.
        this.tagConfirmacao = this.getIntent().getStringExtra("tagConfirmacao");

        url = Configuracao.getUrl() + "vsnet/wap2/mobile.asp";
        url_out = Configuracao.getUrl() + action_out;

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // In this branch the user agent joins the app version name with the http.agent property.
        // If the lookup throws, both stay empty and the agent becomes "AppCardbrandCDroid/Ver=
        // AndroidOS=".
        if (ApplicationGeral.getInstance().isHipercard()) {
            String appVersion = "";
            String droidVersion = "";

            try {
                appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                droidVersion = System.getProperty("http.agent");
            } catch (Exception e) {
                Log.e(ConfirmacaoCompraActivity.class.getSimpleName(), e.getMessage());
            }

            wv.getSettings().setUserAgentString(String.format("AppCardbrandCDroid/Ver=%s AndroidOS=%s", appVersion, droidVersion));

        } else {
            wv.getSettings().setUserAgentString(Configuracao.getUserAgent());
        }

        wv.setWebViewClient(new ConfirmacaoCompraClient());
        // Exposes MyJavaScriptInterface to page scripts as HTMLOUT, which onPageFinished calls on
        // the token page.
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        // verificacao de sessao
        if ((!Utils.isLogado(sLogin)) || ApplicationGeral.serviceSessionHasExpired()) {
            // LoginActivity is started for a result, and onActivityResult then either reopens this
            // screen or closes it.
            acessarLogin();

        } else {

            idUsabilidade = "QF10_REFERIDAS_LISTADAS";

            // For a push confirmation the stored key must have at least six characters. For
            // example, "ABC1234567" gives refid "234567".
            if (tagConfirmacao.equals("CONFIRMACAO_PUSH")) {

                Log.i(TAG, "Confirmação de compra via notificação!");

                String chave = PrefUtils.getString(getBaseContext(), "referida_id");

                if ((null != chave) && !(chave.equals(""))) {
                    // CHAVE PASSOU
                    refid = chave.substring(chave.length() - 6);
                }
            }
            // The stored id is cleared after reading, so a later opening without a new push finds
            // an empty key.
            PrefUtils.setString(getBaseContext(), "referida_id", "");
            montaTela();
        }

        TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Confirmação de Compra");
    }

    protected void acessarLogin() {
        Intent it = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(it, 0);
        overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);

    }

    /**
     * Sends one screen-view hit, then scans every session menu entry. The loop never breaks, so if
     * two entries share a mod, the later one's values win.
     */
    protected void montaTela() {
        // Google Analytics		
        Tracker t;

        if (ApplicationGeral.getInstance().isHipercard()) {
            t = GoogleAnalytics.getInstance(this).getTracker("YOUR_TRACKING_ID_ALT");
        } else {
            t = GoogleAnalytics.getInstance(this).getTracker("YOUR_TRACKING_ID");
        }

        HashMap<String, String> imp = new HashMap<String, String>();
        imp.put("&cd", "ConfirmaçãoDeCompra");
        t.send(imp);

        for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
            if (sLogin.getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")) {
                strIdUsa = sLogin.getMenu().getMenus().get(i).getIds();
                strOpUsa = sLogin.getMenu().getMenus().get(i).getOp();

                if (ApplicationGeral.getInstance().isHipercard()) {
                    params = "idApp=" + strIdUsa + "&opApp=" + strOpUsa + "&AppCartunista=1&idServ=" + idUsabilidade + "&AppName=Cardbrand";
                } else {
                    params = "idApp=" + strIdUsa + "&opApp=" + strOpUsa + "&AppCartunista=1&idServ=" + idUsabilidade;
                }
            }
            if (sLogin.getMenu().getMenus().get(i).getMod().equals("SALVARATRIBUTO")) {
                id_atributo = sLogin.getMenu().getMenus().get(i).getIds();
                op_atributo = sLogin.getMenu().getMenus().get(i).getOp();
                action_atributo = sLogin.getMenu().getMenus().get(i).getAction();
            }
            if (sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")) {
                id_out = sLogin.getMenu().getMenus().get(i).getIds();
                op_out = sLogin.getMenu().getMenus().get(i).getOp();
                action_out = sLogin.getMenu().getMenus().get(i).getAction();
            }
        }

        // montando a url para salvar atributo
        url_atributo = Configuracao.getUrl() + action_atributo;

        // The dialog cannot be cancelled. onPageFinished closes it once a page has loaded.
        loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
        new CarregaDados().execute("");
    }


    /**
     * Returns true when the key was used for WebView history. Any other key, or back with
     * canGoBack false, falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retorno = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack() && canGoBack) {
            wv.goBack();
            retorno = true;

        } else {
            retorno = super.onKeyDown(keyCode, event);
        }

        return retorno;
    }

    private class ConfirmacaoCompraClient extends WebViewClient {

        /**
         * Every URL is loaded in this same WebView, and returning true keeps the system from
         * handling it elsewhere. Before the token page loads, the current WebView contents are
         * drawn into a bitmap of the same size and shown in sc.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("TipoDispositivoApp.aspx")) {
                if (canGoBack) {
                    canGoBack = false;
                }
            }

            if (url.contains(ITOKEN_APLICATIVO)) {
                Bitmap b = Bitmap.createBitmap(wv.getWidth(), wv.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                wv.draw(c);
                sc.setImageBitmap(b);
            }
            Log.i(TAG, "URL: " + url);
            wv.loadUrl(url);
            return true;
        }

        /*
         * Quando há erro -2 (host não encontrado), a sessão é descartada e o erro genérico é exibido
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a failed host lookup is handled. It drops the session instance, which onRestart
            // later detects, and then shows the retry view.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                if (SingletonLogin.getInstance() != null) {
                    SingletonLogin.setInstanceNull();
                }
                showGenericError();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("BANKAPP", "onPageStarted - URL: " + url);
            // The dialog is reopened only if one was created earlier and is now hidden. Before
            // montaTela runs, loading is null and no dialog appears.
            if (loading != null) {
                if (!loading.isShowing()) {
                    loading = ProgressDialog.show(ConfirmacaoCompraActivity.this, null, getString(R.string.aguarde), false, false);
                }
            }
            if (url.contains(ITOKEN_APLICATIVO)) {
                // The notice appears only when the session menu reports device status "01".
                if (sLogin.getMenu().statusDispositivo.equals("01")) {
                    avisoiToken.setVisibility(View.VISIBLE);
                    backgroundiToken.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onPageFinished(WebView view, String url) {

            // if is pageservicoindisponivel
            if (url.contains("ServicoIndisponivel.aspx")) {
                String javascriptBackButton = "javascript:" +
                        "hideBackButton();" +
                        "function hideBackButton(){ " +
                        "var list=document.getElementsByTagName(\"td\"); " +
                        "for(i = 0; i < list.length; i++){ " +
                        "if(list[i].id.indexOf(\"ctl00_ContentPlaceHolder1_tdVoltar\") != -1) { " +
                        "list[i].style.visibility=\"hidden\"; " +
                        "}" +
                        "}" +
                        "}";
                String javascriptConfig = "javascript:" +
                        "hideConfigButton();" +
                        "function hideConfigButton(){ " +
                        "var list=document.getElementsByTagName(\"table\"); " +
                        "for(i = 0; i < list.length; i++){ " +
                        "if(list[i].id.indexOf(\"ctl00_UCDefinicaoTecnologiaUsuario1_TbDefTecnoUsuarioB\") != -1) { " +
                        "list[i].style.visibility=\"hidden\"; " +
                        "}" +
                        "}" +
                        "}";
                String javascriptAcessButton = "javascript:" +
                        "hideAccessButton();" +
                        "function hideAccessButton(){ " +
                        "var list=document.getElementsByTagName(\"table\"); " +
                        "for(i = 0; i < list.length; i++){ " +
                        "if(list[i].id.indexOf(\"TbDefTecnoUsuario2\") != -1) { " +
                        "list[i].style.visibility=\"hidden\"; " +
                        "}" +
                        "}" +
                        "}";
                wv.loadUrl(javascriptBackButton);
                wv.loadUrl(javascriptConfig);
                wv.loadUrl(javascriptAcessButton);
            }

            if (dismissTokenInfo) {
                if (!url.contains(ITOKEN_APLICATIVO)) {
                    // Each qualifying page load creates a new Timer and schedules MyTimerTask
                    // after 3000 ms.
                    Timer timer = new Timer();
                    MyTimerTask myTimerTask = new MyTimerTask();
                    timer.schedule(myTimerTask, 3000);
                }
            }

            // On the token page with status "01", the dialog stays open and the page HTML is sent
            // to HTMLOUT.showHTML. Every other case closes the dialog here.
            if (url.contains(ITOKEN_APLICATIVO)) {
                if (sLogin.getMenu().statusDispositivo.equals("01")) {
                    dismissTokenInfo = true;
                    wv.loadUrl("javascript:HTMLOUT.showHTML(document.documentElement.innerHTML);");
                } else {
                    if (loading != null) {
                        if (loading.isShowing()) {
                            loading.dismiss();
                        }
                    }
                }
            } else {
                if (loading != null) {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            }
        }

		/*
         * quando há erro de SSL a sessão é descartada e o erro genérico é exibido
		 */

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled before the session is dropped and the retry view is shown.
            handler.cancel();
            if (SingletonLogin.getInstance() != null) {
                SingletonLogin.setInstanceNull();
            }
            showGenericError();
        }
    }

    /**
     * Builds the token that is passed to the page. It attaches the context, reads the config,
     * loads the seed and checks it with an empty password while ignoring failures, then generates
     * tokens and reads the first stored value. It loads the profile from that value and the first
     * generated token, then returns that profile's token. The generated list must not be empty,
     * because element 0 is read.
     */
    private String geraUmValorDeToken() {
        Log.d("BANKAPP", "Gerando Valor de Token");
        Helper.attachContext(this);
        // Helper needs the context attached before getConfigValue.
        Helper.getConfigValue();

        String ctf = Utils.carregaSemente(this);
        String pwd = "";

        try {
            Helper.verifySignature(ctf, pwd.getBytes());
        } catch (Exception e) {
            // falha ao carregar a semente é ignorada
        }

        List<String> listaDeTokens = Helper.generateRandomTokens();

        String serialNumber = Helper.readFirstStoredValue();

        Otp otp = Helper.loadProfile(serialNumber, listaDeTokens.get(0).getBytes());

        return otp.getToken();
    }

    class CarregaDados extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            // Only push confirmations save the referral id. Failures are logged or reported, and
            // the page still loads because onPostExecute runs either way.
            if (tagConfirmacao.equals("CONFIRMACAO_PUSH")) {

                // A name and value pair: the attribute name and the six-character referral id.
                String itemLogin[] = new String[]{"ID_TAREFA_REFERIDAS", refid};

                try {
                    Http.postIDOPNoCache(url_atributo, id_atributo, op_atributo, itemLogin);

                } catch (IOException e) {

                    Log.e(TAG, e.getMessage(), e);

                } catch (Exception e) {
                    HockeyAppTracker.saveException("Erro ao carregar dados na confirmação de compra", e);

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background step and posts params as a UTF-8 body to
            // the mobile page.
            wv.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
        }
    }

    /**
     * Called from the error callbacks. Tapping try again hides the view and reloads whatever page
     * the WebView currently holds.
     */
    private void showGenericError() {
        mGenericErrorView.setVisibility(View.VISIBLE);
        mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
            @Override
            public void onTryAgain() {
                mGenericErrorView.setVisibility(View.GONE);
                if (wv != null) {
                    wv.reload();
                }
            }
        });
    }

    /**
     * RESULT_OK from login starts a fresh copy of this screen with the same tag and finishes this
     * one. RESULT_CANCELED just finishes it, and other codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent i = new Intent(getApplicationContext(), ConfirmacaoCompraActivity.class);
            i.putExtra("tagConfirmacao", tagConfirmacao);
            startActivity(i);
            finish();
            overridePendingTransition(R.drawable.slide_in_up, R.drawable.slide_in_down);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A null instance here means the session was dropped, for example by the error handlers
        // above, so login is opened and this screen finishes.
        SingletonLogin sl = SingletonLogin.getInstance();
        if (sl == null) {
            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(it, 0);
            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setMainScreen(false);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "ReferidasListadasActivity", true);
    }

    private boolean isPaginaITokenDoBanco(String paginaUrl) {
        if (paginaUrl == null || !paginaUrl.contains(ITOKEN_APLICATIVO)) {
            return false;
        }
        Uri pagina = Uri.parse(paginaUrl);
        String host = pagina.getHost();
        if (!"https".equalsIgnoreCase(pagina.getScheme()) || host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(url).getHost())
                || (url_atributo != null && host.equalsIgnoreCase(Uri.parse(url_atributo).getHost()));
    }

    /**
     * Page scripts call showHTML off the UI thread. It acts only when the HTML contains the marker
     * assignment, and moves the token work to the UI thread.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            if (html != null) {
                String possibleEventValue = "EnviaItokenApp = 'S'";

                if (html.contains(possibleEventValue)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The current URL is checked again on the UI thread, and no token is
                            // generated unless it is still the token page on an expected host.
                            if (!isPaginaITokenDoBanco(wv.getUrl())) {
                                return;
                            }
                            String token = geraUmValorDeToken();
                            // The token is inserted into the call as a quoted string.
                            wv.loadUrl("javascript: EnviaTokenApp('" + token + "')");
                            Log.i(TAG, "JAVASCRIPT");
                        }
                    });
                }
            }
        }
    }

}
