/*
 * Builds up to three coach mark steps from views inside the fragment container, in this order:
 * status_container, the ll_open_pdf view and the btn_generate_code button. The first two steps are
 * added only when the complete-flow flag is set. The PDF and payment steps also need their view to
 * be found and shown, so the returned list can be empty.
 */
package com.norlevik.coachmark;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;

import java.util.ArrayList;
import java.util.List;

public class DetalheFaturaCoachMark extends CoachMark {

    private ViewGroup fragmentContainer;

    public DetalheFaturaCoachMark(ViewGroup container, ViewGroup fragmentContainer, boolean isCompleteFlow) {
        super(container, isCompleteFlow);
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public List<CoachMarkStep> buildCoachMarkSteps() {
        List<CoachMarkStep> coachMarkSteps = new ArrayList<CoachMarkStep>();

        if(mIsCompleteFlow) {
            CoachMarkStep.Builder builder = new CoachMarkStep.Builder(getContext())
                    .setCoachMarkViewType(1)
                    .setHighlightView(fragmentContainer.findViewById(R.id.status_container),
                            getDimen(R.dimen.coachmark_det_fatura_sp1_padding_left),
                            getDimen(R.dimen.coachmark_det_fatura_sp1_padding_top),
                            getDimen(R.dimen.coachmark_det_fatura_sp1_padding_right),
                            getDimen(R.dimen.coachmark_det_fatura_sp1_padding_bottom))
                    .setText(R.string.fl_tutorial_detalhe_fatura_status)
                    .setAnalyticsViewTag("Tutorial>StatusEVcto")
                    .setAnalyticsJumpTag("Tutorial>StatusEVcto>Pular");
            // The status text goes above its highlight while the slidingTabLayout in the content
            // view is shown, and below it otherwise.
            if (getContentView().findViewById(R.id.slidingTabLayout).isShown()) {
                builder.setTextPositionAbove();
            } else {
                builder.setTextPositionBelow();
            }
            coachMarkSteps.add(builder.build());
        }

        // The PDF view may not be present in the layout, which is why it is checked for null
        // before isShown().
        View pdf = fragmentContainer.findViewById(R.id.ll_open_pdf);
        if (mIsCompleteFlow && pdf != null && pdf.isShown()) {
            coachMarkSteps.add(new CoachMarkStep.Builder(getContext())
                    .setCoachMarkViewType(1)
                    .setHighlightView(pdf, getDimen(R.dimen.coachmark_det_fatura_sp2_padding))
                    .setText(R.string.fl_tutorial_detalhe_fatura_pdf)
                    .setTextPositionAbove()
                    .setAnalyticsViewTag("Tutorial>PDF")
                    .setAnalyticsJumpTag("Tutorial>PDF>Pular")
                    .build());
        }

        View pagamento = fragmentContainer.findViewById(R.id.btn_generate_code);
        if (pagamento != null && pagamento.isShown()) {
            // centraliza o destaque horizontalmente no container
            RectF buttonRect = CoachMarkStep.Builder.getViewRectF(pagamento);
            // Keeps the button's width and vertical position but centers it horizontally in the
            // fragment container, e.g. a container of 1080 and a button of 600 give left 240 and
            // right 840. The bottom is then pulled up by one pixel.
            float pagamentoWidth = buttonRect.width();
            float containerWidth = fragmentContainer.getWidth();
            buttonRect.left = (containerWidth - pagamentoWidth) / 2f;
            buttonRect.right = buttonRect.left + pagamentoWidth;
            buttonRect.bottom -= 1;
            // This step sets no jump tag, so its getAnalyticsJumpTag() returns null.
            coachMarkSteps.add(new CoachMarkStep.Builder(getContext())
                    .setCoachMarkViewType(1, getDimen(R.dimen.coachmark_det_fatura_sp3_radius))
                    .setHighlightRectF(buttonRect)
                    .setText(R.string.fl_tutorial_detalhe_fatura_pagamento)
                    .setTextPositionAbove()
                    .setAnalyticsViewTag("Tutorial>Pagamento")
                    .build());
        }

        return coachMarkSteps;
    }
}
