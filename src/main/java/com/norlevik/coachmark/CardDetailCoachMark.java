/*
 * Builds the ordered tutorial steps for the card detail screen, and the base CoachMark then shows
 * them one at a time. The two flags decide the count, which ranges from one to three steps.
 */
package com.norlevik.coachmark;

import android.view.ViewGroup;

import com.norlevik.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coach mark shown on the card detail screen.
 */
public class CardDetailCoachMark extends CoachMark {
	/**
	 * Set once in the constructor; when true, the circular limit step is left out.
	 */
	boolean mIsFlexibleLimit = false;
	public CardDetailCoachMark(ViewGroup contentView, boolean isCompleteFlow, boolean isFlexibleLimit) {
		super(contentView, isCompleteFlow);
		mIsFlexibleLimit = isFlexibleLimit;
	}
	
	@Override
	public List<CoachMarkStep> buildCoachMarkSteps() {
		List<CoachMarkStep> coachMarkSteps = new ArrayList<CoachMarkStep>();

		// Example: with a flexible limit and a partial flow, only the bill-info step remains, so
		// the base class shows neither the skip control nor the continue control.
		if(!mIsFlexibleLimit) {
			coachMarkSteps.add(new CoachMarkStep.Builder(getContext())
					.setCoachMarkViewType(TYPE_CIRCLE)
					.setHighlightView(getContentView().findViewById(R.id.progressBarView_limiteCircular), getDimen(R.dimen.coachmark_det_cartao_limites_padding))
					.setText(R.string.fl_tutorial_carddetail_limit)
					.setTextPositionBelow()
			        .setAnalyticsViewTag("Tutorial>Limite")
			        .setAnalyticsJumpTag("Tutorial>Limite>Pular")
					.build());
		}
		
		coachMarkSteps.add(new CoachMarkStep.Builder(getContext())
				.setCoachMarkViewType(TYPE_RECTANGLE)
				.setHighlightView(getContentView().findViewById(R.id.linear_coachmark_bill_info))
				.setText(R.string.fl_tutorial_carddetail_bill_info)
				.setTextPositionAbove()
		        .setAnalyticsViewTag("Tutorial>InfoFatura")
		        .setAnalyticsJumpTag("Tutorial>InfoFatura>Pular")
				.build());
		
		// Added only in the complete flow; this step has no jump tag, and the skip control is
		// hidden on the last step anyway.
		if (mIsCompleteFlow) {
			coachMarkSteps.add(new CoachMarkStep.Builder(getContext())
				.setCoachMarkViewType(TYPE_RECTANGLE)
				.setHighlightView(getContentView().findViewById(R.id.container_detalhes))
				.setText(R.string.fl_tutorial_carddetail_more_info)
				.setTextPositionAbove()
		        .setAnalyticsViewTag("Tutorial>InfoCartao")
		        .build());
		}
		
		return coachMarkSteps;
	}
}
