/*
 * Hosts the three-step hire or cancel flow for SMS alerts: card selection, confirmation and
 * receipt, each shown as a fragment in one container. The action_alert extra sets isContratar. One
 * ComunicacaoDigitalSessionModel, seeded with the logged-in card number, is shared with the
 * fragments through the ComunicacaoDigitalCallback methods. Fragments move the flow by calling
 * nextStep, and the progress bar value (33, 66 or 100) also serves as the step marker that
 * clickBack reads to decide whether back closes the screen or asks the current fragment for its
 * previous step. Token requests and the progress indicator are forwarded to the base drawer
 * activity.
 */
package com.norlevik.comunicacaodigital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.R;
import com.norlevik.comunicacaodigital.fragments.ComunicacaoDigitalBaseFragment;
import com.norlevik.comunicacaodigital.fragments.ConfirmarContratacaoComunicacaoDigitalFragment;
import com.norlevik.comunicacaodigital.fragments.EfetivacaoComunicacaoDigitalFragment;
import com.norlevik.comunicacaodigital.fragments.SelecaoCartoesComunicacaoDigitalFragment;
import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalServices;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.model.CardModel;
import com.norlevik.tutorial.activity.AdjustTrackerUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContratarCancelarComunicacaoDigitalActivity extends BaseMenuDrawerActivity implements ComunicacaoDigitalBaseFragment.ComunicacaoDigitalCallback {

    private static final String TAG = ContratarCancelarComunicacaoDigitalActivity.class.getSimpleName();

    private static final String PAGEVIEW = "Pageview";

    /**
     * True only until the first configCards run, which seeds the alert values from the process
     * instead of earlier choices.
     */
    private boolean isFirstAccess = true;
    private PopupUtils popUpUtils;

    private ProgressBar progressBar;
    private ComunicacaoDigitalSessionModel model;

    private View view;

    private boolean isContratar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.menulateral_activity);

        // The model is created before setLoginCard, which writes into it.
        model = new ComunicacaoDigitalSessionModel();

        setLoginCard();

        view = LayoutInflater.from(this).inflate(R.layout.activity_contratar_comunicacao_digital, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(view);
        getSupportActionBar().setTitle(getString(R.string.titulo_aviso_sms));
        menuLateral = SingletonMenu.getInstance();

        // Any value other than contratar, including null, runs the cancel flow.
        final String action = getIntent().getExtras().getString("action_alert");
        isContratar = "contratar".equals(action);
        progressBar = ((ProgressBar) this.view.findViewById(R.id.progress_horizontal_id));
        popUpUtils = new PopupUtils(this);

        configActionBar(getSupportActionBar());
        // The flow always opens on card selection.
        nextStep(ComunicacaoDigitalSteps.SELECAO_CARTOES);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    /**
     * Reads the saved last card as JSON and keeps its number without spaces; a parse error or a
     * missing cardNumber key is only logged and leaves the number unset.
     */
    private void setLoginCard() {
        try {
            JSONObject lastCard = new JSONObject(PrefUtils.getLastCard(this));
            model.setNumeroCartao(lastCard.getString("cardNumber").replace(" ", ""));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void configActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_action_voltar);
    }

    @Override
    public void nextStep(ComunicacaoDigitalSteps steps) {
        // Any open error popup is closed before the step changes.
        hiddenErrorMessage();
        if (ComunicacaoDigitalSteps.INIT.equals(steps)) {
            progressBar.setProgress(0);
            // INIT resets progress and leaves the flow; runActivity only finishes this activity.
            runActivity(ComunicacaoDigitalActivity.class);
        } else if (ComunicacaoDigitalSteps.SELECAO_CARTOES.equals(steps)) {
            final String tag = isContratar ? "ComunicacaoDigital_Contratar_SelecaoCartao" : "ComunicacaoDigital_Cancelar_SelecaoCartao";
            Utils.addAnalytics(this, "", PAGEVIEW, tag, null);
            if (isContratar) {
                FacebookUtils.logEvent("Aviso SMS > Contratar > Seleção de Cartão", this);
            }
            TrackerUtil.registerRemarketing(this, "AvisoSMS>Contratar_Cancelar");
            // The card list is rebuilt each time this step is entered, keeping alert values chosen
            // earlier.
            configCards();
            // Progress values double as step markers read by clickBack, so they must stay in step
            // with these branches.
            progressBar.setProgress(33);
            replaceFragment(new SelecaoCartoesComunicacaoDigitalFragment());
        } else if (ComunicacaoDigitalSteps.CONFIRMACAO.equals(steps)) {
            final String tag = isContratar ? "ComunicacaoDigital_Contratar_TelefonePacoteSenha" : "ComunicacaoDigital_Cancelar_TelefonePacoteSenha";
            Utils.addAnalytics(this, "ComunicacaoDigital_Contratar_DropAlertasdoPacote", PAGEVIEW, tag, null);
            if (isContratar) {
                FacebookUtils.logEvent("Aviso SMS > Contratar > Confirmar", this);
            }
            progressBar.setProgress(66);
            replaceFragment(new ConfirmarContratacaoComunicacaoDigitalFragment());
        } else if (ComunicacaoDigitalSteps.EFETIVACAO.equals(steps)) {
            final String tag = isContratar ? "ComunicacaoDigital_Contratar_Comprovante" : "ComunicacaoDigital_Cancelar_Comprovante";
            Utils.addAnalytics(this, "ComunicacaoDigital_Comprovante_IrParaInicio", PAGEVIEW, tag, null);
            if (isContratar) {
                FacebookUtils.logEvent("Aviso SMS > Efetivação Contratação", this);
                AdjustTrackerUtils.trackEvent(getString(R.string.adjust_aviso_sms));
            } else {
                TrackerUtil.registerRemarketing(this, "AvisoSMS>EfetivacaoCancelamento");
            }
            progressBar.setProgress(100);
            replaceFragment(new EfetivacaoComunicacaoDigitalFragment());
        }
    }

    private void runActivity(Class<?> clazz) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                clickBack();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Asks the fragment in the container for its previous step and moves there; it returns false
     * only when the container is empty, and any fragment there must extend
     * ComunicacaoDigitalBaseFragment for the cast.
     */
    private boolean resolveBackEvent() {
        FragmentManager fm = getSupportFragmentManager();
        final ComunicacaoDigitalBaseFragment frag = (ComunicacaoDigitalBaseFragment) fm
                .findFragmentById(R.id.contratar_comunicacao_digital_container_fragment_id);
        boolean resolveEventTrigger = false;
        if (frag != null) {
            nextStep(frag.back());
            resolveEventTrigger = true;
        }
        return resolveEventTrigger;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contratar_comunicacao_digital_container_fragment_id, fragment);
        // onBackPressed does not call super, so back presses go through clickBack rather than
        // popping this back stack.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * At 100 (receipt) back closes the screen; at 33 (card selection) it calls
     * actionClickMenuItem(7) and then closes; at any other value the current fragment picks the
     * step, and an empty container falls back to INIT.
     */
    private void clickBack() {
        Utils.hideVirtualKeyboard(this);
        if (progressBar.getProgress() == 100) {
            finish();
        } else if (progressBar.getProgress() == 33) {
            actionClickMenuItem(7);
            finish();
        } else if (!resolveBackEvent()) {
            nextStep(ComunicacaoDigitalSteps.INIT);
        }
    }

    @Override
    public void showErrorMessage(int rIdMsg) {
        // Zero means no message, so nothing is shown.
        if (rIdMsg != 0) {
            this.showErrorMessage(getString(rIdMsg));
        }
    }

    @Override
    public void showErrorMessage(String literalTextMessage) {
        // An empty text shows no popup.
        if (!literalTextMessage.isEmpty()) {
            popUpUtils.show(literalTextMessage);
        }
    }

    @Override
    public void hiddenErrorMessage() {
        popUpUtils.hidden();
    }

    @Override
    public boolean isContratar() {
        return isContratar;
    }

    @Override
    public ComunicacaoDigitalSessionModel getSessionModel() {
        return model;
    }

    /**
     * Monta a lista de cartões do fluxo, mantendo os valores de alerta e
     * tarifa já escolhidos para os cartões selecionados anteriormente.
     */
    private void configCards() {

        /**
         * Obtem a lista de cartões
         */
        final String processo = isContratar ? "N" : "S";
        // The filter flag is N when hiring and S when cancelling, the opposite of the alert value
        // each card receives on first access.
        final ComunicacaoDigitalServices ddaServices = new ComunicacaoDigitalServices();
        final ArrayList<CardModel> listaFiltrada = ddaServices.getCartoesFiltrado(processo);

        final ArrayList<CardModel> mergeList = new ArrayList<CardModel>();

        final ArrayList<CardModel> selectedCards = model.getCards();
        // Matching a clone against earlier selections relies on CardModel's equals, through both
        // contains and indexOf.
        for (CardModel ci : listaFiltrada) {
            final CardModel cloneCard = ci.clone();
            if (selectedCards.contains(cloneCard)) {
                final int indexOf = selectedCards.indexOf(cloneCard);
                cloneCard.setIndicadorAlertas(selectedCards.get(indexOf).getIndicadorAlertas());
                cloneCard.setTarifaAlertas(selectedCards.get(indexOf).getTarifaAlertas());
            }

            // No primeiro acesso ao fluxo, os valores iniciais vêm do processo
            // e da lista filtrada
            if (isFirstAccess) {
                // These first-access values overwrite any carried-over ones: hiring marks every
                // card S and cancelling marks it N, with the fee taken from the filtered card.
                cloneCard.setIndicadorAlertas(isContratar ? "S" : "N");
                cloneCard.setTarifaAlertas(ci.getTarifaAlertas());
            }

            mergeList.add(cloneCard);
        }

        // Replaces the session list, so earlier selections no longer in the filtered list drop
        // out.
        model.setCards(mergeList);
        isFirstAccess = false;
    }

    /**
     * Fragments request tokens here; the call goes to the base activity without the callback and
     * tag, and on any exception it returns null after logging or reporting the error.
     */
    @Override
    public String postIDOPNoCacheCallBaseMenu(String url, String id, String op, Object callback, Object tag) {
        String retorno = null;
        try {
            retorno = postIDOPNoCache(url, id, op, null, null);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            HockeyAppTracker.saveException("Erro ao obter iToken na tela de aviso SMS", e);
        }
        return retorno;
    }

    @Override
    public void showProgressCallBaseMenu() {
        showProgress();
    }

    @Override
    public void hideProgressCallBaseMenu() {
        hideProgress();
    }

}
