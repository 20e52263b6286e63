/*
 * Runs a card request flow as a sequence of PecaJaSteps, showing one fragment at a time in a
 * single container. nextStep is the hub: it sets the title, the analytics pageview, the progress
 * bar and the fragment for each step, and it can also hand off to AquisicaoActivity, open the
 * error screen or finish. Fragments reach the activity through the PecaJaCallback methods to move
 * forward, change the title or action text, show errors and share one PecajaSessaoModel. Back
 * navigation asks the current fragment which step comes before it. The session model, the title
 * and the progress bar state are saved and restored across recreation.
 */
package com.norlevik.pecaja;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.ErrorLogoutActivity;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.pecaja.fragments.PecaJaBaseFragment;
import com.norlevik.pecaja.fragments.PecaJaCincoCamposFragment;
import com.norlevik.pecaja.fragments.PecaJaCompararCartoesFragment;
import com.norlevik.pecaja.fragments.PecaJaDadosComplementaresFragment;
import com.norlevik.pecaja.fragments.PecaJaIdentificacaoFragment;
import com.norlevik.pecaja.fragments.PecaJaListaCartaoFragment;
import com.norlevik.pecaja.fragments.PecaJaResumoCartaoSelecionadoFragment;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.FinishedAwareActivity;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.Utils;

public class PecaJaActivity extends FragmentActivity implements
        PecaJaBaseFragment.PecaJaCallback, FinishedAwareActivity {

    private static final String PAGEVIEW = "Pageview";
    private static final String UI_ACTION = "ui_action";
    /**
     * Extra key for a step ordinal; the key is read here as a PecaJaSteps ordinal and written for
     * AquisicaoActivity as an AquisicaoSteps ordinal.
     */
    public static final String STEP = "Step";
    /**
     * Key used for the serialized session model both in intent extras and in the saved instance
     * state.
     */
    public static final String SESSION_MODEL = "SESSION_MODEL";
    private static final String STATE_TITLE = "STATE_TITLE";
    private static final String STATE_PROGRESS = "STATE_PROGRESS";

    /**
     * Set to true in onDestroy and reported through isFinished.
     */
    private boolean finished;

    private TextView txtTitle;

    private TextView txtAction;

    private PopupUtils popUpUtils;

    private ProgressBar progressBar;

    /**
     * One model shared with every fragment through getSessaoModel; onCreate replaces it when a
     * saved or passed-in copy is found.
     */
    private PecajaSessaoModel sessaoModel;

    public PecaJaActivity() {
        super();
        finished = false;
    }

    /**
     * configActionBar must run before the restore branch, because txtTitle only exists after it
     * has looked up the custom action bar view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aquisicao);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal_id);
        popUpUtils = new PopupUtils(this);

        sessaoModel = new PecajaSessaoModel();

        configActionBar();

        // On recreation the framework restores the fragment already in the container, so the
        // method returns here without calling nextStep and no new fragment is created.
        if (savedInstanceState != null) {
            PecajaSessaoModel savedModel = (PecajaSessaoModel) savedInstanceState
                    .getSerializable(SESSION_MODEL);
            if (savedModel != null) {
                this.sessaoModel = savedModel;
            }
            this.txtTitle.setText(savedInstanceState.getCharSequence(STATE_TITLE));
            // STATE_PROGRESS holds the visibility int saved in onSaveInstanceState; VISIBLE
            // re-applies the orange drawable, and any other value hides the bar.
            if (savedInstanceState.getInt(STATE_PROGRESS) == View.VISIBLE) {
                this.progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bar_laranja_states));
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
            return;
        }

        // Default step when there are no extras or no usable STEP value.
        PecaJaSteps step = PecaJaSteps.ESCOLHER_CARTAO;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            if (extras.containsKey(STEP)) {
                int stepTemp = extras.getInt(STEP);

                // A negative value keeps the default. An ordinal at or past the number of steps
                // makes values() throw ArrayIndexOutOfBoundsException.
                if (stepTemp >= 0) {
                    step = PecaJaSteps.values()[stepTemp];
                }
            }

            if (extras.containsKey(SESSION_MODEL)) {
                // This local variable shadows the field; a null value leaves the fresh model
                // created above in place.
                PecajaSessaoModel sessaoModel = (PecajaSessaoModel) extras
                        .getSerializable(SESSION_MODEL);

                if (sessaoModel != null) {
                    this.sessaoModel = sessaoModel;
                }
            }
        }

        nextStep(step);

    }

    /**
     * Saves the three values that the restore branch of onCreate reads back: the model, the title
     * text and the progress bar visibility.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SESSION_MODEL, sessaoModel);
        outState.putCharSequence(STATE_TITLE, this.txtTitle.getText());
        outState.putInt(STATE_PROGRESS, this.progressBar.getVisibility());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finished = true;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    /**
     * Replaces the standard action bar with a custom view. txtAction stays hidden until a fragment
     * calls setActionText.
     */
    private void configActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(R.layout.my_action_bar);
        mActionBar.setDisplayShowCustomEnabled(true);

        View v = mActionBar.getCustomView();

        this.txtTitle = (TextView) v.findViewById(R.id.txtTitulo);
        this.txtAction = (TextView) v.findViewById(R.id.txtAction);
        this.txtAction.setVisibility(View.GONE);

        ImageView imgBack = (ImageView) v
                .findViewById(R.id.imgBack);
        // The on-screen back arrow runs the same fragment lookup as the back key but ignores its
        // result, so when the container is empty nothing happens instead of falling back to HOME.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resolveBackEvent();
            }

        });
    }

    /**
     * Every step change first closes any error popup and the keyboard left from the previous
     * screen.
     */
    @Override
    public void nextStep(PecaJaSteps steps) {
        hiddenErrorMessage();
        hideKeyBoardFor();

        if (PecaJaSteps.ESCOLHER_CARTAO.equals(steps)) {
            this.progressBar.setVisibility(View.GONE);
            // The list and comparison steps record in the shared model whether comparison mode is
            // on, so fragments can read it through getSessaoModel.
            sessaoModel.setCompararCartao(false);
            setTagAnalytics("PecaJaoSeu_VitrinedeCartoes");
            setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
            this.replaceFragment(new PecaJaListaCartaoFragment());

        } else if (PecaJaSteps.COMPARAR_CARTOES.equals(steps)) {
            this.progressBar.setVisibility(View.GONE);
            sessaoModel.setCompararCartao(true);
            setTagAnalytics("Pe\u00e7aJaoSeu_Comparacao");
            setTitle(R.string.compare);
            this.replaceFragment(new PecaJaCompararCartoesFragment());

        } else if (PecaJaSteps.RESUMO_CARTAO_SELECIONADO.equals(steps)) {
            this.progressBar.setVisibility(View.GONE);
            setTagAnalytics("Pe\u00e7aJaoSeu_ResumoCartaoSelecionado");
            setTitle(R.string.titulo_cartao);
            this.replaceFragment(new PecaJaResumoCartaoSelecionadoFragment());

        } else if (PecaJaSteps.HOME.equals(steps)) {
            this.finish();

        } else if (PecaJaSteps.ESCOLHER_CARTAO.equals(steps)) {
            this.progressBar.setVisibility(View.GONE);
            sessaoModel.setCompararCartao(false);
            setTagAnalytics("PecaJaoSeu_VitrinedeCartoes");
            setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
            this.replaceFragment(new PecaJaListaCartaoFragment());
        } else if (PecaJaSteps.COMPARAR_CARTOES.equals(steps)) {
            this.progressBar.setVisibility(View.GONE);
            setTagAnalytics("Pe\u00e7aJaoSeu_Comparacao");
            sessaoModel.setCompararCartao(true);
            setTitle(R.string.compare);
            this.replaceFragment(new PecaJaCompararCartoesFragment());
        } else if (PecaJaSteps.RESUMO_CARTAO_SELECIONADO.equals(steps)) {
            this.progressBar.setVisibility(View.GONE);
            setTagAnalytics("Pe\u00e7aJaoSeu_ResumoCartaoSelecionado");
            setTitle(R.string.cartao);
            Log.i("PECAJA", "sessaoModel.isCompararCartoes() = "
                    + sessaoModel.isCompararCartoes());

            this.replaceFragment(new PecaJaResumoCartaoSelecionadoFragment());
        } else if (PecaJaSteps.IDENTIFICACAO.equals(steps)) {
            // The pre-contract steps hide the progress bar; only the contracting steps below show
            // it.
            this.progressBar.setVisibility(View.GONE);
            setTagAnalytics("PecaJaoSeu_Identificacao");
            setTitle(R.string.identificao);
            this.replaceFragment(new PecaJaIdentificacaoFragment());
        } else if (PecaJaSteps.CINCO_CAMPOS.equals(steps)) {
            // Shows the bar at 20 with the orange drawable. This branch and the next one differ
            // only in the boolean passed to newInstance: false here, true for the "not a client"
            // variant.
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(20);
            Drawable draw = getResources().getDrawable(
                    R.drawable.progress_bar_laranja_states);
            this.progressBar.setProgressDrawable(draw);
            setTagAnalytics("Pe\u00e7aJaoSeu_5Campos");
            setTitle(R.string.contratacao);
            this.replaceFragment(PecaJaCincoCamposFragment
                    .newInstance(false));
        } else if (PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE.equals(steps)) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(20);
            Drawable draw = getResources().getDrawable(
                    R.drawable.progress_bar_laranja_states);
            this.progressBar.setProgressDrawable(draw);
            setTagAnalytics("Pe\u00e7aJaoSeu_5Campos");
            setTitle(R.string.contratacao);
            this.replaceFragment(PecaJaCincoCamposFragment
                    .newInstance(true));
        } else if (PecaJaSteps.DADOS_COMPLEMENTARES.equals(steps)) {
            // Uses the same progress value of 20 and the same drawable as the five-field steps.
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(20);
            Drawable draw = getResources().getDrawable(
                    R.drawable.progress_bar_laranja_states);
            this.progressBar.setProgressDrawable(draw);
            setTagAnalytics("Pe\u00e7aJaoSeu_DadosComplementares");
            setTitle(R.string.peca_ja_dados_complementares_titulo);
            this.replaceFragment(new PecaJaDadosComplementaresFragment());
        } else if (PecaJaSteps.AQUISICAO_JUMIO.equals(steps)
                || PecaJaSteps.AQUISICAO_DADOS_PESSOAIS.equals(steps) || PecaJaSteps.AQUISICAO_ENDERECOS.equals(steps)) {
            Intent intent = new Intent(this, AquisicaoActivity.class);

            int aquisicaoStep = -1;

            if (PecaJaSteps.AQUISICAO_JUMIO.equals(steps)) {
                aquisicaoStep = AquisicaoSteps.SELECAO_DOCUMENTOS_JUMIO
                        .ordinal();
            } else if (PecaJaSteps.AQUISICAO_DADOS_PESSOAIS.equals(steps)) {
                aquisicaoStep = AquisicaoSteps.DADOS_PESSOAIS.ordinal();
            } else if (PecaJaSteps.AQUISICAO_ENDERECOS.equals(steps)) {
                aquisicaoStep = AquisicaoSteps.ENDERECO.ordinal();
            } else {
                this.finish();
            }

            intent.putExtra(STEP, aquisicaoStep);
            // Only the acquisition part of the session model is handed over, under the same
            // SESSION_MODEL key that AquisicaoActivity is given.
            intent.putExtra(SESSION_MODEL, sessaoModel.getAquisicaoSessaoModel());
            // The no-animation flag and overridePendingTransition(0, 0) together suppress the
            // enter and exit transitions. Finishing keeps this activity off the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            PecaJaActivity.this.finish();
        } else if (PecaJaSteps.HOME.equals(steps)) {
            this.finish();
        } else if (PecaJaSteps.ERROR.equals(steps)) {
            // runActivity finishes this activity after starting the error screen, so back does not
            // return here.
            runActivity(ErrorLogoutActivity.class);
        }
    }

    /**
     * Records a pageview through Utils.addAnalytics, using the application context rather than the
     * activity.
     */
    private void setTagAnalytics(String tag) {
        Utils.addAnalytics(this.getApplicationContext(), UI_ACTION, PAGEVIEW,
                tag, null);
    }

    /**
     * Returns true whenever a fragment is in the container, whatever step its back() returns, so
     * onBackPressed falls back to HOME only when the container is empty. The cast requires every
     * fragment placed in the container to be a PecaJaBaseFragment.
     */
    private boolean resolveBackEvent() {
        boolean hasbackSteps = false;

        FragmentManager fm = this.getSupportFragmentManager();
        PecaJaBaseFragment frag = (PecaJaBaseFragment) fm.findFragmentById(R.id.aquisicao_container_fragment_id);
        if (frag != null) {
            this.nextStep((frag).back());
            hasbackSteps = true;
        }

        return hasbackSteps;
    }

    /**
     * Each step adds a back-stack entry, but onBackPressed never calls super, so the back key does
     * not pop these entries; going back is done by moving forward to the fragment's back() step.
     * commit() throws IllegalStateException if it runs after onSaveInstanceState.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.aquisicao_container_fragment_id, fragment);

        transaction.addToBackStack(null);

        transaction.commit();
    }

    private void runActivity(Class<?> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
        finish();
    }

    /**
     * Overrides the Activity title methods to write into the custom action bar view, which
     * configActionBar must have created first.
     */
    @Override
    public void setTitle(int titleId) {
        this.txtTitle.setText(this.getString(titleId));

    }

    @Override
    public void setTitle(CharSequence title) {
        this.txtTitle.setText(title);
    }

    /**
     * nextStep never hides this text, so a fragment that shows it is responsible for calling
     * hideActionText.
     */
    @Override
    public void setActionText(int res, View.OnClickListener mClick) {
        this.txtAction.setVisibility(View.VISIBLE);
        this.txtAction.setText(this.getString(res));
        this.txtAction.setOnClickListener(mClick);
    }

    @Override
    public void hideActionText() {
        this.txtAction.setVisibility(View.GONE);

    }

    /**
     * Does not call super: the back key is resolved by the current fragment, and only an empty
     * container leads to HOME.
     */
    @Override
    public void onBackPressed() {
        boolean foundBackStep = this.resolveBackEvent();

        if (!foundBackStep) {
            this.nextStep(PecaJaSteps.HOME);
        }
    }

    /**
     * A resource id of 0 means there is no message, and nothing is shown.
     */
    @Override
    public void showErrorMessage(int rIdMsg) {
        if (rIdMsg != 0) {
            this.popUpUtils.show(getString(rIdMsg));
        }

    }

    /**
     * param is filled into the resource's format arguments by getString.
     */
    @Override
    public void showErrorMessage(int rIdMsg, String param) {
        if (rIdMsg != 0) {
            this.popUpUtils.show(getString(rIdMsg, param));
        }

    }

    @Override
    public void showErrorMessageString(String message) {
        this.popUpUtils.show(message);

    }

    @Override
    public void hiddenErrorMessage() {
        this.popUpUtils.hidden();

    }

    @Override
    public PecajaSessaoModel getSessaoModel() {
        return sessaoModel;
    }

    /**
     * toggleSoftInput toggles the keyboard, so calling this while the keyboard is already showing
     * can hide it.
     */
    @Override
    public void showKeyBoardFor() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    @Override
    public void hideKeyBoardFor() {
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
