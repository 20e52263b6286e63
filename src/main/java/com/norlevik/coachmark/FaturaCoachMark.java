/*
 * Builds at most one step. When item_mes_proximo_container is found and shown, its window
 * rectangle is stretched horizontally to the left and right edges of the content view, highlighted
 * with no corner radius (type 0), and its text is placed below. Otherwise the returned list is
 * empty.
 */
package com.norlevik.coachmark;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coach mark da tela de fatura.
 */
public class FaturaCoachMark extends CoachMark {

    private final View fragmentView;

    public FaturaCoachMark(ViewGroup container, View fragmentView, boolean isCompleteFlow) {
        super(container, isCompleteFlow);
        this.fragmentView = fragmentView;
    }

    @Override
    public List<CoachMarkStep> buildCoachMarkSteps() {
        List<CoachMarkStep> coachMarkSteps = new ArrayList<CoachMarkStep>();

        View dropdownControls = fragmentView.findViewById(R.id.item_mes_proximo_container);
        if (dropdownControls != null && dropdownControls.isShown()) {
            RectF highlightRect = CoachMarkStep.Builder.getViewRectF(dropdownControls);
            // Only the vertical extent comes from the view itself; the horizontal extent is
            // replaced by the content view's left and right.
            highlightRect.left = getContentView().getLeft();
            highlightRect.right = getContentView().getRight();
            coachMarkSteps.add(new CoachMarkStep.Builder(getContext())
                    .setCoachMarkViewType(0)
                    .setHighlightRectF(highlightRect)
                    .setText(R.string.fl_tutorial_fatura_info)
                    .setTextPositionBelow()
                    .setAnalyticsViewTag("Tutorial>DetFatura")
                    .build());
        }
        return coachMarkSteps;
    }

}
