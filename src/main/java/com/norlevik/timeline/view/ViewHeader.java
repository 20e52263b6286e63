/*
 * Drives the collapsible card header of the timeline screen: it binds card, credit-limit and
 * current-invoice data into views found under one container, and switches that container between a
 * compact closed layout and a tall open layout. The constructor looks up the views, wires click
 * handlers and a touch listener, and records the closed height by measuring; the open height comes
 * from the container's first layout pass. setCardModel and setTimeLineModel fill the views, and
 * setTimeLineModel also stores the available-limit fraction that the closed progress bar animates
 * to. Taps, flings and drags on the gradient area go through the inner touch listener, which
 * resizes the gradient while dragging and then snaps to showOpenedHeader or showClosedHeader,
 * which keep the closed flag and the two progress animations in step.
 */
package com.norlevik.timeline.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;
import com.norlevik.activity.ContextMenuLoggedHomeActivity;
import com.norlevik.activity.R;
import com.norlevik.coachmark.CoachMarkReadyListener;
import com.norlevik.configuration.Configuracao;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.model.CardModel;
import com.norlevik.model.MobileAdm;
import com.norlevik.programapontos.ProgramarDePontosActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.ProgressBarView;
import com.norlevik.views.TextIconView;

public class ViewHeader {

    /**
     * Used both as the shortest closed-bar animation in milliseconds and as the delay before that
     * animation starts.
     */
    private static final int ANIMATION_TIME = 500;
    /**
     * Drag fractions below this leave the open block fully transparent, above ALPHA_CHANGE_END it
     * is fully opaque, and in between the fade is linear over ALPHA_CHANGE_RANGE.
     */
    private static final float ALPHA_CHANGE_START = 0.10f;
    private static final float ALPHA_CHANGE_END = 0.5f;
    private static final float ALPHA_CHANGE_RANGE = ALPHA_CHANGE_END - ALPHA_CHANGE_START;
    private final BaseMenuDrawerActivity activity;
    private final Context context;

    public final ViewGroup viewGroup_headerFechadoAberto;
    public final ViewGroup viewGroup_headerFechado;
    public final ViewGroup viewGroup_headerAberto;

    private final Button button_context;

    private final TextView textView_nomeCartao;
    private final ImageView imageView_bandeiraCartao;
    private final TextIconView textIconView_bandeiraCartaoDefault;
    private final TextView textView_finalCartao;

    private final TextView textView_fatura_valor_total_label;

    private final TextView textView_labelDisponivel;
    private final TextView textView_labelTotal;
    private final ProgressBarView progressBarView_limiteLinear;
    private final TextView textView_limiteDisponivel;
    private final TextView textView_limiteTotal;

    private final TextIconView textIconView_collapse;

    public TextIconView textIconView_listaCartoes;

    /**
     * Height of the gradient when closed, measured once in the constructor; it is the lower bound
     * for drag resizing and the zero point of the move fraction.
     */
    private int closedHeaderHeight;
    /**
     * Height of the container from its first layout; it stays 0 until that pass and is the upper
     * bound for drag resizing.
     */
    private int openedHeaderHeight;
    private final ViewGroup linearLayout_container;
    private final LinearLayout linearLayout_gradient;

    /**
     * Available limit as a fraction of the total, from 0 to 1 (1 for a flexible limit); set by the
     * limit methods and read by animateClosedProgress.
     */
    private double percent;
    private final CoachMarkReadyListener coachMarkReadyListener;

    private final ViewHeaderLimite viewHeaderLimite;

    private final TextView tvFaturaData;
    private final TextIconView tivFaturaCheck;
    private final TextView tvFaturaStatus;
    private final TextView tvFaturaValorTotal;
    private final TextView tvFaturaMelhorData;
    private final TextView tvFaturaDiaVencimento;
    private final TextView tvFaturaSemprePresenteLabel;
    private final TextView tvFaturaSemprePresenteValue;
    private final LinearLayout container_fatura_sempre_presente;
    private final LinearLayout container_fatura_melhor_data;
    private final LinearLayout container_fatura_valor_total;
    private final LinearLayout container_bt_header_pagar;

    private final LinearLayout mContainerPagamento;
    private final TextView mMessageSemFatura;

    private final Button btHeaderPagar;

    /**
     * True while the compact header is shown; it starts true and is changed only by
     * showClosedHeader and showOpenedHeader.
     */
    private boolean closed = true;
    /**
     * Recomputed on each setTimeLineModel and sent as an extra when the context menu opens.
     */
    private boolean mFaturaSemLancamento = false;

    /**
     * Each looked-up view must exist in the container's layout, the activity must be a
     * TimeLineActivity for the card-list cast, and the container must have a LayoutTransition,
     * since its methods are called on it directly.
     */
    public ViewHeader(BaseMenuDrawerActivity activity, ViewGroup linearLayout_container, CoachMarkReadyListener coachMarkReadyListener) {

        this.activity = activity;
        this.context = activity;
        this.coachMarkReadyListener = coachMarkReadyListener;
        this.linearLayout_container = linearLayout_container;
        this.linearLayout_gradient = (LinearLayout) linearLayout_container.findViewById(R.id.linearLayout_gradient);

        viewGroup_headerFechadoAberto = (ViewGroup) linearLayout_container.findViewById(R.id.frame_fechadoAberto);
        viewGroup_headerFechado = (ViewGroup) linearLayout_container.findViewById(R.id.viewGroup_headerFechado);
        viewGroup_headerAberto = (ViewGroup) linearLayout_container.findViewById(R.id.viewGroup_headerAberto);

        button_context = (Button) linearLayout_container.findViewById(R.id.button_context);
        textView_nomeCartao = (TextView) linearLayout_container.findViewById(R.id.textView_nomeCartao);
        imageView_bandeiraCartao = (ImageView) linearLayout_container.findViewById(R.id.imageView_bandeiraCartao);
        textIconView_bandeiraCartaoDefault = (TextIconView) linearLayout_container.findViewById(R.id.textIconView_bandeiraCartaoDefault);
        textView_finalCartao = (TextView) linearLayout_container.findViewById(R.id.textView_finalCartao);
        textView_fatura_valor_total_label = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_valor_total_label);
        textView_labelDisponivel = (TextView) linearLayout_container.findViewById(R.id.textView_labelDisponivel);
        textView_labelTotal = (TextView) linearLayout_container.findViewById(R.id.textView_labelTotal);
        progressBarView_limiteLinear = (ProgressBarView) linearLayout_container.findViewById(R.id.progressBarView_limiteLinear);
        textView_limiteDisponivel = (TextView) linearLayout_container.findViewById(R.id.textView_limiteDisponivel);
        textView_limiteTotal = (TextView) linearLayout_container.findViewById(R.id.textView_limiteTotalFechado);
        textIconView_collapse = (TextIconView) linearLayout_container.findViewById(R.id.textIconView_collapse);

        button_context.setTypeface(TextIconView.getFontIcon(context));
        textIconView_listaCartoes = (TextIconView) linearLayout_container.findViewById(R.id.textIconView_listaCartoes);
        // The cast ties this header to TimeLineActivity; any other activity throws
        // ClassCastException here.
        textIconView_listaCartoes.setOnClickListener(((TimeLineActivity) context).onClickCardSelect());

        // Measures the gradient before any layout so its wrapped height is known up front and can
        // serve as the closed height.
        linearLayout_gradient.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closedHeaderHeight = linearLayout_gradient.getMeasuredHeight();

        mContainerPagamento = (LinearLayout) linearLayout_container.findViewById(R.id.container_pagamento);
        mMessageSemFatura = (TextView) linearLayout_container.findViewById(R.id.messagem_cartao_sem_fatura);

        // The listener removes itself after its first call, so openedHeaderHeight is the container
        // height from that first layout only; later size changes do not update it.
        linearLayout_container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                openedHeaderHeight = (bottom - top);
                ViewHeader.this.linearLayout_container.removeOnLayoutChangeListener(this);
            }
        });

        viewHeaderLimite = new ViewHeaderLimite(linearLayout_container);

        this.tvFaturaData = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_data);
        this.tivFaturaCheck = (TextIconView) linearLayout_container.findViewById(R.id.textIconView_fatura_check);
        this.tvFaturaStatus = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_status);
        this.tvFaturaValorTotal = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_valor_total_value);
        this.tvFaturaMelhorData = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_melhor_data_value);
        this.tvFaturaDiaVencimento = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_vencimento_dia_valor);

        this.tvFaturaSemprePresenteLabel= (TextView) linearLayout_container.findViewById(R.id.textView_fatura_sempre_presente_label);
        this.tvFaturaSemprePresenteValue = (TextView) linearLayout_container.findViewById(R.id.textView_fatura_sempre_presente_value);
        this.container_fatura_sempre_presente = (LinearLayout) linearLayout_container.findViewById(R.id.container_fatura_sempre_presente);
        this.container_fatura_sempre_presente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap for analytics and passes 14 to the menu adapter before opening
                // the points program screen.
                TrackerUtil.registerAction(ViewHeader.this.context, "Header > Expandirlimite > Consultarpontos");
                ViewHeader.this.activity.getMenuAdapter().setIdClick(14);
                ViewHeader.this.activity.startActivity(new Intent(ViewHeader.this.activity, ProgramarDePontosActivity.class));
            }
        });
        this.container_fatura_melhor_data = (LinearLayout) linearLayout_container.findViewById(R.id.container_fatura_melhor_data);
        this.container_fatura_valor_total = (LinearLayout) linearLayout_container.findViewById(R.id.container_fatura_valor_total);
        this.container_bt_header_pagar = (LinearLayout) linearLayout_container.findViewById(R.id.container_bt_header_pagar);
        this.btHeaderPagar = (Button) linearLayout_container.findViewById(R.id.bt_header_pagar);
        this.btHeaderPagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHeader.this.activity.actionClickMenuItem(3);
            }
        });

        // Progress runs in thousandths, so a fraction of 0.75 becomes 750.
        this.progressBarView_limiteLinear.setMax(1000);
        this.button_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMenuContexto();
            }
        });

        // Drags, taps and flings on the gradient area drive opening and closing.
        this.linearLayout_gradient.setOnTouchListener(new OnTouch());
        // Weight and height changes of the children animate over 600 ms; the touch listener takes
        // this transition away while dragging so resizing follows the finger.
        linearLayout_container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        linearLayout_container.getLayoutTransition().setDuration(600);

        // Runs last because it toggles views looked up above.
        changeViewAdicional();
    }

    private final static int FAST_ANIMATION_DURATION = 600;

    /**
     * Adapts the header to the card type: an additional card hides the context button, card list,
     * payment button and best-date block, relabels the total as a sum of entries and gives the
     * total block weight 2; a main card shows those and gives the total weight 1.
     */
    private void changeViewAdicional() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container_fatura_valor_total.getLayoutParams();
        if(SingletonLogin.getInstance().isCartaoAdicional()) {
            button_context.setVisibility(View.GONE);
            textIconView_listaCartoes.setVisibility(View.GONE);
            viewGroup_headerFechado.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the slot's space in the row.
            container_fatura_sempre_presente.setVisibility(View.INVISIBLE);
            container_fatura_melhor_data.setVisibility(View.GONE);
            textView_fatura_valor_total_label.setText(R.string.total_de_lancamentos);
            params.weight = 2.0f;
            container_fatura_valor_total.requestLayout();
            container_bt_header_pagar.setVisibility(View.GONE);
        }else {
            button_context.setVisibility(View.VISIBLE);
            textIconView_listaCartoes.setVisibility(View.VISIBLE);
            // If the configuration chain throws NullPointerException, the points block keeps
            // whatever visibility it already had and only a warning is logged.
            try {
                MobileAdm.RegrasFuncionalidades regras = Configuracao.getMobileAdm().getRegrasFuncionalidades();
                // The points block shows only when the rules exist, the toggle is not "0" and the
                // app is Norlevik.
                if(regras != null && !regras.getToggleHeaderProgramaPontos().equals("0") && ApplicationGeral.getInstance().isNorlevik()) {
                    container_fatura_sempre_presente.setVisibility(View.VISIBLE);
                }else {
                    container_fatura_sempre_presente.setVisibility(View.INVISIBLE);
                }
            }catch(NullPointerException e){
                Log.w("VIEWHEADER - getMobileAdm().getRegrasFuncionalidades() vindo null: " + e.getMessage());
            }
            container_fatura_melhor_data.setVisibility(View.VISIBLE);
            textView_fatura_valor_total_label.setText(R.string.valor_total);
            params.weight = 1.0f;
            container_fatura_valor_total.requestLayout();
            container_bt_header_pagar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the gradient background with one built from the two colours.
     */
    public void setGradient(int colorId1, int colorId2){
        Drawable background = Utils.getGradientBackground(colorId1, colorId2);
        linearLayout_gradient.setBackground(background);
    }

    /**
     * Fills card name, last digits and brand; in the Hipercard app both brand views are hidden
     * whatever the card's brand.
     */
    public void setCardModel(CardModel card){
        textView_nomeCartao.setText(card.getNomeCartao());
        String finalCartaoOriginal = context.getString(R.string.header_cartao_final, card.getFinalCard());
        int finalCartaoOriginalTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_finalCartaoTextSize);
        int finalCartaoSpanTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_finalCartaoTextSizeSpan);
        // Characters from index 6 to the end of the formatted text get the span size and the rest
        // the base size.
        Spanned spannedFinalCartao = Utils.spanAbsoluteSizeText(finalCartaoOriginal, 6, finalCartaoOriginal.length(), finalCartaoOriginalTextSize, finalCartaoSpanTextSize);
        textView_finalCartao.setText(spannedFinalCartao);
        if(ApplicationGeral.getInstance().isHipercard()) {
            imageView_bandeiraCartao.setVisibility(View.GONE);
            textIconView_bandeiraCartaoDefault.setVisibility(View.GONE);
        } else if("MASTERCARD".equalsIgnoreCase(card.getBandeiraCartao())) {
            imageView_bandeiraCartao.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the default icon's space so the layout does not shift between
            // brands.
            textIconView_bandeiraCartaoDefault.setVisibility(View.INVISIBLE);
            imageView_bandeiraCartao.setImageDrawable(context.getResources().getDrawable(R.drawable.bandeira_master));
        } else if("VISA".equalsIgnoreCase(card.getBandeiraCartao())) {
            imageView_bandeiraCartao.setVisibility(View.VISIBLE);
            textIconView_bandeiraCartaoDefault.setVisibility(View.INVISIBLE);
            imageView_bandeiraCartao.setImageDrawable(context.getResources().getDrawable(R.drawable.bandeira_visa));
        } else {
            imageView_bandeiraCartao.setVisibility(View.INVISIBLE);
            textIconView_bandeiraCartaoDefault.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the timeline data: stores the no-entries flag, fills the limit block here and in
     * viewHeaderLimite, restarts the progress animation for the current state, then either shows
     * the invoice summary or replaces the payment block with a message.
     */
    public void setTimeLineModel(TimeLineModel timelineModel) {
        mFaturaSemLancamento = getStatusFaturaSemLancamento(timelineModel);

        // Reset on every call because the no-invoice branch below hides the container and shows
        // the message.
        mContainerPagamento.setVisibility(View.VISIBLE);
        mMessageSemFatura.setVisibility(View.GONE);
	    /*
		 * Limite flexivel: esconde os campos do header e altera o label no bloco "Disponivel".
		 * Caso contrario, exibe o limite disponivel.
		 */
        if("flexivel".equals(timelineModel.getLimites().getTipo_limite())){
            viewHeaderLimite.showLimiteFlexivel();
            showLimiteFlexivel();
        } else {
            // getLimites and both amounts are dereferenced without checks, so a non-flexible limit
            // needs both amounts present.
            double limiteUtilizado = timelineModel.getLimites().getLimite_credito_utilizado_valor().doubleValue();
            double limiteTotal = timelineModel.getLimites().getLimite_credito_valor().doubleValue();
            viewHeaderLimite.showLimiteDisponivel(limiteUtilizado, limiteTotal);
            showLimiteDisponivel(limiteUtilizado, limiteTotal);
        }

        // Only the bar of the visible state is animated; the other is reset when the header
        // switches state.
        if (closed) {
            animateClosedProgress();
        } else {
            viewHeaderLimite.animateProgress();
        }

        FaturasAtualProximaModel faturas = timelineModel.getFaturas();
        FaturaModel faturaAtual = null;
        if (faturas != null){
            faturaAtual =faturas.getAtual();
        }

        FaturaResumoModel faturaResumo = timelineModel.getFatura_resumo();
        timelineModel.getProgramaPonto();

        tvFaturaMelhorData.setText(timelineModel.getLimites().getMelhor_dia());
        tvFaturaDiaVencimento.setText(timelineModel.getLimites().getDia_vencimento());

        // The summary is shown only with a current invoice that has entries or a nonzero amount,
        // plus a non-empty due date; getFatura_fechada_resumo is reached only when that invoice
        // has no entries.
        if (((faturaAtual != null  && !faturaAtual.isFaturaSemLancamentos()) ||
                (faturaAtual != null  && !FaturaUtils.isFaturaZerada(faturaResumo.getFatura_fechada_resumo(), faturaAtual)))
                && !TextUtils.isEmpty(faturaAtual.getData_vencimento())) {
            // getProxima is used below without a null check, so showing the summary needs a next
            // invoice.
            FaturaModel faturaProxima = faturas.getProxima();

            // The due date comes in yyyy-MM-dd and is shown as dd/MM inside the header string.
            tvFaturaData.setText(context.getString(R.string.header_data_fatura, DataUtils.formatDate(FaturaUtils.getDataVencFaturaAtual(timelineModel.getFatura_resumo(), faturaAtual), "yyyy-MM-dd", "dd/MM")));

            // The check icon appears only when the previous invoice is paid; for an additional
            // card the status is the closed label with no check.
            if(SingletonLogin.getInstance().isCartaoAdicional()) {
                configStatusFatura(View.GONE, context.getString(R.string.header_fatura_fechada));
            }else
             if (faturaProxima.isFaturaAnteriorPaga()) {
                configStatusFatura(View.VISIBLE, context.getString(R.string.header_fatura_paga));
            } else {

                configStatusFatura(View.GONE, faturaAtual.getStatus_fatura());
            }

            Double valorFechadaResumo = FaturaUtils.getValorFatura(timelineModel.getFatura_resumo().getFatura_fechada_resumo(), faturaAtual);
            // A null amount hides both label and value; INVISIBLE keeps the row's layout.
            if(valorFechadaResumo == null){
                textView_fatura_valor_total_label.setVisibility(View.INVISIBLE);
                tvFaturaValorTotal.setVisibility(View.INVISIBLE);
            }else {
                textView_fatura_valor_total_label.setVisibility(View.VISIBLE);
                tvFaturaValorTotal.setVisibility(View.VISIBLE);
                tvFaturaValorTotal.setText(ViewHeaderUtils.createSpannableForCurrency12dp(context, MoneyUtils.formatReaisSignFirst(valorFechadaResumo)));
            }
            // The pay button is hidden for additional cards, a paid previous invoice or automatic
            // debit.
            if(SingletonLogin.getInstance().isCartaoAdicional() || faturaProxima.isFaturaAnteriorPaga() || faturaResumo.isDebitoAutomatico()){
                btHeaderPagar.setVisibility(View.GONE);
            }else{
                btHeaderPagar.setVisibility(View.VISIBLE);
            }

            // The points label is cleared for Hipercard, Credicard and additional cards.
            if(ApplicationGeral.getInstance().isHipercard() || ApplicationGeral.getInstance().isCredicard() || SingletonLogin.getInstance().isCartaoAdicional()) {
                tvFaturaSemprePresenteLabel.setText(null);
            }else {
                tvFaturaSemprePresenteLabel.setText(R.string.header_cartao_consultar_programa_de_pontos);
            }

        } else {
            // No usable current invoice: the payment block is hidden and a message names the due
            // month when a due date can be derived, otherwise a generic message is shown.
            mContainerPagamento.setVisibility(View.GONE);

            String data = FaturaUtils.getDataVencFaturaAtual(faturaResumo, faturaAtual);
            String mensagem;
            if (TextUtils.isEmpty(data)) {
                mensagem = context.getString(R.string.cartao_sem_historico_fatura);
            } else {
                mensagem = context.getString(R.string. cartao_sem_historico_fatura_mes, DataUtils.getNomeMes(data, "yyyy-MM-dd"));
            }

            mMessageSemFatura.setText(mensagem);
            mMessageSemFatura.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Sets the check icon's visibility and the status text together so they stay consistent.
     */
    private void configStatusFatura(int visibility, String status){
        tivFaturaCheck.setVisibility(visibility);
        this.tvFaturaStatus.setText(status);
    }

    /**
     * Shows the available amount and total and sets percent; a zero total keeps percent at 0
     * instead of dividing, and an overdrawn limit clamps both the available amount and percent to
     * 0.
     */
    private void showLimiteDisponivel(double limiteUtilizado, double limiteTotal) {

        textView_labelTotal.setVisibility(View.VISIBLE);
        textView_limiteDisponivel.setVisibility(View.VISIBLE);
        textView_limiteTotal.setVisibility(View.VISIBLE);
        textView_labelDisponivel.setText(R.string.label_disponivel_fechado);

        // Example: total 5000 and used 1250 give available 3750 and percent 0.75; used 6000 gives
        // -1000, clamped to 0.
        double limiteDisponivel = limiteTotal - limiteUtilizado;
        percent = 0;
        if (limiteTotal != 0) {
            percent = limiteDisponivel / limiteTotal;
        }
        if (limiteDisponivel < 0) {
            limiteDisponivel = 0;
            percent = 0;
        }

        textView_limiteDisponivel.setText(MoneyUtils.formatReaisSignFirst(limiteDisponivel));
        textView_limiteTotal.setText(MoneyUtils.formatReaisSignFirst(limiteTotal));

    }

    /**
     * Hides the amounts and sets percent to 1 so the closed bar stays full.
     */
    private void showLimiteFlexivel() {
        textView_labelTotal.setVisibility(View.INVISIBLE);
        textView_limiteDisponivel.setVisibility(View.INVISIBLE);
        textView_limiteTotal.setVisibility(View.INVISIBLE);
        textView_labelDisponivel.setText(R.string.label_flexivel);
        percent = 1.0;
    }

    /**
     * Resets the bar to full, then after ANIMATION_TIME ms animates down to percent in thousandths
     * over percent*1000 ms, never less than ANIMATION_TIME. Example: percent 0.75 goes to 750 over
     * 750 ms; percent 0.3 goes to 300 over 500 ms.
     */
    private void animateClosedProgress() {
        int time = (int) (percent * 1000);
        if (time < ANIMATION_TIME){
            time = ANIMATION_TIME;
        }
        // Cancelling first keeps a running animation from overwriting the reset.
        progressBarView_limiteLinear.cancelCurrentAnimator();
        progressBarView_limiteLinear.setProgress(1000);
        Animator animator =  progressBarView_limiteLinear.getAnimatorTo(((int) (percent * 1000)));
        animator.setDuration(time);
        animator.setStartDelay(ANIMATION_TIME);
        animator.start();
    }

    /**
     * Switches to the compact layout; only when coming from open does it reset the open bar to max
     * and replay the closed bar, so repeated calls do not restart it.
     */
    public void showClosedHeader() {
        if (!closed) {
            viewHeaderLimite.setMaxProgress();
            animateClosedProgress();
        }
        closed = true;

        // Weight 0 collapses the open/closed frame and WRAP_CONTENT lets the gradient shrink back
        // to its closed height; the container's transition animates both.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewGroup_headerFechadoAberto.getLayoutParams();

        viewGroup_headerAberto.setVisibility(View.GONE);
        viewGroup_headerAberto.setAlpha(0);
        viewGroup_headerFechado.setVisibility(View.VISIBLE);
        viewGroup_headerFechado.setAlpha(1);

        lp.weight = 0.0f;
        viewGroup_headerFechadoAberto.requestLayout();

        linearLayout_gradient.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout_gradient.requestLayout();
        textIconView_collapse.setText(R.string.icon_ico_outline_seta_achatada);

    }

    /**
     * Drag state entered on ACTION_DOWN: both blocks visible, the frame weighted, and the gradient
     * pinned to its current pixel height so ACTION_MOVE can set explicit heights from there.
     */
    private void showDraggedHeader() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewGroup_headerFechadoAberto.getLayoutParams();

        viewGroup_headerAberto.setVisibility(View.VISIBLE);
        viewGroup_headerFechado.setVisibility(View.VISIBLE);

        lp.weight = 1;
        viewGroup_headerFechadoAberto.requestLayout();

        linearLayout_gradient.getLayoutParams().height = linearLayout_gradient.getHeight();
        linearLayout_gradient.requestLayout();
    }

    /**
     * Switches to the full layout; only when coming from closed does it fill the closed bar and
     * replay the open bar. The coach mark listener, when set, is called on every open, repeated
     * ones included.
     */
    public void showOpenedHeader() {
        if (closed) {
            progressBarView_limiteLinear.setProgress(1000);
            viewHeaderLimite.animateProgress();
        }
        closed = false;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewGroup_headerFechadoAberto.getLayoutParams();

        viewGroup_headerAberto.setVisibility(View.VISIBLE);
        viewGroup_headerAberto.setAlpha(1);
        viewGroup_headerFechado.setVisibility(View.GONE);
        viewGroup_headerFechado.setAlpha(0);

        lp.weight = 1.0f;
        viewGroup_headerFechadoAberto.requestLayout();

        // MATCH_PARENT lets the gradient fill the container, matching openedHeaderHeight.
        linearLayout_gradient.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout_gradient.requestLayout();
        textIconView_collapse.setText(R.string.icon_ico_outline_seta_achatada_up);

        if (coachMarkReadyListener != null) {
            coachMarkReadyListener.onInit(linearLayout_container);
        }

    }

    /**
     * Opens the context menu screen with a fade, passing the no-entries flag from the last
     * setTimeLineModel.
     */
    private void abrirMenuContexto(){
        Intent contextMenuIntent = new Intent(activity, ContextMenuLoggedHomeActivity.class);
        contextMenuIntent.putExtra("fatura_sem_lancamento", mFaturaSemLancamento);
        activity.startActivity(contextMenuIntent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * False when there are no invoices; otherwise FaturaUtils decides from the next and current
     * due dates and the timeline.
     */
    private boolean getStatusFaturaSemLancamento(TimeLineModel timeLineModel){
        boolean faturaSemLancamento = false;

        FaturasAtualProximaModel faturas = timeLineModel.getFaturas();
        if (faturas != null){
            String dataVencimentoFaturaProx = FaturaUtils.getDataVencFaturaProx(timeLineModel.getFatura_resumo(), faturas.getProxima());
            String dataVencimentoFaturaAtual = FaturaUtils.getDataVencFaturaAtual(timeLineModel.getFatura_resumo(), faturas.getAtual());
            faturaSemLancamento = FaturaUtils.faturaSemLancamento(dataVencimentoFaturaProx, dataVencimentoFaturaAtual, timeLineModel);
        }

        return faturaSemLancamento;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Same as showOpenedHeader.
     */
    public void exibirHeaderAberto() {
        showOpenedHeader();
    }

    /**
     * Turns touches on the gradient into open and close actions: the gesture detector sees each
     * event first for taps and flings, and events it does not handle drive a manual drag that
     * snaps on release.
     */
    private class OnTouch implements View.OnTouchListener {
        private int initialY;
        private int initialHeaderHeight;
        private LayoutTransition layoutTransition;
        /**
         * Set on ACTION_DOWN; a tap toggles the header only if the press began in the collapse
         * area.
         */
        private boolean startedOnCollapseArea;

        /**
         * Tap and fling are reported on the release event, so when one is handled the ACTION_UP
         * branch of onTouch does not run for that release.
         */
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (startedOnCollapseArea) {
                    if (closed) {
                        showOpenedHeader();
                    } else {
                        showClosedHeader();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling (positive velocityY) opens; any other fling, zero included,
                // closes. Direction alone decides, not distance.
                if (velocityY > 0) {
                    showOpenedHeader();
                } else {
                    showClosedHeader();
                }
                return true;
            }
        });

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the container's transition runs, events are not consumed and nothing changes,
            // so a snap animation is not interrupted.
            boolean consume = true;
            if ((linearLayout_container.getLayoutTransition() != null) && (linearLayout_container.getLayoutTransition().isRunning())) {
                consume = false;
            } else if (gestureDetector.onTouchEvent(event)) {
                // A handled tap or fling puts the transition back so the open or close change
                // animates.
                restoreLayoutTransition();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // On press, record where it started and the current height, drop the transition so
                // resizing is immediate, and enter the drag state.
                if (closed) {
                    // When closed, the collapse area is everything from the top of the open/closed
                    // frame down; when open, it starts at the collapse icon.
                    startedOnCollapseArea = viewGroup_headerFechadoAberto.getTop() <= event.getY();
                } else {
                    startedOnCollapseArea = textIconView_collapse.getTop() <= event.getY();
                }

                initialY = (int) event.getY();
                initialHeaderHeight = linearLayout_gradient.getHeight();
                removeLayoutTransition();
                showDraggedHeader();
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                // The transition comes back before the snap so the final change animates; more
                // than half the travel opens, otherwise it closes.
                restoreLayoutTransition();
                if (getMovePercent() > 0.5f) {
                    showOpenedHeader();
                } else {
                    showClosedHeader();
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                int y = (int) event.getY();
                int movedY = y - initialY;
                // Only drags toward the other state resize: down while closed, up while open.
                if ((closed && movedY > 0) || ((!closed && movedY < 0))) {
                    // Height is clamped between the closed and open heights. Example: closed 200,
                    // open 600, start 200; moving 150 gives 350, moving 500 gives 700, clamped to
                    // 600.
                    int height = Math.min(Math.max(initialHeaderHeight + movedY, closedHeaderHeight), openedHeaderHeight);
                    linearLayout_gradient.getLayoutParams().height = height;
                    linearLayout_gradient.requestLayout();

                    // The two blocks cross-fade, so their alphas always sum to 1.
                    float alpha = getAlphaPercent();
                    viewGroup_headerAberto.setAlpha(alpha);
                    viewGroup_headerFechado.setAlpha(1 - alpha);
                }
            }
            return consume;
        }

        /**
         * Keeps the transition so restoreLayoutTransition can put it back; the container has none
         * in between.
         */
        private void removeLayoutTransition() {
            layoutTransition = linearLayout_container.getLayoutTransition();
            linearLayout_container.setLayoutTransition(null);
        }

        private void restoreLayoutTransition() {
            linearLayout_container.setLayoutTransition(layoutTransition);
            layoutTransition = null;
        }

        /**
         * Maps the move fraction to alpha: below 0.10 gives 0, above 0.5 gives 1, between scales
         * linearly; e.g. 0.3 gives (0.3 - 0.10) / 0.4 = 0.5.
         */
        private float getAlphaPercent() {
            float alpha = getMovePercent();
            if (alpha < ALPHA_CHANGE_START) {
                alpha = 0;
            } else if (alpha > ALPHA_CHANGE_END) {
                alpha = 1;
            } else {
                alpha -= ALPHA_CHANGE_START;
                alpha = alpha * (1 / ALPHA_CHANGE_RANGE);
            }
            return alpha;
        }

        /**
         * Fraction of travel from closed to open height; closed 200, open 600 and current 400 give
         * 0.5.
         */
        private float getMovePercent() {
            float movedDistance = linearLayout_gradient.getHeight() - closedHeaderHeight;
            float maxMovedDistance = openedHeaderHeight - closedHeaderHeight;

            return movedDistance / maxMovedDistance;
        }
    }

}
