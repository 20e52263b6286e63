package com.norlevik.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes. Android has no such event: the activity's content
 * is watched instead, and the keyboard counts as open while it covers more than a quarter of the
 * screen height. The activity's window must resize for the keyboard (adjustResize).
 */
public class KeyboardVisibilityEvent {

	private static final double KEYBOARD_MIN_RATIO = 0.25;

	public interface KeyboardVisibilityEventListener {
		void onVisibilityChanged(boolean isOpen);
	}

	/**
	 * The listener is called on every change (the keyboard starts closed), for as long as the
	 * activity's views live.
	 */
	public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
		final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private final Rect visible = new Rect();
			private boolean wasOpen;

			@Override
			public void onGlobalLayout() {
				root.getWindowVisibleDisplayFrame(visible);
				int screenHeight = root.getHeight();
				boolean isOpen = screenHeight - visible.height() > screenHeight * KEYBOARD_MIN_RATIO;
				if (isOpen != wasOpen) {
					wasOpen = isOpen;
					listener.onVisibilityChanged(isOpen);
				}
			}
		});
	}
}
