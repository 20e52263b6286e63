/*
 * Builds coach mark steps from views in the container in this order: the context button, the card
 * list with padding, the collapse header and, when the complete-flow flag is set, the second tab
 * and the tabbar menu. The context button, card list and tab steps are skipped when their view is
 * missing or not shown. The header step is added unconditionally, so the returned list is never
 * empty.
 */
package com.norlevik.coachmark;

import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;
import com.norlevik.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TimeLineCoachMark extends CoachMark {

    private final ViewGroup container;

    public TimeLineCoachMark(ViewGroup container, boolean isCompleteFlow) {
        super(container, isCompleteFlow);
        this.container = container;
    }

    @Override
    public List<CoachMarkStep> buildCoachMarkSteps() {
        List<CoachMarkStep> coachMarkSteps = new ArrayList<CoachMarkStep>();

        // Adiciona step para o botao de contexto
        View contextButton = container.findViewById(R.id.button_context);
        // View type 2 makes build() use half of the button's larger side as the radius.
        if (contextButton != null && contextButton.isShown()) {
            coachMarkSteps.add(new CoachMarkStep.Builder(container.getContext())
                    .setCoachMarkViewType(2)
                    .setHighlightView(contextButton)
                    .setText(R.string.fl_tutorial_timeline_context_menu)
                    .setTextPositionBelow()
                    .setAnalyticsViewTag("Tutorial>BotaoDeContexto")
                    .setAnalyticsJumpTag("Tutorial>BotaoDeContexto>Pular")
                    .build());
        }

        // Adiciona step para a lista de cartoes
        View listaCartoes = container.findViewById(R.id.textIconView_listaCartoes);
        if (listaCartoes != null && listaCartoes.isShown()) {
            coachMarkSteps.add(new CoachMarkStep.Builder(container.getContext())
                    .setCoachMarkViewType(1)
                    .setHighlightView(listaCartoes, getDimen(R.dimen.coachmark_timeline_sp2_padding))
                    .setText(R.string.fl_tutorial_timeline_card_switch)
                    .setTextPositionBelow()
                    .setAnalyticsViewTag("Tutorial>TrocaDeCartoes")
                    .setAnalyticsJumpTag("Tutorial>TrocaDeCartoes>Pular")
                    .build());
        }

        // Adiciona step para o header
        int horizontalPadding = -(container.getWidth() / 2 - getDimen(R.dimen.coachmark_timeline_sp3_padding));
        // The negative padding shrinks the collapse view's rectangle on both sides. For example, a
        // container width of 1080 and an sp3 padding of 100 give -(540 - 100) = -440, which moves
        // left rightward by 440 and right leftward by 440. Halving the width is integer division,
        // so 1081 also gives 540.
        coachMarkSteps.add(new CoachMarkStep.Builder(container.getContext())
                .setCoachMarkViewType(1)
                .setHighlightView(container.findViewById(R.id.textIconView_collapse),
                        horizontalPadding, 0, horizontalPadding, 0)
                .setText(R.string.fl_tutorial_timeline_header)
                .setTextPositionBelow()
                .setAnalyticsViewTag("Tutorial>ExpandirHeader")
                .setAnalyticsJumpTag("Tutorial>ExpandirHeader>Pular")
                .build());

        // Under the complete-flow flag, the tab step depends on the tab strip, while the
        // tabbar_menu step is always appended last, with its text above and no jump tag.
        if(mIsCompleteFlow) {

            // Adiciona step para o botao de fatura
            ViewGroup slidingTabLayout = (ViewGroup) (((SlidingTabLayout) container.findViewById(R.id.slidingTabLayout))
                    .getChildCount() > 0 ? ((SlidingTabLayout) container.findViewById(R.id.slidingTabLayout)).getChildAt(0) : null);
            // The tab strip is taken as the first child of the SlidingTabLayout, or null when it
            // has no children. Its child at index 1, the second tab, is highlighted only when the
            // strip has at least two children.
            if (slidingTabLayout != null && slidingTabLayout.getChildCount() > 1) {
                coachMarkSteps.add(new CoachMarkStep.Builder(container.getContext())
                        .setCoachMarkViewType(0)
                        .setHighlightView(slidingTabLayout.getChildAt(1))
                        .setText(R.string.fl_tutorial_timeline_fatura)
                        .setTextPositionBelow()
                        .setAnalyticsViewTag("Tutorial>AbaFatura")
                        .setAnalyticsJumpTag("Tutorial>AbaFatura>Pular")
                        .build());
            }

            // Adiciona tutorial para o menu (tabbar)
            coachMarkSteps.add(new CoachMarkStep.Builder(container.getContext())
                    .setCoachMarkViewType(0)
                    .setHighlightView(container.findViewById(R.id.tabbar_menu))
                    .setText(R.string.fl_tutorial_timeline_tabbar)
                    .setTextPositionAbove()
                    .setAnalyticsViewTag("Tutorial>Tabbar")
                    .build());
        }

        return coachMarkSteps;
    }
}
