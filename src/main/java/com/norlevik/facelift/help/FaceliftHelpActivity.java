/*
 * Shows a help screen of frequently asked questions and subject tiles inside the shared drawer
 * layout, fetching both from the "RetornarFaqsAutoAtendimento" service through MyAsyncTask.
 * OnResultFaqs parses the response and fills either the general lists (faqs, assuntos) or, when a
 * subject is selected, the subject list faqsAssunto, then calls exibirPerguntas, which rebuilds
 * the question rows and ends in exibirAssuntos, where the progress dialog is hidden. Two static
 * flags, isAssuntoSelecionado and isAtualizarPerguntas, are shared by every instance and exposed
 * through static setters and getters; the callback reads the first to pick the target list and
 * onResume reads the second to decide whether to reload. Selecting a subject must set
 * isAssuntoSelecionado before the request is sent, and back presses leave the subject view before
 * leaving the screen.
 */
package com.norlevik.facelift.help;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.utils.sync.model.AssuntosFaqsJsonEntity;
import com.norlevik.utils.sync.model.FaqsJsonEntity;
import com.norlevik.views.TabbarMenu;
import com.norlevik.views.TextIconView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements View.OnClickListener so the custom back button and the chat and tutorial containers
 * share the onClick switch below; question rows and subject tiles use separate listeners that read
 * the clicked view's id as a list index.
 */
public class FaceliftHelpActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

// ------------------------------------------>
// PRIVATE VALUES
// ------------------------------------------>

    private static final String TAG = "FaceliftHelpActivity";
    private static final String ADOBE_TRACK_PREFIX = "Ajuda > ";
    /**
     * General question list from the last unfiltered response; in the general view, row ids are
     * positions in this list.
     */
    private List<FaqsJsonEntity> faqs = new ArrayList<FaqsJsonEntity>();
    /**
     * Questions for the selected subject; replaced by each filtered response and cleared when the
     * user backs out of the subject.
     */
    private List<FaqsJsonEntity> faqsAssunto = new ArrayList<FaqsJsonEntity>();
    /**
     * Subject tiles; tile ids are positions in this list, which is replaced only by an unfiltered
     * response.
     */
    private List<AssuntosFaqsJsonEntity> assuntos = new ArrayList<AssuntosFaqsJsonEntity>();
    /**
     * Static, so the value outlives any single instance; when true, onResume reloads the general
     * list. It starts true so the first resume loads.
     */
    private static boolean isAtualizarPerguntas = true;
    /**
     * Static selection flag read by the response callback to decide whether a result fills
     * faqsAssunto or faqs and assuntos.
     */
    private static boolean isAssuntoSelecionado = false;
    private String nomeAssunto;
    /**
     * True shows every question of the current list; false shows at most three general questions.
     */
    private boolean isMaisDuvidas = false;
    private TextView txtLabelNome;
    private String nomeCliente;
    /**
     * Starts equal to ADOBE_TRACK_PREFIX and begins every state name tracked from the subject-tile
     * and question clicks.
     */
    private String prefixAdobe = ADOBE_TRACK_PREFIX;
    private TableLayout tableLayout;
    private TextView txtMaisDuvidas;
    private LinearLayout llAssuntos;

// ------------------------------------------>
// MENUBAR VALUES
// ------------------------------------------>

    private TextView atendimentoTitle;
    private TabbarMenu mTabbarMenu;
    private ImageButton btnVoltar;
    private TextView atendimentoTitleAssunto;

// ------------------------------------------>
// LIFECYCLE
// ------------------------------------------>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seta o layout do Drawer para que todas as telas herdem o comportamendo

        setContentView(R.layout.menulateral_activity);

        // The progress stays up until exibirAssuntos or one of the error branches hides it.
        DialogUtis.showProgress(this);

        // Recuperando a View da tela do Facelift e setando
        // no Container do DrawerLayout

        View layout = (LayoutInflater.from(this)).inflate(R.layout.facelift_activity_attendance, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // Ajustando actionBar customizada para que o titulo seja centralizado

        View customActionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_atendimento, null);
        // The default title is blanked on the next lines so only the custom view's title appears.
        getSupportActionBar().setCustomView(customActionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle("");

        contentFrame.addView(layout);

        // The back button is made visible only when a subject's question list is drawn; its clicks
        // reach the default branch of onClick.
        btnVoltar = (ImageButton) customActionBar.findViewById(R.id.custom_action_bar_atendimento_voltar);
        btnVoltar.setOnClickListener(this);

        atendimentoTitle = (TextView) customActionBar.findViewById(R.id.atendimento_title);
        atendimentoTitle.setText(getTitle());

        atendimentoTitleAssunto = (TextView) customActionBar.findViewById(R.id.atendimento_title_assunto);

        mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);

        TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Ajuda");

        findViewById(R.id.containerChat).setOnClickListener(this);
        findViewById(R.id.containerTutorial).setOnClickListener(this);

        tableLayout = (TableLayout) findViewById(R.id.llRow);
        txtMaisDuvidas = (TextView) findViewById(R.id.txtMaisDuvidas);
        txtMaisDuvidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than four rows means the collapsed view (at most three rows) is showing,
                // so the click expands to the full list; otherwise it collapses back. With ten
                // general questions, the first click redraws all ten.
                if (tableLayout.getChildCount() < 4) {
                    isMaisDuvidas = true;
                    exibirPerguntas();
                } else {
                    isMaisDuvidas = false;
                    exibirPerguntas();
                }
            }
        });

        llAssuntos = (LinearLayout) findViewById(R.id.llAssuntos);

        // Marks this as a main screen, so tratarBackPressed offers the exit dialog instead of
        // closing directly.
        setMainScreen(true);

        // A new instance has no subject name or subject questions, so it starts on the general list.
        alterarStatusAssunto(false);

        // Without a connection, no request is sent and the progress is dismissed right after the
        // alert.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            DialogUtis.alertDialog(this, R.string.erro_conex_o_com_a_internet, android.R.string.ok);
            DialogUtis.hideProgress(this);
        } else {
            // Sent with only the service name, so the response is unfiltered and fills faqs and
            // assuntos.
            new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs()).execute("RetornarFaqsAutoAtendimento");
        }

    }

// ------------------------------------------>
// UI SETUP
// ------------------------------------------>

    private void exibirPerguntas() {

        // Rebuilds the question rows from scratch: expanded mode lists every question of
        // faqsAssunto or faqs, collapsed mode shows at most the first three of faqs, and an empty
        // general list shows txtErro instead. Each row's id is its index, so onClickQuestion can
        // look the question up.
        LayoutInflater inflater = LayoutInflater.from(this);
        tableLayout.removeAllViews();

        // The error text is hidden first and shown again only by the empty branch below.
        findViewById(R.id.txtErro).setVisibility(TableLayout.GONE);

        if (isMaisDuvidas) {

            // In expanded mode, the subject flag picks the list; the subject's questions also
            // switch the header to the back button and subject title, and hide the tab bar and the
            // other subjects.
            if (isAssuntoSelecionado) {

                for (int x = 0; x < faqsAssunto.size(); x++) {

                    LinearLayout tRow = (LinearLayout) inflater.inflate(R.layout.view_row_question, tableLayout, false);
                    LinearLayout tViewLine = (LinearLayout) inflater.inflate(R.layout.view_line, tableLayout, false);

                    tRow.addView(tViewLine);

                    // Criando as views de perguntas de modo dinâmico e adicionando os eventos de click
                    // Adição do ID do componente para ação de click, agora é necessário apenas uma interface / escuta

                    tRow.setId(x);
                    tRow.setClickable(true);
                    // The id set just above is the index into faqsAssunto that onClickQuestion
                    // reads when this row is tapped.
                    tRow.setOnClickListener(onClickQuestion());

                    TextView label_question = (TextView) tRow.findViewById(R.id.label_question);
                    label_question.setText(faqsAssunto.get(x).getPergunta());

                    tableLayout.addView(tRow);

                }

                btnVoltar.setVisibility(View.VISIBLE);

                atendimentoTitle.setVisibility(View.GONE);
                atendimentoTitleAssunto.setVisibility(View.VISIBLE);
                // nomeAssunto holds the lowercased description stored by the subject click
                // handler.
                atendimentoTitleAssunto.setText(nomeAssunto);

                mTabbarMenu.setVisibility(View.GONE);

                findViewById(R.id.llOutrosAssuntos).setVisibility(View.GONE);

            } else {

                // The general expanded list shows all of faqs without changing the header.
                for (int x = 0; x < faqs.size(); x++) {

                    LinearLayout tRow = (LinearLayout) inflater.inflate(R.layout.view_row_question, tableLayout, false);
                    LinearLayout tViewLine = (LinearLayout) inflater.inflate(R.layout.view_line, tableLayout, false);

                    tRow.addView(tViewLine);

                    // Criando as views de perguntas de modo dinâmico e adicionando os eventos de click
                    // Adição do ID do componente para ação de click, agora é necessário apenas uma interface / escuta

                    tRow.setId(x);
                    tRow.setClickable(true);
                    tRow.setOnClickListener(onClickQuestion());

                    TextView label_question = (TextView) tRow.findViewById(R.id.label_question);
                    label_question.setText(faqs.get(x).getPergunta());

                    tableLayout.addView(tRow);

                }

            }

            // The expanded list has no more-questions link; the collapsed branch below is where it
            // is shown again.
            findViewById(R.id.llMaisDuvidas).setVisibility(View.GONE);

        } else {

            if (!faqs.isEmpty()) {

                // With 7 questions this loop runs 3 times; with 2, the else branch adds both. Both
                // branches set the same link text.
                if (faqs.size() >= 3) {

                    for (int x = 0; x < 3; x++) {

                        LinearLayout tRow = (LinearLayout) inflater.inflate(R.layout.view_row_question, tableLayout, false);
                        LinearLayout tViewLine = (LinearLayout) inflater.inflate(R.layout.view_line, tableLayout, false);

                        tRow.setId(x);
                        tRow.setClickable(true);
                        tRow.setOnClickListener(onClickQuestion());

                        TextView label_question = (TextView) tRow.findViewById(R.id.label_question);
                        label_question.setText(faqs.get(x).getPergunta());

                        tRow.addView(tViewLine);
                        tableLayout.addView(tRow);

                    }

                    //Exibindo botão de "+ duvidas frequentes"

                    txtMaisDuvidas.setText("+ dúvidas frequentes");

                } else {

                    for (int x = 0; x < faqs.size(); x++) {

                        LinearLayout tRow = (LinearLayout) inflater.inflate(R.layout.view_row_question, tableLayout, false);
                        LinearLayout tViewLine = (LinearLayout) inflater.inflate(R.layout.view_line, tableLayout, false);

                        tRow.setId(x);
                        tRow.setClickable(true);
                        tRow.setOnClickListener(onClickQuestion());

                        TextView label_question = (TextView) tRow.findViewById(R.id.label_question);
                        label_question.setText(faqs.get(x).getPergunta());

                        tRow.addView(tViewLine);
                        tableLayout.addView(tRow);

                    }

                    //Exibindo botão de "+ duvidas frequentes"

                    txtMaisDuvidas.setText("+ dúvidas frequentes");

                }

            } else {

                // With no general questions, the link is hidden, the error text is shown and the
                // progress is dismissed here; exibirAssuntos dismisses it again afterwards.
                findViewById(R.id.llMaisDuvidas).setVisibility(View.GONE);
                findViewById(R.id.txtErro).setVisibility(View.VISIBLE);

                DialogUtis.hideProgress(this);

            }

            // Re-applies the link visibility for both outcomes, so a non-empty list shows the link
            // in collapsed mode.
            findViewById(R.id.llMaisDuvidas).setVisibility(faqs.isEmpty() ? View.GONE : View.VISIBLE);

        }

        // The subject tiles are rebuilt on every call, including subject views where their
        // container is hidden, and this call is what dismisses the progress.
        exibirAssuntos();

    }

    /**
     * Rebuilds one tile per entry of assuntos, giving each tile's clickable row its index as id
     * for onClickAssunto, and hides the progress when done, even when the list is empty.
     */
    private void exibirAssuntos() {

        LayoutInflater inflater = LayoutInflater.from(this);

        llAssuntos.removeAllViews();

        for (int x = 0; x < assuntos.size(); x++) {

            LinearLayout llAssuntoItem = (LinearLayout) inflater.inflate(R.layout.view_issues, llAssuntos, false);

            llAssuntoItem.findViewById(R.id.llRowQuestion).setOnClickListener(onClickAssunto());
            // The listener is attached before the id is set; the order does not matter because the
            // id is read only at click time.
            llAssuntoItem.findViewById(R.id.llRowQuestion).setId(x);

            TextIconView tivIssues = (TextIconView) llAssuntoItem.findViewById(R.id.tivIssues);
            tivIssues.setText(assuntos.get(x).getIcone());

            // The check is case-sensitive on the original description, while the label uses the
            // lowercase form split on single spaces; the description needs at least three words or
            // the index access throws. For "a b c d", the label becomes "a b" over "c" and the
            // fourth word is dropped.
            if (assuntos.get(x).getDescricao().contains("bloqueioo")) {

                String[] assunto = assuntos.get(x).getDescricao().toLowerCase().split(" ");

                TextView txtLabelAssunto = (TextView) llAssuntoItem.findViewById(R.id.txtLabelAssunto);
                txtLabelAssunto.setText(assunto[0] + " " + assunto[1] + "\n" + assunto[2]);

            } else {

                TextView txtLabelAssunto = (TextView) llAssuntoItem.findViewById(R.id.txtLabelAssunto);
                // Other descriptions are shown whole, lowercased.
                txtLabelAssunto.setText(assuntos.get(x).getDescricao().toLowerCase());

            }

            llAssuntos.addView(llAssuntoItem);

        }

        DialogUtis.hideProgress(this);

    }

// ------------------------------------------>
// BASEACTIVITY LIFECYCLE
// ------------------------------------------>

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the details screen's static subject flag each time this screen comes back to the
        // front.
        FaceliftHelpDetailsActivity.isAssuntoDetails = false;

        // While a subject is selected, the tab bar stays hidden; otherwise the header, the
        // other-subjects section and the bottom menu (configured with index 3) are restored to the
        // general view.
        if (isAssuntoSelecionado) {

            mTabbarMenu.setVisibility(View.GONE);

        } else {

            configureMenuTabbar(3, mTabbarMenu);

            btnVoltar.setVisibility(View.GONE);
            atendimentoTitle.setVisibility(View.VISIBLE);
            atendimentoTitleAssunto.setVisibility(View.GONE);
            atendimentoTitleAssunto.setText(getString(R.string.fc_help_activity_label));

            findViewById(R.id.llOutrosAssuntos).setVisibility(View.VISIBLE);

        }

        // isAtualizarPerguntas is false after a question or subject click, so returning from the
        // details screen keeps the list already on screen.
        if (isAtualizarPerguntas) {

            // Takes the first space-separated token of the inherited login's name list and
            // capitalises it, so "ANA LIMA" gives "Ana"; an empty first token would make
            // substring(0, 1) throw.
            nomeCliente = sLogin.getMenu().ILCP_ListaNomes.split(" ")[0];
            nomeCliente = nomeCliente.substring(0, 1).toUpperCase().concat(nomeCliente.substring(1).toLowerCase());
            txtLabelNome = (TextView) findViewById(R.id.txtLabelNome);

            txtLabelNome.setText(nomeCliente.concat(", veja os assuntos mais procurados:"));

            // The greeting is set before the connection check, so it appears even offline.
            if (!AndroidUtils.isNetworkAvailable(this)) {

                DialogUtis.alertDialog(this, R.string.erro_conex_o_com_a_internet, android.R.string.ok);
                DialogUtis.hideProgress(this);

                return;

            }

            // Reset so the reloaded general list is drawn collapsed.
            isMaisDuvidas = false;
            DialogUtis.showProgress(this);
            new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs()).execute("RetornarFaqsAutoAtendimento");

        }

        // Chat is hidden for additional cardholders and shown otherwise; this step is skipped when
        // there is no login singleton.
        if (SingletonLogin.getInstance() != null) {
            findViewById(R.id.containerChat).setVisibility(SingletonLogin.getInstance().isCartaoAdicional() ? View.GONE : View.VISIBLE);
        }

    }

// ------------------------------------------>
// ACTIVITY LIFECYCLE
// ------------------------------------------>

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // After the base menu setup, the home and up controls are turned off so the action bar
        // shows only the custom view.
        super.onCreateOptionsMenu(menu);

        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        return true;

    }

// ------------------------------------------>
// ACTIVITIES
// ------------------------------------------>

    /**
     * Método que realiza a chamada para a tela de chat
     */

    private void startChatActivity() {

        // Delegates to abrirChat, which comes from the base activity.
        abrirChat();

    }

// ------------------------------------------>
// SCROLL
// ------------------------------------------>

    /**
     * Responsável por animar o ScrollView, fazendo com que ela retorne ao topo, quando carregar
     * novos dados.
     */

    private void scrollViewTop() {

        // Animates the scroll view back to x 0 and y 0 together over 1000 ms;
        // OnResultFaqs.onPreExecute calls this so each request starts from the top.
        ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollFaqs);

        int x = 0;
        int y = 0;

        ObjectAnimator xTranslate = ObjectAnimator.ofInt(mScrollView, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(mScrollView, "scrollY", y);

        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(1000);
        animators.playTogether(xTranslate, yTranslate);
        animators.start();

    }

// ------------------------------------------>
// ADOBE TRACK
// ------------------------------------------>

    private void trackAction(String action) {

        // Nothing is tracked without a login singleton and its menu, which supplies the card
        // value.
        if (SingletonLogin.getInstance() == null || SingletonLogin.getInstance().getMenu() == null) {
            return;
        }

        String dnCartao = SingletonLogin.getInstance().getMenu().dnCartao;
        Map<String, Object> contextData = new HashMap<String, Object>();
        // The card value goes under the context key "hl.cartaodn".
        contextData.put("hl.cartaodn", dnCartao);

        TrackerUtil.registerAction(this, action, contextData);

    }

// ------------------------------------------>
// TUTORIAL
// ------------------------------------------>

    /**
     * Metodo que realiza a chamada para Tutorial
     */

    private void startTutorialActivity() {

        // Opens the tutorial with "veja_como_funciona" set to false.
        Intent intent = new Intent(this, FaceliftTutorialActivity.class);
        intent.putExtra("veja_como_funciona", false);
        startActivity(intent);

    }

// ------------------------------------------>
// CLICK EVENTS
// ------------------------------------------>

    private View.OnClickListener mViewAssunto = new View.OnClickListener() {
        // Same flow as onClickAssunto but tracks with the constant prefix;
        // alterarStatusAssunto(true) runs before the request so the callback stores the result in
        // faqsAssunto.
        @Override
        public void onClick(View v) {

            AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + assuntos.get(v.getId()).getDescricao(), null);

            // Stops onResume from reloading the general list over the subject view.
            alterarStatusPerguntas(false);
            isMaisDuvidas = true;
            alterarStatusAssunto(true);

            DialogUtis.showProgress(FaceliftHelpActivity.this);

            // The second argument is the subject description, requesting that subject's questions
            // from the same service.
            new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs()).execute("RetornarFaqsAutoAtendimento", assuntos.get(v.getId()).getDescricao());

            nomeAssunto = assuntos.get(v.getId()).getDescricao().toLowerCase();

        }
    };

    /**
     * Builds the listener for subject tiles, whose id is the index into assuntos. The subject flag
     * must be set before the request is sent, since OnResultFaqs reads it to store the result in
     * faqsAssunto instead of replacing faqs and assuntos.
     */
    private View.OnClickListener onClickAssunto() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdobeMobileUtils.trackStateAdobe(prefixAdobe + assuntos.get(v.getId()).getDescricao(), null);

                alterarStatusAssunto(true);
                alterarStatusPerguntas(false);
                isMaisDuvidas = true;

                DialogUtis.showProgress(FaceliftHelpActivity.this);

                new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs()).execute("RetornarFaqsAutoAtendimento", assuntos.get(v.getId()).getDescricao());

                // The lowercased description becomes the header title once exibirPerguntas draws
                // the subject list.
                nomeAssunto = assuntos.get(v.getId()).getDescricao().toLowerCase();

            }
        };

    }

    /**
     * Builds the listener for question rows; the row id indexes faqsAssunto when a subject is
     * selected and faqs otherwise, matching the list exibirPerguntas drew them from.
     */
    private View.OnClickListener onClickQuestion() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAssuntoSelecionado) {

                    // Disabling the reload keeps this list when onResume runs after the details
                    // screen closes.
                    alterarStatusPerguntas(false);

                    // The tracked name joins the prefix, the value getAssunto returns for the
                    // first question, and the tapped question's id.
                    AdobeMobileUtils.trackStateAdobe(prefixAdobe + faqsAssunto.get(0).getAssunto()
                            + " > " + faqsAssunto.get(v.getId()).getId(), null);

                    // The question object in the list is flagged with setAssunto(true) before it
                    // is passed, so the details screen receives it flagged.
                    faqsAssunto.get(v.getId()).setAssunto(true);

                    Intent intent = new Intent(getApplicationContext(), FaceliftHelpDetailsActivity.class);
                    // The entity is cast to Serializable to travel under the "faq" extra.
                    intent.putExtra("faq", (Serializable) faqsAssunto.get(v.getId()));
                    startActivity(intent);

                } else {

                    alterarStatusPerguntas(false);

                    // General questions are tracked by id alone.
                    AdobeMobileUtils.trackStateAdobe(prefixAdobe + faqs.get(v.getId()).getId(), null);

                    Intent intent = new Intent(getApplicationContext(), FaceliftHelpDetailsActivity.class);

                    intent.putExtra("faq", (Serializable) faqs.get(v.getId()));
                    startActivity(intent);

                }

            }
        };

    }

    @Override
    public void onClick(View v) {

        // Of the views registered with this listener, btnVoltar has no case, so it falls to the
        // default branch and behaves like the system back key.
        switch (v.getId()) {

            case R.id.containerChat:

                trackAction("Ajuda > Chat");

                startChatActivity();

                break;
            case R.id.containerTutorial:

                trackAction("Ajuda>Tutoriais");

                startTutorialActivity();

                break;

            default:

                onBackPressed();

                break;

        }

    }

    // Utilizando o BackPressed para manter o historico, até que ele realmente queira sair
    // deste contexto

    @Override
    public void onBackPressed() {

        // A selected subject acts as a nested view: back returns to the general list drawn from
        // the cached faqs, without a new request.
        if (isAssuntoSelecionado) {

            // Limpando a lista para evitar repetições

            faqsAssunto.clear();

            // Re-enables reloading, so the next onResume fetches the general list again.
            alterarStatusPerguntas(true);
            alterarStatusAssunto(false);
            isMaisDuvidas = false;

            btnVoltar.setVisibility(View.GONE);
            atendimentoTitle.setVisibility(View.VISIBLE);
            atendimentoTitleAssunto.setVisibility(View.GONE);

            mTabbarMenu.setVisibility(View.VISIBLE);

            findViewById(R.id.llOutrosAssuntos).setVisibility(View.VISIBLE);

            atendimentoTitle.setText(getString(R.string.fc_help_activity_label));

            // Drawn collapsed because isMaisDuvidas was reset above.
            exibirPerguntas();

            // Repeats the empty-state handling that exibirPerguntas applies.
            if (faqs.isEmpty()) {

                findViewById(R.id.llMaisDuvidas).setVisibility(View.GONE);
                findViewById(R.id.txtErro).setVisibility(View.VISIBLE);

            }

        } else {

            tratarBackPressed();

        }

    }

// ------------------------------------------>
// CONTROLLER BACKPRESSED
// ------------------------------------------>

    void tratarBackPressed() {

        // When logged in on a main screen (set in onCreate), back opens the exit dialog instead of
        // closing; every other case uses the default back behaviour.
        if (Utils.isLogado(SingletonLogin.getInstance())) {

            ActionBar actionBar = getSupportActionBar();

            if (isMainScreen()) {

                abrirDialogSair();

                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(false);
                }

            } else {

                super.onBackPressed();

            }

        } else {

            super.onBackPressed();

        }

    }

// ------------------------------------------>
// CONTROLLERS
// ------------------------------------------>

    /**
     * Método que altera o valor lógico que verifica se o usuário clicou ou não em um
     * assunto, retornando assim os assuntos mais procurados, caso o contrário, retorna
     * uma lista filtrada pelo assunto.
     */

    public static void alterarStatusAssunto(boolean status) {

        // Static, so the change applies to every instance until reset; onCreate sets it to false.
        isAssuntoSelecionado = status;

    }

    /**
     * Método que altera o valor lógico que verifica se o usuário pode ou não atualizar as
     * perguntas, quando o mesmo entrar ou voltar com a tela de Ajuda.
     */

    public static void alterarStatusPerguntas(boolean status) {

        // Static; cleared by the click handlers, set by onBackPressed and read by onResume.
        isAtualizarPerguntas = status;

    }

    /**
     * Método que retorna o valor lógico que verifica se um assunto foi selecionado.
     */

    public static boolean returnStatusAssunto() {

        // Exposes the static flag to other classes; this class reads the field directly.
        return isAssuntoSelecionado;

    }

    /**
     * Método que retorna o valor lógico que verifica se é possivel atualizar perguntas.
     */

    public static boolean returnStatusPerguntas() {

        return isAtualizarPerguntas;

    }

// ------------------------------------------>
// DIALOG CLICK
// ------------------------------------------>

    private DialogUtis.OnClickDialog listenerSessao = new DialogUtis.OnClickDialog() {
        // Used for a "WebApiError" response: confirming goes to LoginActivity and closes this
        // screen.
        @Override
        public void onPositive() {
            startMainActivity(LoginActivity.class);
            finish();
        }
    };

    private DialogUtis.OnClickDialog listenerFaq = new DialogUtis.OnClickDialog() {
        // Used for an empty response: confirming returns to TimeLineActivity and closes this
        // screen.
        @Override
        public void onPositive() {
            startMainActivity(TimeLineActivity.class);
            finish();
        }
    };

// ------------------------------------------>
// ASYNC CALLBACK
// ------------------------------------------>

    class OnResultFaqs implements ServicesCallBack {

        /**
         * Runs as each request starts, scrolling the list back to the top.
         */
        @Override
        public void onPreExecute() {

            scrollViewTop();

        }

        @Override
        public void onPostExecute(String result) {

            // An empty or null result counts as a failure: the progress is dismissed and the error
            // dialog leads to the timeline.
            if (!TextUtils.isEmpty(result)) {

                try {

                    // Any response containing "WebApiError" anywhere is treated as a session error
                    // and sends the user to login.
                    if (!result.contains("WebApiError")) {

                        JSONObject jsonObjectFaqs = (JSONObject) new JSONTokener(result).nextValue();
                        // Expects the shape {"faqs": {"faqs": [...], "assuntos": [...]}}; a
                        // missing key throws JSONException, which the catch below turns into a
                        // generic error.
                        JSONArray jsonArrayPerguntas = jsonObjectFaqs.getJSONObject("faqs").getJSONArray("faqs");
                        JSONArray jsonArrayAssuntos = jsonObjectFaqs.getJSONObject("faqs").getJSONArray("assuntos");

                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List element type, so Gson
                        // builds FaqsJsonEntity objects rather than maps.
                        Type type = new TypeToken<List<FaqsJsonEntity>>() {
                        }.getType();

                        // The static flag, set by the subject click before the request, picks the
                        // target: a filtered result replaces only faqsAssunto, leaving faqs,
                        // assuntos and the tile ids unchanged.
                        if (isAssuntoSelecionado) {

                            faqsAssunto = gson.fromJson(jsonArrayPerguntas.toString(), type);

                        } else {

                            faqs = gson.fromJson(jsonArrayPerguntas.toString(), type);

                            type = new TypeToken<List<AssuntosFaqsJsonEntity>>() {
                            }.getType();

                            assuntos = gson.fromJson(jsonArrayAssuntos.toString(), type);

                        }

                        // Redraws with the new data; exibirAssuntos, called at its end, dismisses
                        // the progress.
                        exibirPerguntas();

                    } else {

                        DialogUtis.hideProgress(FaceliftHelpActivity.this);
                        DialogUtis.mostrarDialogErro(FaceliftHelpActivity.this, R.string.erro_sessao, R.string.ok, listenerSessao);

                    }

                } catch (JSONException e) {
                    // Parsing failures are logged and shown as a generic error, with no
                    // navigation.
                    Log.e(TAG, e.getMessage(), e);
                    DialogUtis.hideProgress(FaceliftHelpActivity.this);
                    DialogUtis.mostrarDialogErro(FaceliftHelpActivity.this, R.string.erro_generico);
                }

            } else {

                DialogUtis.hideProgress(FaceliftHelpActivity.this);
                DialogUtis.mostrarDialogErro(FaceliftHelpActivity.this, R.string.erro_generico, R.string.ok, listenerFaq);

            }

        }

    }

}
