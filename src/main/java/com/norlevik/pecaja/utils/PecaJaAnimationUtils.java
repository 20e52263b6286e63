package com.norlevik.pecaja.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Shows or hides the "compare" check box of a Peça Já card row with a short scale animation.
 */
public class PecaJaAnimationUtils {

	private static final long DURATION = 250;

	/**
	 * expand true grows the check box in and leaves it VISIBLE; false shrinks it out and leaves it
	 * GONE (at full scale, ready to be shown again).
	 */
	public static void animation(final CheckBox checkBox, boolean expand) {
		// A running animation is stopped where it is, and the new one goes on from there.
		checkBox.animate().cancel();
		if (expand) {
			if (checkBox.getVisibility() != View.VISIBLE) {
				checkBox.setScaleX(0f);
				checkBox.setScaleY(0f);
				checkBox.setVisibility(View.VISIBLE);
			}
			checkBox.animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
		} else if (checkBox.getVisibility() == View.VISIBLE) {
			checkBox.animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					checkBox.setVisibility(View.GONE);
					checkBox.setScaleX(1f);
					checkBox.setScaleY(1f);
				}
			});
		}
	}
}
