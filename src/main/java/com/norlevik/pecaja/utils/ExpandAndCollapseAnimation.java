package com.norlevik.pecaja.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens a panel by growing its height from 0 to its measured height, or closes it by shrinking
 * it to 0 and then making it GONE. Either way the panel ends with a wrap_content height.
 */
public class ExpandAndCollapseAnimation {

	private static final long DURATION = 300;

	public void animation(final View view, boolean expand) {
		int from;
		int to;
		if (expand) {
			int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
			int widthSpec = parentWidth > 0
					? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			from = 0;
			to = view.getMeasuredHeight();
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			from = view.getHeight();
			to = 0;
		}

		final boolean expanding = expand;
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				view.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!expanding) {
					view.setVisibility(View.GONE);
				}
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.requestLayout();
			}
		});
		animator.start();
	}
}
