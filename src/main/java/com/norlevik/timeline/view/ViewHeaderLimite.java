/*
 * Drives the credit-limit header: a circular progress bar, a warning icon, and texts for the
 * available, used and total amounts. The constructor looks up every view under rootView and fills
 * the bar. One of the three show methods then sets the texts and visibility and stores a fraction
 * in porcentagem. animateProgress later replays the bar from full down to that fraction, so a show
 * method should run first; otherwise the previous fraction, initially 0, is used.
 */
package com.norlevik.timeline.view;

import android.animation.Animator;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.ProgressBarView;
import com.norlevik.views.TextIconView;

public class ViewHeaderLimite {
	
	/**
	 * Resolution of the progress bar. animateTo scales its fraction by the literal 1000.0, which
	 * equals this value.
	 */
	public static final int PROGRESS_MAX = 1000;
	
	public static final int ANIMATION_DELAY = 500;
	public static final int ANIMATION_DURATION = 1000;

	private final Context context;
	
	private final ProgressBarView progressBarView_limiteCircular;
	private final TextIconView textIconView_warning;
	private final TextView textView_progressTitle;
	private final TextView textView_progressSubTitle;
	private final TextView textView_limiteUtilizado;
	private final TextView textView_limiteTotal;
	private final View linearLayout_limite;
	
	/**
	 * Fraction of the limit still available, from 0 to 1, written by the show methods and read
	 * only by animateProgress.
	 */
	private double porcentagem = 0;

	public ViewHeaderLimite(View rootView) {
		this.context = rootView.getContext();
		
		progressBarView_limiteCircular = (ProgressBarView) rootView.findViewById(R.id.progressBarView_limiteCircular);
		textIconView_warning = (TextIconView) rootView.findViewById(R.id.textIconView_warning);
		textView_progressTitle = (TextView) rootView.findViewById(R.id.textView_progressTitle);
		textView_progressSubTitle = (TextView) rootView.findViewById(R.id.textView_progressSubTitle);
		textView_limiteUtilizado = (TextView) rootView.findViewById(R.id.textView_limiteUtilizado);
		textView_limiteTotal = (TextView) rootView.findViewById(R.id.textView_limiteTotal);
		linearLayout_limite = rootView.findViewById(R.id.linearLayout_limite);
		
		// Starts with the progress bar full
		progressBarView_limiteCircular.setMax(PROGRESS_MAX);
		progressBarView_limiteCircular.setProgress(PROGRESS_MAX);
	}

	public void showLimiteDisponivel(double limiteUtilizado, double limiteTotal) {
		linearLayout_limite.setVisibility(View.VISIBLE);
		textIconView_warning.setVisibility(View.GONE);
		textView_progressTitle.setVisibility(View.VISIBLE);
		textView_progressSubTitle.setVisibility(View.VISIBLE);

		// Example: used 300 and total 1000 give 700 available and porcentagem 1 - 0.3 = 0.7, which
		// animates to 700 of 1000.
		double limiteDisponivel = limiteTotal - limiteUtilizado;
		
		// Guards the division: a zero total gives porcentagem 0 instead of infinity or NaN.
		if (Utils.getIntWith2Decimals(limiteTotal) != 0) {
			porcentagem = 1 - (limiteUtilizado / limiteTotal);
		} else {
			porcentagem = 0;
		}
		
		// A used limit above the total shows as nothing available
		if (limiteDisponivel < 0) {
			// Example: used 1200 and total 1000 give -200, which is clamped to 0 with an empty
			// bar, and the check below then shows the warning.
			limiteDisponivel = 0;
			porcentagem = 0;
		}
		if (Utils.getIntWith2Decimals(limiteDisponivel) == 0) {
			textIconView_warning.setVisibility(View.VISIBLE);
		} 

		textView_progressTitle.setText(R.string.label_disponivel);

		textView_progressSubTitle.setText(ViewHeaderUtils.createSpannableForCurrency14dp(context,
				MoneyUtils.formatReaisSignFirst(Double.valueOf(limiteDisponivel)))); 

		Spanned spannedLimiteUtilizado = ViewHeaderUtils.createSpannableForCurrency12dp(context, MoneyUtils.formatReaisSignFirst(limiteUtilizado));
		textView_limiteUtilizado.setText(spannedLimiteUtilizado); 

		Spanned spannedLimiteTotal = ViewHeaderUtils.createSpannableForCurrency12dp(context, MoneyUtils.formatReaisSignFirst(limiteTotal));
		textView_limiteTotal.setText(spannedLimiteTotal); 

		// The bar is reset to full here, and animateProgress then animates it down to porcentagem.
		progressBarView_limiteCircular.setProgress(PROGRESS_MAX);
	}

	public void showLimiteFlexivel() {
		linearLayout_limite.setVisibility(View.GONE);
		textIconView_warning.setVisibility(View.GONE);
		textView_progressTitle.setVisibility(View.VISIBLE);
		textView_progressSubTitle.setVisibility(View.GONE);
		textView_progressTitle.setText(R.string.label_flexivel);
		// A flexible limit hides the amounts and animates the bar to full over the whole 1000 ms.
		porcentagem = 1;
	}

	public void showErroDeRetorno() {
		linearLayout_limite.setVisibility(View.VISIBLE);
		textIconView_warning.setVisibility(View.VISIBLE);
		textView_progressTitle.setVisibility(View.VISIBLE);
		textView_progressSubTitle.setVisibility(View.VISIBLE);
		
		textView_progressTitle.setText(R.string.label_disponivel);
		textView_progressSubTitle.setText("-");
		textView_limiteUtilizado.setText("-");
		textView_limiteTotal.setText("-");
		
		// On error the texts show dashes and the bar animates down to empty.
		porcentagem = 0;
	}
	
	public void animateProgress() {
		animateTo(porcentagem);
	}
	
	public void setMaxProgress() {
		// Fills the bar without animation. It does not cancel an animator that is already running.
		progressBarView_limiteCircular.setProgress(PROGRESS_MAX);
	}

	private void animateTo(double percent) {
		// Duration proportional to the percentage, with a minimum
		int time = (int)(ANIMATION_DURATION * percent);
		// Example: a fraction of 0.3 gives 300 ms, which is raised to 500; a fraction of 1 gives
		// 1000 ms.
		if (time < ANIMATION_DELAY) {
			time = ANIMATION_DELAY;
		}
		
		// The running animator is cancelled before the reset, so an unfinished earlier animation
		// cannot keep moving the bar after this one starts.
		progressBarView_limiteCircular.cancelCurrentAnimator();
		progressBarView_limiteCircular.setProgress(PROGRESS_MAX);
		Animator animator = progressBarView_limiteCircular.getAnimatorTo((int)(1000.0 * percent));
		animator.setDuration(time);
		animator.setStartDelay(ANIMATION_DELAY);
		animator.start();
	}
	
}
