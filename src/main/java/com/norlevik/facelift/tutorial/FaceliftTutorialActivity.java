/*
 * Shows a tutorial menu inside the drawer layout, with entries for the timeline, invoices, invoice
 * detail and card detail. On the first tap since the last resume, each entry logs a tracker action
 * and opens another screen with a "coach_mark" extra: 1, 2 or 3 for the timeline, or 1 for the
 * invoices screen. Entries are hidden according to flags on the login singleton. Back navigation
 * depends on a static flag read from the launching intent.
 */
package com.norlevik.facelift.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;
import com.norlevik.facelift.fatura.FaceliftFaturasActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.FaceliftToolbar;

public class FaceliftTutorialActivity extends BaseMenuDrawerActivity {

    public static final String EXTRA_VEJA_COMO_FUNCIONA = "veja_como_funciona";

    /**
     * Static, so every instance shares it and it outlives this activity. It is only written when
     * the intent carries the extra, so a later launch without the extra keeps the previous value.
     */
    private static boolean sIniciadoPorVejaComoFunciona = false;

    /**
     * Blocks a second tap from opening another screen while the first one starts. onResume clears
     * it when the user comes back.
     */
    private boolean tutorialStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableChatIconOnActionBar(false);

        setContentView(R.layout.menulateral_activity);

        // The flag is only overwritten when the extra is present; otherwise the value from an
        // earlier launch stays.
        if (getIntent().hasExtra(EXTRA_VEJA_COMO_FUNCIONA)) {
            setIniciadoPorVejaComoFunciona(getIntent().getBooleanExtra(EXTRA_VEJA_COMO_FUNCIONA, false));
        }

        View layout = LayoutInflater.from(this).inflate(R.layout.facelift_activity_tutorial, null, false);
        final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(layout);

        View faturaView = findViewById(R.id.tutorial_fatura);
        View detalheFaturaView = findViewById(R.id.tutorial_detalhe_fatura);

        findViewById(R.id.tutorial_timeline).setOnClickListener(new TimeLineClickListener());
        faturaView.setOnClickListener(new FaturaClickListener());

        detalheFaturaView.setOnClickListener(new DetalheFaturaClickListener());

        findViewById(R.id.tutorial_detalhe_cartao).setOnClickListener(new DetalheCartaoClickListener());

        // Users without invoices lose both invoice entries.
        if(!SingletonLogin.getInstance().isUsuarioComFaturas()){
            faturaView.setVisibility(View.GONE);
            detalheFaturaView.setVisibility(View.GONE);
        }

        // Additional card holders lose only the invoice detail entry; the invoice entry stays if
        // they have invoices.
        if(SingletonLogin.getInstance().isCartaoAdicional()){
            detalheFaturaView.setVisibility(View.GONE);
        }

        final FaceliftToolbar toolbar = (FaceliftToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.fl_tutorial_activity_title));
        toolbar.setDisplayBackPressAsUpEnabled(true, this);
        toolbar.setColor(getResources().getColor(R.color.facelift_default_color));
        toolbar.setBackground(getResources().getDrawable(R.drawable.border_actionbar));

        setMainScreen(false);
    }

    @Override
    public void onBackPressed() {
        // Opened from "veja como funciona", back goes to the timeline; otherwise it goes to the
        // help screen. The default back handling runs afterwards.
        if (sIniciadoPorVejaComoFunciona) {
            startMainActivity(TimeLineActivity.class);
        } else {
            startMainActivity(Utils.getHelpActivity());
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so the entries work again after the opened screen is closed.
        tutorialStarted = false;
    }

    private final class TimeLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the first tap is handled until the next resume.
            if (!tutorialStarted) {
                tutorialStarted = true;
                TrackerUtil.registerAction(FaceliftTutorialActivity.this, "Tutorial>LinhaDoTempo");
                openTimeLineActivity(1);
            }
        }
    }

    private final class FaturaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!tutorialStarted) {
                tutorialStarted = true;
                TrackerUtil.registerAction(FaceliftTutorialActivity.this, "Tutorial>Fatura");
                openTimeLineActivity(2);
            }
        }
    }

    /**
     * Unlike the other entries, this opens the invoices screen directly with coach_mark 1 rather
     * than going through openTimeLineActivity.
     */
    private final class DetalheFaturaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!tutorialStarted) {
                tutorialStarted = true;
                TrackerUtil.registerAction(FaceliftTutorialActivity.this, "Tutorial>DetFatura");
                Intent intent = new Intent(FaceliftTutorialActivity.this, FaceliftFaturasActivity.class);
                intent.putExtra("coach_mark", 1);
                startActivity(intent);
            }
        }
    }

    private final class DetalheCartaoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!tutorialStarted) {
                tutorialStarted = true;
                TrackerUtil.registerAction(FaceliftTutorialActivity.this, "Tutorial>DetCartao");
                openTimeLineActivity(3);
            }
        }
    }

    /**
     * Used by three entries: 1 for timeline, 2 for invoice, 3 for card detail. It builds the
     * intent through getMainActivityIntent and adds the number under "coach_mark".
     */
    private void openTimeLineActivity(int coachmark) {
        Intent intent = getMainActivityIntent(FaceliftTutorialActivity.this, TimeLineActivity.class);
        intent.putExtra("coach_mark", coachmark);
        startActivity(intent);
    }

    private static void setIniciadoPorVejaComoFunciona(boolean sIniciadoPorVejaComoFunciona) {
        FaceliftTutorialActivity.sIniciadoPorVejaComoFunciona = sIniciadoPorVejaComoFunciona;
    }

}
