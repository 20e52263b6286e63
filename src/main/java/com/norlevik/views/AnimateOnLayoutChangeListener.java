/*
 * Animates a view from its previous bounds to its new ones whenever a layout pass moves or resizes
 * it, using the fixed duration given to the constructor for every animation.
 */
package com.norlevik.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimateOnLayoutChangeListener implements View.OnLayoutChangeListener {
	private final int duration;

	public AnimateOnLayoutChangeListener(int duration) {
		this.duration = duration;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Old bounds of all zeros mean the view had no earlier layout, so its first placement is
		// applied without animation; any single non-zero old edge, such as oldTop 40, is enough to
		// animate.
		if (oldLeft != 0 || oldTop != 0 || oldRight != 0 || oldBottom != 0) {
			// The four holders run together in one animator, which sets the view's left, top,
			// right and bottom on each frame, moving each edge from its old value to its new one.
			PropertyValuesHolder leftValuesHolder   = PropertyValuesHolder.ofInt("left",   oldLeft,   left);
			PropertyValuesHolder topValuesHolder    = PropertyValuesHolder.ofInt("top",    oldTop,    top);
			PropertyValuesHolder rightValuesHolder  = PropertyValuesHolder.ofInt("right",  oldRight,  right);
			PropertyValuesHolder bottomValuesHolder = PropertyValuesHolder.ofInt("bottom", oldBottom, bottom);

			Animator animator = ObjectAnimator.ofPropertyValuesHolder(v,
					leftValuesHolder, topValuesHolder, rightValuesHolder, bottomValuesHolder);
			animator.setDuration(duration);
			animator.start();
		}
	}
}
