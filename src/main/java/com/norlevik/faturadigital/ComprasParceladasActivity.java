/*
 * Lists installment purchases for the current card over a period of months that starts at the
 * invoice's due month. onCreate takes the card, invoice and any earlier result from saved state,
 * or else the card from the login singleton and the invoice from the intent. onStart queries three
 * months when no result is held, and otherwise rebuilds the list. A spinner in the list header
 * picks 3, 6, 9 or 12 months and queries again; the toolbar filter icon shows or hides that
 * spinner. CallBack parses the reply and shows the list, a dialog that closes the screen, or a
 * retry layer.
 */
package com.norlevik.faturadigital;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.analytics.tracking.android.Log;
import com.norlevik.activity.R;
import com.norlevik.facelift.fatura.DetalheFaturaAdapter;
import com.norlevik.facelift.fatura.ListItem;
import com.norlevik.faturadigital.model.comprasparceladas.ComprasParceladasModel;
import com.norlevik.faturadigital.model.comprasparceladas.ObterComprasParceladasModel;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.FaceliftToolbar;
import com.norlevik.views.GenericErrorView;

import java.util.Calendar;
import java.util.List;

public class ComprasParceladasActivity extends Activity {

    /**
     * Private key used only for saving and restoring the parsed result across recreation.
     */
    private static final String EXTRA_COMPRAS_PARC = "compras_parceladas";

    public static final String EXTRA_FATURA = "fatura";
    public static final String EXTRA_CARD = "card";
	private ListView mListView;
	private CardModel mCard;
    private FaturaModel mFatura;

    private FaceliftToolbar mToolbar;
    private GenericErrorView mGenericErrorView;
    /**
     * Stays null until a query returns a non-empty list; onStart checks it to decide whether to
     * query.
     */
    private ComprasParceladasModel mComprasParc;
    private HeaderView header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);

        View layout = LayoutInflater.from(this).inflate(R.layout.activity_compras_parceladas, null, false);
        final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(layout);

        getActionBar().hide();

        header = new HeaderView(this);
		mListView = (ListView) layout.findViewById(R.id.listView);
        header = new HeaderView(this);
        // The header is added before any adapter is set, which older ListView versions require. It
        // becomes list position 0, and OnItemClick relies on that.
        mListView.addHeaderView(header);

        mToolbar = (FaceliftToolbar) layout.findViewById(R.id.toolbar);
        mToolbar.setDisplayHomeAsUpEnabled(true, this);
        mToolbar.setTitle(getString(R.string.compras_parceladas_title));
        mToolbar.addIconButton(R.string.icon_ico_outline_filtro, new OnItemClick());

        mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);

        // On recreation, all three values come from saved state, and the screen-view tracking is
        // not logged again.
        if (savedInstanceState != null) {
            mCard = (CardModel) savedInstanceState.getSerializable(EXTRA_CARD);
            mFatura = (FaturaModel) savedInstanceState.getSerializable(EXTRA_FATURA);
            mComprasParc = (ComprasParceladasModel) savedInstanceState.getSerializable(EXTRA_COMPRAS_PARC);
        } else {
            mCard = SingletonLogin.getInstance().getCartaoAtual();
            mFatura = (FaturaModel) getIntent().getSerializableExtra(EXTRA_FATURA);
            TrackerUtil.registerAction(ComprasParceladasActivity.this, "Compras_parceladas");
        }

        // Needs mCard already set in either branch above.
        setupGradienteHeader();
	}

	@Override
	protected void onStart() {
		super.onStart();

        // onStart also runs on every return to the foreground, so the service is only called when
        // no result is held yet.
        if(mComprasParc == null) {
            callApi(3);
        } else{
            setupListView();
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(EXTRA_CARD, mCard);
        outState.putSerializable(EXTRA_FATURA, mFatura);
        outState.putSerializable(EXTRA_COMPRAS_PARC, mComprasParc);
    }

    private void setupGradienteHeader() {

        // Without a card gradient, the toolbar keeps its layout background.
        if (mCard.getGradienteCartao() != null) {
            CardModel.GradienteCartaoModel gradiente = mCard.getGradienteCartao();
            final int startColor = gradiente.getStartColor();
            final int endColor = gradiente.getEndColor();
            final Drawable gradient = Utils.getGradientBackground(startColor, endColor);
            mToolbar.setBackground(gradient);
        }
    }

    private void showDialogSemComprasParceladas() {

        // The dialog's button finishes the activity, so an empty result leaves the screen.
        DialogUtis.mostrarDialogErro(ComprasParceladasActivity.this,
                R.string.compras_parceladas_empty_error,  R.string.cv_ok_entendi, new DialogUtis.OnClickDialog() {
                    @Override
                    public void onPositive() {
                        ComprasParceladasActivity.this.finish();
                    }
                });
    }

    private void showLayerError() {

        mGenericErrorView.setVisibility(View.VISIBLE);
        // Filter icons are removed while the error layer shows. The retry puts the outline icon
        // back and queries three months.
        mToolbar.removeAllIconButton();

        mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {

            @Override
            public void onTryAgain() {
                mGenericErrorView.setVisibility(View.GONE);
                mToolbar.addIconButton(R.string.icon_ico_outline_filtro, new OnItemClick());

                callApi(3);
            }
        });
    }

	/**
	 * Builds a new item list and replaces the adapter, so a new query result fully replaces the
	 * shown rows.
	 */
	public void setupListView() {
        final List<ListItem> listItems = new ComprasParceladasListBuilder(ComprasParceladasActivity.this, mComprasParc).build();
        mListView.setAdapter(new DetalheFaturaAdapter(ComprasParceladasActivity.this, listItems));
	}

    public class HeaderView extends LinearLayout{

        private Spinner mSpinner;
        private RelativeLayout mContainer;

        public HeaderView(Context context) {
            super(context);
            inflate(getContext(), R.layout.item_header_compras_parceladas, this);

            mSpinner = (Spinner) findViewById(R.id.spinner);
            mContainer = (RelativeLayout) findViewById(R.id.spinner_container);
            mSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.compras_parceladas_meses_array, R.layout.item_spinner_view));

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Starts at 0, so the spinner's first selection callback for position 0 does not
                // trigger a second query.
                int lastItemSelected = 0;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(lastItemSelected != position) {
                        // Months queried are 3 × (position + 1): position 0 gives 3 and position 3
                        // gives 12.
                        callApi(3 * (position + 1));
                        trackearSpinner(position);

                        lastItemSelected = position;
                    }
                }

                // Maps positions 0 to 3 to the tracking tags for 3, 6, 9 and 12 months.
                private void trackearSpinner(int position) {
                    String action = null;
                    switch (position) {
                        case 0:
                            action = "Compras_parceladas_3_m";
                            break;
                        case 1:
                            action = "Compras_parceladas_6_m";
                            break;
                        case 2:
                            action = "Compras_parceladas_9_m";
                            break;
                        case 3:
                            action = "Compras_parceladas_12_m";
                            break;

                        default:
                            break;
                    }
                    TrackerUtil.registerAction(getBaseContext(), action);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }

        /**
         * Only the spinner container is hidden; the header view itself stays as list position 0.
         */
        public void hideHeader() {
            mContainer.setVisibility(View.GONE);
        }

        public void showHeader() {
            mContainer.setVisibility(View.VISIBLE);
        }

        public boolean isHeaderShowing() {
            return mContainer.getVisibility() == View.VISIBLE;
        }
    }

    // Toggles the period filter header, scrolling the list so the change is animated.
    private class OnItemClick implements View.OnClickListener {

        /**
         * FIRST_ITEM_TO_INIT_SCROLL is a list position. The two durations are milliseconds, used
         * both for the smooth scrolls and for the delays.
         */
        private static final int FIRST_ITEM_TO_INIT_SCROLL = 15;
        private static final int HIDE_ANIMATION_DURATION = 150;
        private static final int SHOW_ANIMATION_DURATION = 350;

        @Override
        public void onClick(View v) {

            // Position 0 is the header, so 0 means the header is at least partly on screen.
            int mPosition = mListView.getFirstVisiblePosition();

            if (header.isHeaderShowing()) {

                // With the header visible at the top, the list first scrolls smoothly to row 1.
                // After the same 150 ms it hides the container and pins row 1 at the top, so the
                // collapse does not jump.
                if(mPosition == 0){

                    mListView.smoothScrollToPositionFromTop(1, 0, HIDE_ANIMATION_DURATION);

                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            header.hideHeader();
                            mListView.setSelectionFromTop(1, 0);
                        }
                    };

                    mListView.postDelayed(action, HIDE_ANIMATION_DURATION);

                } else {
                    header.hideHeader();

                    // The header is off screen, so it is hidden at once, and the same first row
                    // and pixel offset are restored to keep the content in place.
                    int top = mListView.getChildAt(0).getTop();

                    mListView.setSelectionFromTop(mPosition, top);
                }

                // The icon is re-added with this same listener: an outline icon marks the filter
                // as hidden and a full icon marks it as shown.
                mToolbar.removeAllIconButton();
                mToolbar.addIconButton(R.string.icon_ico_outline_filtro, this);
            } else {

                header.showHeader();

                // When the list is scrolled past row 15, it jumps to row 15 first, so the smooth
                // scroll back to the top stays short.
                if(mPosition > FIRST_ITEM_TO_INIT_SCROLL) {
                    mListView.setSelection(FIRST_ITEM_TO_INIT_SCROLL);
                } else {
                    int top = mListView.getChildAt(0).getTop();
                    mListView.setSelectionFromTop(mPosition, top);
                }

                // When already at the top, row 1 is pinned to the top first. After 50 ms the list
                // scrolls smoothly to 0, so the newly shown header slides in.
                if(mPosition == 0) {
                    mListView.setSelectionFromTop(1, 0);

                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            mListView.smoothScrollToPositionFromTop(0, 0, SHOW_ANIMATION_DURATION);
                        }
                    };

                    mListView.postDelayed(action, 50);
                } else {
                    mListView.smoothScrollToPositionFromTop(0, 0, SHOW_ANIMATION_DURATION);
                }

                mToolbar.removeAllIconButton();
                mToolbar.addIconButton(R.string.icon_ico_full_filtro, this);
            }
        }
    }

    /**
     * The due date is parsed as yyyy-MM-dd, and the period runs from its month to mesesConsulta −
     * 1 months later. A due date in month M with 6 months gives M through M+5, and Calendar
     * carries the months into the next year when needed.
     */
    private void callApi(int mesesConsulta) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(DataUtils.getDate(mFatura.getData_vencimento(), "yyyy-MM-dd"));

        String periodoDe  = DataUtils.formatDate(calendar.getTime(), "yyyy-MM");

        calendar.add(Calendar.MONTH, mesesConsulta - 1);
        String periodoAte = DataUtils.formatDate(calendar.getTime(), "yyyy-MM");

        // The service name, card id and both yyyy-MM bounds are passed to the task, and the reply
        // arrives in CallBack.onPostExecute.
        new MyAsyncTask(this, new CallBack()).execute("ObterComprasParceladasNorlevik", mCard.getIdCartao(), periodoDe, periodoAte);
    }

    private class CallBack implements ServicesCallBack{

        @Override
        public void onPostExecute(String result) {
            // The progress dialog is hidden first, so it goes away on every outcome below.
            DialogUtis.hideProgress();

            try {
                final ObterComprasParceladasModel lancamentos = Utils.buildGson().fromJson(result, ObterComprasParceladasModel.class);

                // Only a non-empty list of entries counts as success and is kept for saving and
                // restoring.
                if(lancamentos.getComprasParceladas() != null &&
                        lancamentos.getComprasParceladas().getLancamentos() != null &&
                        !lancamentos.getComprasParceladas().getLancamentos().isEmpty()) {

                    mComprasParc = lancamentos.getComprasParceladas();

                    setupListView();

                } else {

                    // An empty reply flagged as having no installment purchases closes the screen
                    // through the dialog; any other empty reply shows the retry layer.
                    if(lancamentos.hasNoComprasParceladas()) {
                        showDialogSemComprasParceladas();
                    } else {
                        showLayerError();
                    }
                }

            } catch (Exception e) {
                // Any exception, such as malformed JSON or a null reply, ends on the retry layer.
                Log.e(e);
                showLayerError();
            }
        }

        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(ComprasParceladasActivity.this);
        }
    }
}
